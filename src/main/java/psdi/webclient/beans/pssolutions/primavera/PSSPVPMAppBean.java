/*
 * Adds a Primavera cache-clearing action to the PM application bean. CLEARCACHE reads PVDATASOURCE
 * from the user's labor record, clears the PVResource cache and deletes the PVCACHE rows for that
 * data source. It then saves and closes the sets and shows the queued PVLog messages. Each failure
 * path logs an error, shows messages, closes whichever sets exist and returns -1.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVApi;
import psdi.pssolutions.app.primavera.PVCacheSetRemote;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVResource;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.pm.PMAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PSSPVPMAppBean extends PMAppBean
{
	private PVLog log = PVLog.getInstance();
	/**
	 * Version argument for each PVResource built by CLEARCACHE. Nothing shown here changes it from
	 * -1, and because it is static every bean instance shares it.
	 */
	private static int pvVersion = -1;

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		log.setLoginUserName(sessionContext.getUserInfo().getUserName());
	}
	
    /**
     * Returns 1 on success. It returns -1 when the user has no default site, when an MXException
     * occurs during lookup or delete, or when an MXException or RemoteException occurs while
     * saving. A RemoteException during lookup propagates to the caller. Free memory is logged at
     * level 9 around the work, after a forced GC.
     */
    public int CLEARCACHE() throws RemoteException, MXException
    {
            log.write("PSSPVPMAppBean.CLEARCACHE() Start", 1);
            DataBean db = (DataBean) this.app.getAppBean();
            Runtime r = Runtime.getRuntime();
            r.gc();
            long freeMemory = r.freeMemory();
            log.write("PSSPVPMAppBean.CLEARCACHE() MXServer Available memory prior to CLEARCACHE() action: " + freeMemory + " bytes", 9);
            LaborSetRemote laborMboSet = null;
            PVCacheSetRemote pvCacheSet = null;
            String sPvURL = null;
            try
            	{
                    MXSession mxSession = db.getMXSession();
                                        
                    laborMboSet = (LaborSetRemote) mxSession.getMboSet("LABOR");
                    UserInfo u = (laborMboSet.getUserInfo());
                    String userSite = (laborMboSet.getProfile()).getDefaultOrg();
                    String sPersonID = u.getPersonId();
                    
                    // The profile's default org is used as the site for the labor lookup; a null
                    // or blank value stops the action before any cache work.
                    if (userSite == null || userSite.trim().equals("")) {              
                       log.error("GeneralError", "Clear Cache can not be executed since the current user has no a default site");
                       displayMessages(log);
                       // pvCacheSet is still null at this point, so only the labor set gets
                       // closed.
                       closeSets(laborMboSet, pvCacheSet);
                       return -1;
                      }

                    // Restricts the labor set to rows matching the criteria PVApi builds from the
                    // person ID and site.
                    laborMboSet.setWhere(PVApi.getLaborCriteria(sPersonID, userSite));
                    log.write("PSSPVPMAppBean.CLEARCACHE() Labor Select Where:" + PVApi.getLaborCriteria(sPersonID, userSite));
                    // Only the first matching labor row supplies the data source; with no match,
                    // sPvURL stays null.
                    if (laborMboSet.count() > 0)
                    	{
                        MboRemote labor = (MboRemote) laborMboSet.getMbo(0);
                        sPvURL = labor.getString("PVDATASOURCE");
                        log.write("PSSPVPMAppBean.CLEARCACHE() MXServer Available memory prior to CLEARCACHE() sPvURL: " + sPvURL, 9);
                    	}
                    // The PVResource cache is cleared before the PVCACHE rows are deleted, and
                    // those deletions are saved in the next try block.
                    PVResource pvResource = new PVResource(mxSession, pvVersion, (boolean) false, (boolean) true);
                    pvCacheSet = (PVCacheSetRemote) mxSession.getMboSet("PVCACHE");
                    pvResource.clearCache();
                    // parseSQLString is applied to the URL before it goes inside the quoted
                    // literal of the where clause.
                    pvCacheSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPvURL) + "'");
                    pvCacheSet.deleteAll();
            	}
            catch (MXException mx)
            	{
            		log.error("GeneralError", "PSSPVPMAppBean.CLEARCACHE() Failed getMboSet's PVCACHE\n" + mx.toString());
            		displayMessages(log);
            		closeSets(laborMboSet, pvCacheSet);
            		return -1;
            	}
            try
            	{
            		// Saves the app bean first and then the PVCACHE set holding the deletions,
            		// before both sets are closed.
            		db.save();
            		 
            		pvCacheSet.save();
            		pvCacheSet.close();
            		pvCacheSet.reset();
            		laborMboSet.reset();
            		laborMboSet.close();
            		log.info("TRANSACTION_OK", "");
            	}
            catch (MXException mx)
            	{
            		log.error("GeneralError", "PSSPVPMAppBean.CLEARCACHE() Failed to save/close RemoteMboSet\n" + mx.toString());
            		displayMessages(log);
            		closeSets(laborMboSet, pvCacheSet);
            		return -1;
            	}
            catch (RemoteException rx)
            	{
            		log.error("GeneralError", "PSSPVPMAppBean.CLEARCACHE() Failed to save/close RemoteMboSet\n" + rx.toString());
            		displayMessages(log);
            		closeSets(laborMboSet, pvCacheSet);
            		return -1;
            	}
            // Shows the first queued message of each kind, including the TRANSACTION_OK info just
            // logged.
            displayMessages(log);
            long afterWriteFreeMemory = r.freeMemory();
            log.write("PSSPVPMAppBean.CLEARCACHE() MXServer Available memory after pvexport() action: " + afterWriteFreeMemory + " bytes", 9);
            r.gc();
            afterWriteFreeMemory = r.freeMemory();
            log.write("PSSPVPMAppBean.CLEARCACHE() MXServer Available memory after garbage collection for pvexport() action: " + afterWriteFreeMemory + " bytes", 9);
            log.write("PSSPVPMAppBean.CLEARCACHE() End ", 1);

            this.sessionContext.queueRefreshEvent();
            return 1;
    }

    /**
     * Closes each set that was obtained and skips a null one, so it can be called from any failure
     * point.
     */
    private void closeSets(LaborSetRemote laborMboSet, PVCacheSetRemote pvCacheSet) throws RemoteException, MXException
    {
            if (laborMboSet != null)
                    laborMboSet.close();
            if (pvCacheSet != null)
                    pvCacheSet.close();
    }
    
    /**
     * Shows at most one message box per queue, in the order first error, first warning, first
     * info, each under the primavera group. It then empties all three queues, so later entries are
     * dropped and the next call starts empty.
     */
    public void displayMessages(PVLog log)
    {
       Vector errors = log.errors;
       Vector warnings = log.warnings;
       Vector info = log.info;
       Enumeration errorList = errors.elements();
       if (errorList.hasMoreElements())
       {
         PVMessage message = (PVMessage)errorList.nextElement();
         Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
       }
       Enumeration warningList = warnings.elements();
       if (warningList.hasMoreElements())
       {
         PVMessage message = (PVMessage)warningList.nextElement();
         Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
       }
       Enumeration infoList = info.elements();
       if (infoList.hasMoreElements())
       {
         PVMessage message = (PVMessage)infoList.nextElement();
         Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
       }

       errors.removeAllElements();
       warnings.removeAllElements();
       info.removeAllElements();
     }
	
}
