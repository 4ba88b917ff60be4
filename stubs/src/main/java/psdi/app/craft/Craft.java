/* Stand-in for the host framework's psdi.app.craft.Craft: a craft record (a plain business object over its table row) */
package psdi.app.craft;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Craft extends psdi.mbo.Mbo implements CraftRemote
{
	public Craft(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
