/*
 * Stand-in for the host framework's psdi.server.MXServerRemote: the remote view of the server
 * (configuration and business-object sets).
 */
package psdi.server;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MXServerRemote extends java.rmi.Remote {

    Properties getConfig() throws RemoteException;

    MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException;
}
