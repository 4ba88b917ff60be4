/*
 * Persistent business object for the exception-map table, with only the inherited behavior.
 */
package psdi.pssolutions.app.primavera.pvexcepmap;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PVExcepMap extends Mbo implements MboRemote
{

		
	public PVExcepMap(MboSet ms)
		throws MXException, RemoteException
	{
		super(ms);
	}
}
