/* Stand-in for the host framework's psdi.app.location.Location: a location record (a plain business object over its table row) */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Location extends psdi.mbo.Mbo implements LocationRemote
{
	public Location(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
