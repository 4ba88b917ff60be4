/*
 * Stand-in for the host framework's data dictionary (returned by MXServer.getMaximoDD()): it
 * gives the synonym-domain translator.
 */
package psdi.mbo;

import java.rmi.RemoteException;

public interface MaximoDD {

    Translate getTranslator() throws RemoteException;
}
