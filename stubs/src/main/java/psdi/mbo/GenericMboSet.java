/*
 * Stand-in plumbing for the host framework's plain business-object set: the set used for objects
 * registered in MAXOBJECT with no CLASSNAME; its objects are plain Mbo.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class GenericMboSet extends MboSet {

    public GenericMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new Mbo(ms);
    }
}
