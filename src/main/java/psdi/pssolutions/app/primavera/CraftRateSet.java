/*
 * Rate set that builds the extended CraftRate for each row it loads, so saving rates through this
 * set runs the Primavera cache update.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.craft.CraftRateSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CraftRateSet extends psdi.app.craft.CraftRateSet implements CraftRateSetRemote 
{
    public CraftRateSet(MboServerInterface ms) throws RemoteException, MXException
	{
		super(ms);
        
    }

    /**
     * Returning the subclass here is what gives each loaded rate the cache-updating save().
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
    	return new CraftRate(ms);
	}

}
