/* Stand-in for the host framework's psdi.app.labor.LaborSet: the set of labor records (a plain query over its table) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LaborSet extends psdi.mbo.MboSet implements LaborSetRemote
{
	public LaborSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Labor(ms);
	}
}
