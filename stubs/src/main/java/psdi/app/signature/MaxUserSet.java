/* Stand-in for the host framework's psdi.app.signature.MaxUserSet: the set of user records (a plain query over its table) */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxUserSet extends psdi.mbo.MboSet implements MaxUserSetRemote
{
	public MaxUserSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MaxUser(ms);
	}
}
