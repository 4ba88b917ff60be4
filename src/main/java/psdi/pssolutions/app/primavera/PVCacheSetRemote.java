/*
 * Remote interface for PVCacheSet; it adds nothing to MboSetRemote.
 */
package psdi.pssolutions.app.primavera;

public interface PVCacheSetRemote extends psdi.mbo.MboSetRemote
{
    
}
