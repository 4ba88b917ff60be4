/*
 * Stand-in for the host framework's psdi.mbo.MboSetRemote: the remote view of a set of business
 * objects (a query over one object), with the members the project calls.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MboSetRemote extends java.rmi.Remote {

    MboRemote getMbo() throws MXException, RemoteException;

    MboRemote getMbo(int index) throws MXException, RemoteException;

    MboRemote moveFirst() throws MXException, RemoteException;

    MboRemote add() throws MXException, RemoteException;

    int count() throws MXException, RemoteException;

    boolean isEmpty() throws MXException, RemoteException;

    void setWhere(String where) throws MXException, RemoteException;

    String getWhere() throws MXException, RemoteException;

    void setOrderBy(String orderBy) throws MXException, RemoteException;

    void setQbe(String attr, String value) throws MXException, RemoteException;

    void reset() throws MXException, RemoteException;

    void save() throws MXException, RemoteException;

    void close() throws MXException, RemoteException;

    void clear() throws MXException, RemoteException;

    void deleteAll() throws MXException, RemoteException;

    void copy(MboSetRemote source) throws MXException, RemoteException;

    void setFlag(long flag, boolean state) throws MXException, RemoteException;

    String getName() throws MXException, RemoteException;

    MboRemote getOwner() throws MXException, RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    String getString(String attr) throws MXException, RemoteException;

    int getInt(String attr) throws MXException, RemoteException;

    boolean getBoolean(String attr) throws MXException, RemoteException;

    ProfileRemote getProfile() throws MXException, RemoteException;

    void commit() throws MXException, RemoteException;

    MboRemote addAtEnd() throws MXException, RemoteException;

    void remove(MboRemote mbo) throws MXException, RemoteException;

    String getRelationName() throws MXException, RemoteException;
}
