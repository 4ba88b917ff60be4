/* Stand-in for the host framework's psdi.app.labor.Labor: a labor record (a plain business object over its table row) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Labor extends psdi.mbo.Mbo implements LaborRemote
{
	public Labor(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
