/* Stand-in for the host framework's psdi.app.craft.CraftRate: a craft rate record (a plain business object over its table row) */
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CraftRate extends psdi.mbo.Mbo implements CraftRateRemote
{
	public CraftRate(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
