/* Stand-in for the host framework's psdi.app.tool.ToolTransSet: the set of tool transaction records (a plain query over its table) */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ToolTransSet extends psdi.mbo.MboSet implements ToolTransSetRemote
{
	public ToolTransSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ToolTrans(ms);
	}
}
