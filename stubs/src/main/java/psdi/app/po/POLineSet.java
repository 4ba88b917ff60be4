/* Stand-in for the host framework's psdi.app.po.POLineSet: the set of purchase order line records (a plain query over its table) */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class POLineSet extends psdi.mbo.MboSet implements POLineSetRemote
{
	public POLineSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new POLine(ms);
	}
}
