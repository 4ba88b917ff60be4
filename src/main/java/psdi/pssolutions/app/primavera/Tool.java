package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.item.ToolItem;
import psdi.app.item.ToolItemRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Tool item whose save stamps the current time on the user's PVCACHE TOOL entries. If there is no
 * entry and the item is new, it instead flags labor records of that data source for cache
 * validation.
 */
public class Tool extends ToolItem implements ToolItemRemote {
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	private PVLog log = PVLog.getInstance();
	public Tool(MboSet ms) throws MXException, RemoteException {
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
		// Without a default org the labor lookup has no organisation, so the cache is skipped but
		// the tool is still saved.
		if(defaultorg == null || defaultorg.trim().equals("")) 
		{
			//If a user doesn't have a default site, update the PVCache is disabled.
			mxLogger.info("Tool is not updated in the PVCache since the current user has no a default site.");
			log.write("Tool is not updated in the PVCache since the current user has no a default site.");
		}
		else {
			//Try to get the PvDataSource for the current user first
			tmpLaborSetRemote = (LaborSetRemote)mxServer.getMboSet("LABOR", userInfo);
			String sWhereClause = PVApi.getLaborCriteria(userInfo.getPersonId(), this.getProfile().getDefaultOrg());

			tmpLaborSetRemote.setWhere(sWhereClause);
			log.write("Tool.save() Labor Select Where : " + tmpLaborSetRemote.getWhere(), 9);
			tmpLaborSetRemote.reset();

			// Only the first matching labor record supplies the data source; if nothing matches,
			// no cache or labor record is changed.
			if (tmpLaborSetRemote.count() > 0) {

				MboRemote mbo = null;

				String sPvURL = tmpLaborSetRemote.getMbo(0).getString("PVDATASOURCE");
				log.write("Tool.save() sPvURL: " + sPvURL, 9);
				
				tmpPVCacheSetRemote = (PVCacheSetRemote)mxServer.getMboSet("PVCACHE", userInfo);
				// Key values go through parseSQLString before being quoted into the where clause.
				sWhereClause = "pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND "
				+ "mx_obj_type = 'TOOL' AND "
				+ "mx_rec_id = '" + Conversion.parseSQLString(this.getString("ITEMNUM")) + "'";

				tmpPVCacheSetRemote.setWhere(sWhereClause);
				tmpPVCacheSetRemote.reset();

				// Got a set of PVCache records matching the Primavera url, object type and record id.
				// Set the audit time to current time.
				Date oMXUpdated = new Date();
				int i = 0;
				// getMbo gives null past the last record, which ends the loop. bUpdated records
				// that at least one cache entry existed.
				while ((mbo = tmpPVCacheSetRemote.getMbo(i++)) != null) {
					mbo.setValue("MXUPDATED", oMXUpdated);
					bUpdated = true;
				}
				tmpPVCacheSetRemote.save();
				tmpPVCacheSetRemote.close();
				tmpPVCacheSetRemote = null;
				
				// This runs before super.save(), so a count of zero means this itemnum/itemset is
				// not stored yet.
				ToolItemSetRemote tmpTool = (ToolItemSetRemote)mxServer.getMboSet("TOOLITEM", userInfo);
				sWhereClause = "itemnum='" + Conversion.parseSQLString(this.getString("ITEMNUM")) + "'" + " and itemsetid='"
				+ Conversion.parseSQLString(this.getString("itemsetid")) + "'";
				tmpTool.setWhere(sWhereClause);
				tmpTool.reset();
				if ( bUpdated ) {
					mxLogger.info("Tool has been updated in the PVCache");
					log.write("Tool has been updated in the PVCache", 9);
				} else { //If the tool is not stored yet, flag the labor records of this
					//data source for PVCache validation
					if(tmpTool.count() == 0 && !sPvURL.equals(""))
					{
						// The labor set is reused with a new where clause and flags every labor
						// record on this data source, not only the user's.
						tmpLaborSetRemote.setWhere("PVDATASOURCE='" + Conversion.parseSQLString(sPvURL) + "'");
						tmpLaborSetRemote.reset();
						int k = 0;
						while ((mbo = tmpLaborSetRemote.getMbo(k++)) != null) {
							mbo.setValue("PSSPVCACHEVALIDATE", "Y");
						}
						tmpLaborSetRemote.save();
						tmpLaborSetRemote.close();
						tmpLaborSetRemote = null;
						mxLogger.info("PSSPVCACHEVALIDATE flag has been set because of new Tool records");
						log.write("PSSPVCACHEVALIDATE flag has been set because of new Tool records", 9);
					}
				}
				tmpTool.close();
				tmpTool = null;
			}
			if (tmpLaborSetRemote != null) {
				tmpLaborSetRemote.close();
			}
		}
		// The base save always runs last, whether or not the cache was touched.
		super.save();
	}

	/**
	 * A failure to read the user name is only logged; the save continues.
	 */
	public void initLog() {
		try {
			log.setLoginUserName(this.getUserName());
		} catch (MXException e) {
			mxLogger.error("Tool MXException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		} catch (RemoteException e) {
			mxLogger.error("Tool RemoteException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
	}

}
