/*
 * Remote interface for CHPVMap, adding nothing to PVMapRemote.
 */
package psdi.pssolutions.app.primavera;

public interface CHPVMapRemote extends PVMapRemote {
}
