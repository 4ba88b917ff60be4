/*
 * An Mbo record type that adds nothing to its base; PVExceptionSet builds each instance for its
 * owning set.
 */
package psdi.pssolutions.app.primavera.exception;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PVException extends psdi.mbo.Mbo implements psdi.mbo.MboRemote 
{

	public PVException(psdi.mbo.MboSet set) throws MXException, RemoteException 
	{
		super(set);
	}

}
