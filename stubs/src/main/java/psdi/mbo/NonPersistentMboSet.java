/*
 * Stand-in for the host framework's psdi.mbo.NonPersistentMboSet: a set whose objects live in
 * memory only (no query, nothing written; save hooks still run).
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public abstract class NonPersistentMboSet extends MboSet implements NonPersistentMboSetRemote {

    public NonPersistentMboSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
}
