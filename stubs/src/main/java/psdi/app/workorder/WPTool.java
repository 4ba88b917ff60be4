/* Stand-in for the host framework's psdi.app.workorder.WPTool: a planned tool record (a plain business object over its table row) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPTool extends psdi.mbo.Mbo implements WPToolRemote
{
	public WPTool(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
