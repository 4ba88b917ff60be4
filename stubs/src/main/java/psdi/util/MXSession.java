/*
 * Stand-in for the host framework's psdi.util.MXSession: a client session. getNewSession() gives
 * a session that connects to the in-process MXServer as the named user (never the network; the
 * host name is kept only).
 */
package psdi.util;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public abstract class MXSession {

    public static MXSession getNewSession() {
        return new Local();
    }

    public abstract void setHost(String host);

    public abstract void setUserName(String userName);

    public abstract void setPassword(String password);

    public abstract void connect() throws MXException, RemoteException;

    public abstract void disconnect() throws MXException, RemoteException;

    public abstract boolean isConnected();

    public abstract MboSetRemote getMboSet(String name) throws MXException;

    public abstract ProfileRemote getProfile() throws MXException, RemoteException;

    public abstract UserInfo getUserInfo() throws MXException, RemoteException;

    public abstract Date getDate() throws MXException, RemoteException;

    /** The in-process session. A password, when one is set, must match MAXUSER.PASSWORD. */
    private static class Local extends MXSession {
        private String host;
        private String userName;
        private String password;
        private UserInfo userInfo;

        public void setHost(String host) {
            this.host = host;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void connect() throws MXException, RemoteException {
            MXServer server = MXServer.getMXServer();
            UserInfo ui = server.getUserInfo(userName);
            if (password != null && !server.checkPassword(userName, password))
                throw new MXApplicationException("access", "invalidpassword", new Object[] { userName });
            userInfo = ui;
        }

        public void disconnect() {
            userInfo = null;
        }

        public boolean isConnected() {
            return userInfo != null;
        }

        public MboSetRemote getMboSet(String name) throws MXException {
            if (userInfo == null)
                throw new MXApplicationException("access", "notconnected", new Object[] { host });
            try {
                return MXServer.getMXServer().getMboSet(name, userInfo);
            } catch (RemoteException e) {
                throw new MXApplicationException("system", "remote", new Object[] { e.getMessage() }, e);
            }
        }

        public ProfileRemote getProfile() throws MXException, RemoteException {
            return getUserInfo().getProfile();
        }

        public UserInfo getUserInfo() throws MXException, RemoteException {
            if (userInfo == null)
                throw new MXApplicationException("access", "notconnected", new Object[] { host });
            return userInfo;
        }

        public Date getDate() throws MXException, RemoteException {
            return MXServer.getMXServer().getDate();
        }
    }
}
