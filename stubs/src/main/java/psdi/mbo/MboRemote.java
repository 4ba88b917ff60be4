/*
 * Stand-in for the host framework's psdi.mbo.MboRemote: the remote view of a business object
 * (one row), with the members the project calls.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares far fewer methods than the host interface, so code that calls a host method missing
 * here will not compile against this stub.
 */
public interface MboRemote extends java.rmi.Remote {

    String getString(String attr) throws MXException, RemoteException;

    int getInt(String attr) throws MXException, RemoteException;

    double getDouble(String attr) throws MXException, RemoteException;

    float getFloat(String attr) throws MXException, RemoteException;

    boolean getBoolean(String attr) throws MXException, RemoteException;

    Date getDate(String attr) throws MXException, RemoteException;

    boolean isNull(String attr) throws MXException, RemoteException;

    void setValue(String attr, String value) throws MXException, RemoteException;

    void setValue(String attr, String value, long access) throws MXException, RemoteException;

    void setValue(String attr, boolean value) throws MXException, RemoteException;

    void setValue(String attr, boolean value, long access) throws MXException, RemoteException;

    void setValue(String attr, double value) throws MXException, RemoteException;

    void setValue(String attr, double value, long access) throws MXException, RemoteException;

    void setValue(String attr, int value) throws MXException, RemoteException;

    void setValue(String attr, int value, long access) throws MXException, RemoteException;

    void setValue(String attr, Date value) throws MXException, RemoteException;

    void setValue(String attr, Date value, long access) throws MXException, RemoteException;

    void setValueNull(String attr) throws MXException, RemoteException;

    void setValueNull(String attr, long access) throws MXException, RemoteException;

    void setFieldFlag(String attr, long flag, boolean state) throws MXException, RemoteException;

    void setFieldFlag(String[] attrs, long flag, boolean state) throws MXException, RemoteException;

    MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

    MboRemote getOwner() throws MXException, RemoteException;

    String[] getSiteOrg() throws MXException, RemoteException;

    String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException;

    UserInfo getUserInfo() throws MXException, RemoteException;

    boolean toBeAdded() throws MXException, RemoteException;

    boolean toBeDeleted() throws MXException, RemoteException;

    void delete() throws MXException, RemoteException;

    void delete(long access) throws MXException, RemoteException;

    void undelete() throws MXException, RemoteException;

    String getUserName() throws MXException, RemoteException;
}
