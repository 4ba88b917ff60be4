/*
 * Remote interface for CHPVMapSet, adding nothing to PVMapSetRemote.
 */
package psdi.pssolutions.app.primavera;

public interface CHPVMapSetRemote extends PVMapSetRemote{
}
