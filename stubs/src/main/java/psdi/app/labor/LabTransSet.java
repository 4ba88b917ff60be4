/* Stand-in for the host framework's psdi.app.labor.LabTransSet: the set of labor transaction records (a plain query over its table) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LabTransSet extends psdi.mbo.MboSet implements LabTransSetRemote
{
	public LabTransSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LabTrans(ms);
	}
}
