/*
 * Sets up the standard data bean, then records the session user's login name on the PVLog instance
 * obtained from PVLog.getInstance().
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;

import psdi.pssolutions.app.primavera.PVLog;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CHPVMapSiteBean extends DataBean
{

    private PVLog pvLog = PVLog.getInstance();

    public CHPVMapSiteBean()
    {
    }

    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        pvLog.setLoginUserName(sessionContext.getUserInfo().getUserName());
    }

}
