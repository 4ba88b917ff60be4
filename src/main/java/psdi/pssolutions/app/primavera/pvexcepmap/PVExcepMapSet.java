/*
 * Set of exception-map rows; it adds nothing beyond supplying its row type.
 */
package psdi.pssolutions.app.primavera.pvexcepmap;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PVExcepMapSet extends MboSet implements MboSetRemote
{

	
	public PVExcepMapSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Called by the framework to build each row as PVExcepMap.
	 */
	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new PVExcepMap(ms);
	}
	
}
