/* Stand-in for the host framework's psdi.app.tool.ToolTrans: a tool transaction record (a plain business object over its table row) */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ToolTrans extends psdi.mbo.Mbo implements ToolTransRemote
{
	public ToolTrans(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
