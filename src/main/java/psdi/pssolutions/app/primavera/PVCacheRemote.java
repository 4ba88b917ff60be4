/*
 * Remote interface for PVCache; it adds nothing to MboRemote.
 */
package psdi.pssolutions.app.primavera;

public interface PVCacheRemote extends psdi.mbo.MboRemote
{
}
