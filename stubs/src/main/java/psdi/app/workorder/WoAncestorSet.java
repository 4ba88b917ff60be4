/* Stand-in for the host framework's psdi.app.workorder.WoAncestorSet: the set of work-order ancestor records (a plain query over its table) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WoAncestorSet extends psdi.mbo.MboSet implements WoAncestorSetRemote
{
	public WoAncestorSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WoAncestor(ms);
	}
}
