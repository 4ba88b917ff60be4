/* Stand-in for the host framework's psdi.app.signature.MaxUser: a user record (a plain business object over its table row) */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxUser extends psdi.mbo.Mbo implements MaxUserRemote
{
	public MaxUser(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
