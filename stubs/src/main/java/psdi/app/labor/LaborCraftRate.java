/* Stand-in for the host framework's psdi.app.labor.LaborCraftRate: a labor craft rate record (a plain business object over its table row) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LaborCraftRate extends psdi.mbo.Mbo implements LaborCraftRateRemote
{
	public LaborCraftRate(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
