/* Stand-in for the host framework's psdi.app.workorder.WPServiceSet: the set of planned service records (a plain query over its table) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPServiceSet extends psdi.mbo.MboSet implements WPServiceSetRemote
{
	public WPServiceSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPService(ms);
	}
}
