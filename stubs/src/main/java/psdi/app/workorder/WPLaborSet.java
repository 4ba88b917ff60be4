/* Stand-in for the host framework's psdi.app.workorder.WPLaborSet: the set of planned labor records (a plain query over its table) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPLaborSet extends psdi.mbo.MboSet implements WPLaborSetRemote
{
	public WPLaborSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WPLabor(ms);
	}
}
