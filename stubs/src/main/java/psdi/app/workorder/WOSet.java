/* Stand-in for the host framework's psdi.app.workorder.WOSet: the set of work orders (a plain query over WORKORDER). */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOSet extends MboSet implements WOSetRemote
{
	public WOSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WO(ms);
	}
}
