/* Stand-in for the host framework's psdi.app.workorder.WOActivitySet: the activities of a work order (WORKORDER rows with ISTASK=1). */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOActivitySet extends WOSet implements WOActivitySetRemote
{
	public WOActivitySet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WOActivity(ms);
	}
}
