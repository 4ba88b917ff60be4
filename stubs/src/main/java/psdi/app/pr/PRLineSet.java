/* Stand-in for the host framework's psdi.app.pr.PRLineSet: the set of purchase requisition line records (a plain query over its table) */
package psdi.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PRLineSet extends psdi.mbo.MboSet implements PRLineSetRemote
{
	public PRLineSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PRLine(ms);
	}
}
