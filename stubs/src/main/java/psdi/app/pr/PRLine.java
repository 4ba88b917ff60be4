/* Stand-in for the host framework's psdi.app.pr.PRLine: a purchase requisition line record (a plain business object over its table row) */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PRLine extends psdi.mbo.Mbo implements PRLineRemote
{
	public PRLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
