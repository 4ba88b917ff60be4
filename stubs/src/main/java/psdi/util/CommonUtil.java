/*
 * Stand-in for the host framework's psdi.util.CommonUtil: the next task id from the MAXVARS
 * settings TASKSEED (first id) and TASKINTERVAL (step) for an org or site.
 */
package psdi.util;

import java.rmi.RemoteException;

import psdi.server.MXServer;

public class CommonUtil {

    /** The id after lastId: TASKSEED when lastId is not above 0, else lastId plus TASKINTERVAL. */
    public static int getNextTaskID(int lastId, String seedVar, String intervalVar, String orgOrSite)
            throws MXException, RemoteException {
        MXServer server = MXServer.getMXServer();
        if (lastId <= 0)
            return toInt(server.getMaxVar(seedVar, orgOrSite), 10);
        return lastId + toInt(server.getMaxVar(intervalVar, orgOrSite), 10);
    }

    private static int toInt(String value, int dflt) {
        return value == null || value.trim().isEmpty() ? dflt : Integer.parseInt(value.trim());
    }
}
