/*
 * Craft set that builds the extended Craft for each row, so saves made through it also update the
 * Primavera cache.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.craft.CraftSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CraftSet extends psdi.app.craft.CraftSet implements CraftSetRemote {

    public CraftSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    /**
     * Each row instance is the subclass whose save() stamps the cache.
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new Craft(ms);
    }
}
