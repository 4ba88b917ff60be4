/*
 * Mbo subclass with no behaviour of its own; PVCacheSet creates its instances.
 */
package psdi.pssolutions.app.primavera;

public class PVCache extends psdi.mbo.Mbo implements PVCacheRemote
{

    public PVCache(psdi.mbo.MboSet ms)
    throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
