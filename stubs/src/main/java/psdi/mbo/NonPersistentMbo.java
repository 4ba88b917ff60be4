/*
 * Stand-in for the host framework's psdi.mbo.NonPersistentMbo: an object kept in memory only.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class NonPersistentMbo extends Mbo implements NonPersistentMboRemote {

    public NonPersistentMbo(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
}
