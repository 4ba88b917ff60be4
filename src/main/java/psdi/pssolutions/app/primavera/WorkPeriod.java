package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.calendar.WorkPeriodRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Calendar work period whose save stamps the current time on the user's PVCACHE CALENDAR entries.
 */
public class WorkPeriod extends psdi.app.calendar.WorkPeriod
		implements WorkPeriodRemote {
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera"); 
	private PVLog log = PVLog.getInstance();
	public WorkPeriod(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public void save() throws MXException, RemoteException {
			//Setup log
			initLog();
			MXServer mxServer = MXServer.getMXServer();
			UserInfo userInfo = this.getUserInfo();
			PVCacheSetRemote tmpPVCacheSetRemote = null;
			LaborSetRemote tmpLaborSetRemote = null; // Set of labor records that match the currently logged in user
			boolean bUpdated = false;		
			/*
			 * If default site is not set up for the current user, don't update the PVCache. 
			 */
			String defaultorg = this.getProfile().getDefaultOrg();				
			// Without a default org the cache is skipped, but the work period is still saved.
			if(defaultorg == null || defaultorg.trim().equals(""))
			{
				//If a user doesn't have a default site, update the PVCache is disabled.
				mxLogger.info("WorkPeriod is not updated in the PVCache since the current user has no a default site.");
				log.write("WorkPeriod is not updated in the PVCache since the current user has no a default site.");
			}
			else {
				//Try to get the PvDataSource for the current user first
				tmpLaborSetRemote = (LaborSetRemote)mxServer.getMboSet("LABOR", userInfo);
				String sWhereClause = PVApi.getLaborCriteria(userInfo.getPersonId(), this.getProfile().getDefaultOrg());

				tmpLaborSetRemote.setWhere(sWhereClause);
				log.write("WorkPeriod.save() Labor Select Where: " + tmpLaborSetRemote.getWhere(), 9);
				tmpLaborSetRemote.reset();

				if (tmpLaborSetRemote.count() > 0) {

					MboRemote mbo = null;

					// Only the first matching labor record supplies the data source.
					String sPvURL = tmpLaborSetRemote.getMbo(0).getString("PVDATASOURCE");
					log.write("WorkPeriod.save() sPvURL: " + sPvURL, 9);
					
					tmpPVCacheSetRemote = (PVCacheSetRemote)mxServer.getMboSet("PVCACHE", userInfo);
					// The cache key is the calendar number, so saving any work period of a
					// calendar touches that calendar's entries.
					sWhereClause = "pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND "
					+ "mx_obj_type = 'CALENDAR' AND "
					+ "mx_rec_id = '" + Conversion.parseSQLString(this.getString("CALNUM")) + "'";
	
					tmpPVCacheSetRemote.setWhere(sWhereClause);
					tmpPVCacheSetRemote.reset();
	
					// Got a set of PVCache records matching the Primavera url, object type and record id.
					// Set the audit time to current time.
					Date oMXUpdated = new Date();
					int i = 0;
					// The loop ends when getMbo returns null past the last record.
					while ((mbo = tmpPVCacheSetRemote.getMbo(i++)) != null) {
						mbo.setValue("MXUPDATED", oMXUpdated);
						bUpdated = true;
					}

					tmpPVCacheSetRemote.save();
					tmpPVCacheSetRemote.close();
					tmpPVCacheSetRemote = null;
					
					// Unlike Tool, no labor records are flagged when no cache entry exists.
					if ( bUpdated ) {
						mxLogger.info("WorkPeriod has been updated in the PVCache");
						log.info("WorkPeriod has been updated in the PVCache");
					}
				}
				tmpLaborSetRemote.close();
				tmpLaborSetRemote = null;
			}
		// The base save always runs last.
		super.save();
	}
	/**
	 * A failure to read the user name is only logged; the save continues.
	 */
	public void initLog() {
		try {
			log.setLoginUserName(this.getUserName());
		} catch (MXException e) {
			mxLogger.error("WorkPeriod MXException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		} catch (RemoteException e) {
			mxLogger.error("WorkPeriod RemoteException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
	}
}
