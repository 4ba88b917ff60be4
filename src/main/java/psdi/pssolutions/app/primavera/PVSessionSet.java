/*
 * Set of Primavera session records with a default filter on the login user and on that user's
 * Primavera data source and database name, both taken from the user's LABOR row. The helper
 * queries replace this set's own where clause, reset it and return this same object, so each call
 * discards the previous query. setInitialised(true) turns off the user filter for later resets.
 * Lookups cover exported-status checks by work order and site, and retrieval of task or project
 * ids.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVSessionSet extends MboSet implements PVSessionSetRemote {
	/**
	 * The Maximo Application Logger used for all logging.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");	
	
	/**
	 * Session Set where clause initialization flag. If true, the appendTo 
	 * where will not be performed here.
	 */
	public boolean initialised = false;
		
	/**
	 * Log
	 */
	private PVLog log = PVLog.getInstance();
	
	/**
	 * Constructor for new mboset.
	 * 
	 * @param ms Mboset
	 */
	public PVSessionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
          // False by default, so the user filter applies until setInitialised(true) is called.
          initialised = false;
	}
	
	/**
     * Get mbo instance
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // Each fetched row becomes a PVSession, so its init rules apply to every record in this
        // set.
        return new PVSession(ms);
    }
    /**
     * Called when the set builds its query. For login USER1 whose labor row has data source "ds1"
     * and database "pm", the extra clause reads mx_username='USER1' and PSSPVPRIMDBNAME =
     * 'ds1@pm'.
     */
    public String appendToWhere() {
		initLog();
		// Returned as null if the superclass clause cannot be built.
		String where = null;
		// Stays empty when initialised is true, so only the superclass clause and a trailing space
		// are used.
		String userwhere = new String();
		if (!initialised) {
			// we add the username into the where
			try {
				String username = getUserInfo().getLoginUserName();
				MboSetRemote laborset = MXServer.getMXServer().getMboSet("LABOR", getUserInfo());
				laborset.setWhere("laborcode = '" + Conversion.parseSQLString(username) + "'");
				if (laborset.getMbo(0) != null){
					String primdbname = laborset.getMbo(0).getString("PSSPVPRIMDBNAME");
					String pvdatasource = laborset.getMbo(0).getString("PVDATASOURCE");
					userwhere = " mx_username='" + 
					Conversion.parseSQLString(username) + "'" + " and PSSPVPRIMDBNAME = '" + Conversion.parseSQLString(pvdatasource+'@'+ primdbname) + "'";
				}else{
					// Without a labor row for the user, only the user name filters the set and the
					// gap is logged.
					userwhere = " mx_username='" + 
					Conversion.parseSQLString(username) + "'";
					log.write("PVSessionSet.appendToWhere(): Can not find labor setting for user:" + username);
				}
				laborset.close();
			  
			} catch (Exception e) {
				// Lookup errors are logged rather than thrown, and userwhere keeps whatever it
				// held, empty if the failure came before it was set.
				log.write("PVSessionSet.appendToWhere() ERROR: where=" + userwhere, 1);
				mxLogger.error("PVSessionSet.appendToWhere() ERROR: where=" + userwhere);
				e.printStackTrace();
			}
		}
		try {
			where = super.appendToWhere() + " " + userwhere;
		} catch (RemoteException e) {
			mxLogger.error(e);
			e.printStackTrace();
		} catch (MXException e1) {
			mxLogger.error(e1);
			e1.printStackTrace();
		}
		return where;
	}
	
	/**
	 * Matches rows in one of the three export statuses, skipping mxs1 'D' and mxs2 'E' while
	 * letting nulls through. Returns this set, now reset to that query.
	 */
	public PVSessionSet isExported(String woNumber, String siteId) throws MXException, RemoteException {
		PVSessionSet pvSessionSet = this;
		String where = "mx_wonum='" + Conversion.parseSQLString(woNumber) + "' and siteid='" + Conversion.parseSQLString(siteId) + "'";
		where += " and mx_session_status in ('EXP_TASK', 'EXP_ROOT', 'EXP_WBS')";
		where += " and (mxs1 is null or mxs1 <> 'D') and (mxs2 is null or mxs2 <> 'E')";
		
		pvSessionSet.setWhere(where);
		pvSessionSet.reset();
		
		return pvSessionSet;
	}

	public PVSessionSet isPVExported(String woNumber, String siteId, String rootNum) throws MXException, RemoteException {
		PVSessionSet pvSessionSet = this;
		// Matches either the work order or its root number; unlike isExported there is no mxs1 or
		// mxs2 test.
		String where = "mx_wonum in ('" + Conversion.parseSQLString(woNumber) + "', '" + Conversion.parseSQLString(rootNum) + "') and siteid='" + Conversion.parseSQLString(siteId) + "'";
		where += " and mx_session_status in ('EXP_TASK', 'EXP_ROOT', 'EXP_WBS')";
		
		pvSessionSet.setWhere(where);
		pvSessionSet.reset();
		
		return pvSessionSet;
	}
	
	/**
	 * Find the corresponding Mbo. Return its task id
	 */
	public String isExported(String strProjId, String strWoNum, String siteId) throws MXException, RemoteException {
		// Stays null when no row matches work order, site and project; otherwise it takes the task
		// id from the first row.
		String strTaskId = null;
		
		String where = "mx_wonum='" + Conversion.parseSQLString(strWoNum) + "' and siteid='" + Conversion.parseSQLString(siteId) + "' and pv_proj_id='" + Conversion.parseSQLString(strProjId) + "'";
		setWhere(where);
		reset();
		
		if (count() > 0) {
			strTaskId = getMbo(0).getString("pv_task_id");
		}
		
		return strTaskId;
	}
	
	/**
	 * Get pv_proj_id
	 */
	public String getProjId(String strWoNum, String siteId) throws MXException, RemoteException {
		String where = "mx_wonum='" + Conversion.parseSQLString(strWoNum) + "' and siteid='" + Conversion.parseSQLString(siteId) + "'";
		setWhere(where);
		reset();
		
		// Takes pv_proj_id from the first matching row.
		return getMbo(0).getString("pv_proj_id");
	}
	
	public void initLog() {
		// Initialize log file
		try {
			// Tags the PVLog with the current user name; failures are only logged, so logging goes
			// on without the name.
			log.setLoginUserName(getUserName());		
		} catch (MXException e) {
			mxLogger.error("PVSessionSet MXException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		} catch (RemoteException e) {
			mxLogger.error("PVSessionSet RemoteException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the where clause initialization flag.
	 */
	public void setInitialised(boolean b) throws RemoteException {
		// Set to true before a reset so that appendToWhere adds no user filter.
		initialised = b;
	}
	
	public PVSessionSet getExportedPvsession(String strProjId, String strWoNum, String siteId) throws MXException,
	RemoteException {
		PVSessionSet mbos = this;
		// Same filter as the three-argument isExported, but the reset set itself is returned
		// rather than a task id.
		String where = "mx_wonum='" + Conversion.parseSQLString(strWoNum) + "' and siteid='" + Conversion.parseSQLString(siteId) + "' and pv_proj_id='" + Conversion.parseSQLString(strProjId) + "'";
		
		mbos.setWhere(where);
		mbos.reset();
		
		return mbos;
	}	
}
