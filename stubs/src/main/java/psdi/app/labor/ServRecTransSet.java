/* Stand-in for the host framework's psdi.app.labor.ServRecTransSet: the set of service receipt transaction records (a plain query over its table) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServRecTransSet extends psdi.mbo.MboSet implements ServRecTransSetRemote
{
	public ServRecTransSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ServRecTrans(ms);
	}
}
