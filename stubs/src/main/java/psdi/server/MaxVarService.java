/*
 * Stand-in for the host framework's MAXVARS service (MXServer.lookup("MAXVARS")): the value of a
 * setting for a site or org, falling back to the row with neither.
 */
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MaxVarService implements MaxVarServiceRemote {

    public String getString(String varName, String orgOrSite) throws MXException, RemoteException {
        return MXServer.getMXServer().getMaxVar(varName, orgOrSite);
    }
}
