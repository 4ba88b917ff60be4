/*
 * Stand-in for the host framework's psdi.server.MaxVarServiceRemote: reads MAXVARS settings.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote extends java.rmi.Remote {

    String getString(String varName, String orgOrSite) throws MXException, RemoteException;
}
