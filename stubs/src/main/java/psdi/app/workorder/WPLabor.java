/* Stand-in for the host framework's psdi.app.workorder.WPLabor: a planned labor record (a plain business object over its table row) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPLabor extends psdi.mbo.Mbo implements WPLaborRemote
{
	public WPLabor(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
