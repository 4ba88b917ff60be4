/* Stand-in for the host framework's psdi.app.craft.CraftRateSet: the set of craft rate records (a plain query over its table) */
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CraftRateSet extends psdi.mbo.MboSet implements CraftRateSetRemote
{
	public CraftRateSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new CraftRate(ms);
	}
}
