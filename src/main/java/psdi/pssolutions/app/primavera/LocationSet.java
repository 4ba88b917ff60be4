/*
 * Makes the location set create this package's Location objects, so each location record it loads
 * uses the save override that rewrites the work location prefix in PV cache records.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.location.LocationSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LocationSet extends psdi.app.location.LocationSet implements LocationSetRemote {

    /**
     * Class Constructor
     * Overrides parent class constructor
     */
    public LocationSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
    {
    	return new Location(mboset);
    }

}
