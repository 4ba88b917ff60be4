/* Stand-in for the host framework's psdi.app.location.LocationSet: the set of location records (a plain query over its table) */
package psdi.app.location;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocationSet extends psdi.mbo.MboSet implements LocationSetRemote
{
	public LocationSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Location(ms);
	}
}
