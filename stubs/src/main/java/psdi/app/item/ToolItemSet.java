/* Stand-in for the host framework's psdi.app.item.ToolItemSet: the set of tool item records (a plain query over its table) */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ToolItemSet extends psdi.mbo.MboSet implements ToolItemSetRemote
{
	public ToolItemSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ToolItem(ms);
	}
}
