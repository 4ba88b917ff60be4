/*
 * Stand-in for the host framework's psdi.mbo.MboValueAdapter: base of field classes. The engine
 * creates one per attribute value (MAXATTRIBUTE.CLASSNAME) and calls initValue when the object is
 * built, validate then action on setValue.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MboValueAdapter {

    private final MboValue mboValue;

    public MboValueAdapter(MboValue mboValue) {
        this.mboValue = mboValue;
    }

    public MboValue getMboValue() {
        return mboValue;
    }

    /** Another value of the same object. */
    public MboValue getMboValue(String attr) throws MXException, RemoteException {
        return mboValue.getMbo().getMboValue(attr);
    }

    public Translate getTranslator() throws RemoteException {
        return MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    public void initValue() throws MXException, RemoteException {
    }

    public void validate() throws MXException, RemoteException {
    }

    public void action() throws MXException, RemoteException {
    }
}
