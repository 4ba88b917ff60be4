/*
 * Stand-in for the host framework's psdi.security.UserInfo: who is logged in (user id, login
 * name, person, default site and its org), built by MXServer from MAXUSER/SITE rows.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.server.MXServer;
import psdi.util.MXException;

public class UserInfo {

    private final String userName;
    private final String loginUserName;
    private final String personId;
    private final String insertSite;
    private final String insertOrg;

    public UserInfo(String userName, String loginUserName, String personId, String insertSite, String insertOrg) {
        this.userName = userName;
        this.loginUserName = loginUserName;
        this.personId = personId;
        this.insertSite = insertSite;
        this.insertOrg = insertOrg;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getPersonId() {
        return personId;
    }

    public String getInsertSite() {
        return insertSite;
    }

    public String getInsertOrg() {
        return insertOrg;
    }

    public ConnectionKey getConnectionKey() {
        return new ConnectionKey(userName);
    }

    /** The user's profile: default org and site, and the orgs of the server. */
    public ProfileRemote getProfile() {
        return new ProfileRemote() {
            public String getDefaultOrg() {
                return insertOrg;
            }

            public String getDefaultSite() {
                return insertSite;
            }

            public Set getOrgs() throws MXException, RemoteException {
                return MXServer.getMXServer().getOrgs();
            }
        };
    }
}
