/*
 * Labor craft rate set whose rows are the extended LaborCraftRate, so saving rates loaded through
 * it also stamps the Primavera cache for the owning labor code.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.labor.LaborCraftRateSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * LaborCraftRateSet
 * This class overrides getMboInstance to return a LaborCraftRate object
 */
public class LaborCraftRateSet extends psdi.app.labor.LaborCraftRateSet
	implements LaborCraftRateSetRemote
{
    boolean initialised = false;

    public LaborCraftRateSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Each row instance is the subclass, which is what wires its cache-updating save() into the
     * set.
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new LaborCraftRate(ms);
    }
}
