/*
 * Stand-in for the host framework's psdi.mbo.NonPersistentMboSetRemote: remote view of an in-memory set.
 */
package psdi.mbo;

public interface NonPersistentMboSetRemote extends MboSetRemote {
}
