/*
 * Stand-in for the host framework's user profile (returned by getProfile() on Mbo, MboSet and
 * MXSession): the user's default org and site and the orgs known to the server.
 */
package psdi.security;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.util.MXException;

public interface ProfileRemote extends java.rmi.Remote {

    String getDefaultOrg() throws MXException, RemoteException;

    String getDefaultSite() throws MXException, RemoteException;

    Set getOrgs() throws MXException, RemoteException;
}
