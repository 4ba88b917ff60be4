/* Stand-in for the host framework's psdi.app.craft.CraftSet: the set of craft records (a plain query over its table) */
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CraftSet extends psdi.mbo.MboSet implements CraftSetRemote
{
	public CraftSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Craft(ms);
	}
}
