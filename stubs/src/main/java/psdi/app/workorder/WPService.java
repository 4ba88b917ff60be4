/* Stand-in for the host framework's psdi.app.workorder.WPService: a planned service record (a plain business object over its table row) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WPService extends psdi.mbo.Mbo implements WPServiceRemote
{
	public WPService(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
