/*
 * Holds PVException records: the base set calls getMboInstance to build each one.
 */
package psdi.pssolutions.app.primavera.exception;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PVExceptionSet extends psdi.mbo.MboSet implements psdi.mbo.MboSetRemote 
{
	public PVExceptionSet(psdi.mbo.MboServerInterface msi) throws MXException, RemoteException 
	{
		super(msi);
	}
	/**
	 * Overriding this factory is how the set chooses its record class.
	 */
	@Override
	protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet set) throws MXException, RemoteException 
	{
		return new PVException(set);
	}

}
