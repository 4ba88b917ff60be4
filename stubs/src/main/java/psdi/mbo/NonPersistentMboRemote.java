/*
 * Stand-in for the host framework's psdi.mbo.NonPersistentMboRemote: remote view of an in-memory object.
 */
package psdi.mbo;

public interface NonPersistentMboRemote extends MboRemote {
}
