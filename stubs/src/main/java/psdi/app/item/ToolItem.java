/* Stand-in for the host framework's psdi.app.item.ToolItem: a tool item record (a plain business object over its table row) */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ToolItem extends psdi.mbo.Mbo implements ToolItemRemote
{
	public ToolItem(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
