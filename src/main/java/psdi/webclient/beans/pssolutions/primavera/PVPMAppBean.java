/*
 * Drives the Primavera actions of the PM application from the web client: eps() rebuilds the
 * user's EPS session rows, pvexport() sends the selected list rows to Primavera, and pvdelete()
 * removes the current project both there and in Maximo. Each action logs into a PVLog and opens a
 * DBABuildRI connection through PVConnection.setConnectionDetails. It then runs the PVApi or
 * Transaction work and on success closes transactions, commits, calls PvSql.commitSDK and
 * PvSql.refresh, and closes the connection. The exits after the first steps call displayMessages,
 * which shows the first queued error, warning and info message and then empties the log's queues.
 * Actions return 1 on success and -1 on failure.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVApi;
import psdi.pssolutions.app.primavera.PVCacheSetRemote;
import psdi.pssolutions.app.primavera.PVConnection;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVProperties;
import psdi.pssolutions.app.primavera.PVResource;
import psdi.pssolutions.app.primavera.PVSessionRemote;
import psdi.pssolutions.app.primavera.PVSessionSetRemote;
import psdi.pssolutions.app.primavera.PvSql;
import psdi.pssolutions.app.primavera.PvTransactionMap;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Web client bean for the PM Application
 */
public class PVPMAppBean extends DataBean {
	/* Class to log messages to a file */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application." + "primavera");
	/**
	 * Message sink for every action of this bean; initialize() stamps it with the web user's name
	 * before any action runs.
	 */
	private PVLog log = PVLog.getInstance();

	private static int pvVersion = -1; // default
	/**
	 * One PVApi per bean, used by eps() for session population and by pvexport() for the cache and
	 * work order exports.
	 */
	private PVApi api = new PVApi();

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		log.setLoginUserName(sessionContext.getUserInfo().getUserName());
	}

	/*
	 * The eps() function populates the EPS session through the API, and displays necessary messages on the webclient
	 */
	public int eps() throws RemoteException, MXException {

		DBABuildRI pvConnectionInfo = null;
		// Session of the application bean; the PVSESSION set, the connection lookup and the API
		// call of eps() all use it.
		MXSession userSession = app.getAppBean().getMXSession();

		PVSessionSetRemote sessionSet = null;
		try {
			sessionSet = (PVSessionSetRemote) userSession.getMboSet("PVSESSION");
			String sUserName = new String(sessionSet.getUserInfo().getLoginUserName());

			// Now set connection details...
			pvConnectionInfo = PVConnection.setConnectionDetails(log, userSession, pvVersion);

			// Only a non-null, connected DBABuildRI lets the action go on; otherwise the messages
			// queued in the log are shown and -1 is returned.
			if ((pvConnectionInfo != null) && pvConnectionInfo.isConnected()) {
			} else {
				displayMessages(this.sessionContext, log);
				return -1;
			}

			// delete the PVSESSION Set for the current user
			sessionSet.setWhere("mx_session_status = 'EPS' and mx_username = '" + Conversion.parseSQLString(sUserName)
					+ "'");
			// The where clause limits the set to this user's rows in EPS status; reset re-queries
			// with it, and deleteAll plus save clears them so populateSessionApp starts from an
			// empty EPS session.
			sessionSet.reset();
			sessionSet.deleteAll();
			sessionSet.save();
		} catch (MXException e) {
			// The failure may come after the connection was opened, so the catch closes it when
			// present.
			log.write("PVPMActions.eps() Failed Failed getMboSet(PVSESSION)", 1);
			log.write(e.toString(), 1);
			if (pvConnectionInfo != null) {
				pvConnectionInfo.close();
			}
			displayMessages(this.sessionContext, log);
			return -1;
		}
		// Fills sessionSet with EPS rows read over the connection; on false the messages are
		// already queued in the log.
		if (!api.populateSessionApp(log, pvConnectionInfo, sessionSet, userSession)) {
			pvConnectionInfo.close();
			displayMessages(this.sessionContext, log);
			return -1;
		}
		log.write("", 1);
		log.info("TRANSACTION_OK", "");

		try {
			log.write("PVPMActions.eps() Save", 9);
			// Saving writes the newly populated rows; close and reset then release the set.
			sessionSet.save();
			sessionSet.close();
			sessionSet.reset();
		} catch (MXException e) {
			log.write("PVPMActions.eps() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			return -1;
		} catch (RemoteException e) {
			log.write("PVPMActions.eps() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			displayMessages(this.sessionContext, log);
			return -1;
		}

		// Pending Primavera transactions are closed and committed only while the connection is
		// still open, before the SDK commit and refresh.
		if (pvConnectionInfo != null) {
			if (pvConnectionInfo.isOpen()) {
				pvConnectionInfo.closeTransactions();
				pvConnectionInfo.commit();
			}
		}

		PvSql.commitSDK(log, pvConnectionInfo);
		PvSql.refresh(log, pvConnectionInfo);
		pvConnectionInfo.close();

		// reset re-queries this bean so it reflects the new EPS data, and the queued refresh event
		// redraws the page.
		reset();
		// Display any necessary message of type error, warning or info
		displayMessages(this.sessionContext, log);

		sessionContext.queueRefreshEvent();

		return 1;
	}

	/**
	 *
	 * The pvexport() function exports the selected records through the API, and displays necessary messages on the webclient
	 */
	public int pvexport() throws RemoteException, MXException {
		DBABuildRI pvConnectionInfo = null;
		long freeMemoryTest;
		PVResource pvResource = null;
		int pvWbsId = -1;

		// Object list records
		Vector listRecords = new Vector();

		Runtime runtime = Runtime.getRuntime();
		log.write("PVPMActions.export() Start", 1);

		// Rows to export come from the List tab's results bean; the PM record they belong to comes
		// from the application bean.
		ResultsBean listResultSet = app.getResultsBean();
		DataBean pmAppBean = app.getAppBean();

		PVSessionSetRemote pmSet = null;
		PVSessionSetRemote sessionSet = null;
		PVCacheSetRemote cacheSet = null;
		PVCacheSetRemote allCacheSet = null;
		MXSession userSession = null;

		try {
			// Both an empty list table and an empty selection show the table_noselectedrows
			// message and return -1 before any connection is opened.
			if (listResultSet == null || listResultSet.isEmpty()) {
				log.write("PVPMAppBean export() the List Table has no record", 1);
				Utility.showMessageBox(sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
				return -1;
			} else {
				listRecords = getListRecords(listResultSet);
				if (listRecords == null || listRecords.isEmpty()) {
					log.write("PVPMAppBean export() there is no record be selected", 1);
					Utility.showMessageBox(sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
					return -1;
				}
			}

			pmSet = (PVSessionSetRemote) pmAppBean.getMbo().getMboSet("PM_EPS");
			// The WBS id of the current PM_EPS row is the target passed to exportPMWoSet.
			pvWbsId = ((PVSessionRemote) pmSet.getMbo()).getInt("PV_WBS_ID");

			// Running gc before reading freeMemory makes the before and after figures comparable;
			// they are written to the log at level 9 only.
			runtime.gc();
			freeMemoryTest = runtime.freeMemory();
			log.write("PVPMActions.export() MXServer Available memory prior to pvexport() action: " + freeMemoryTest
					+ " bytes", 9);

			// get the User Session
			userSession = pmAppBean.getMXSession();
			// Get the list of Session entering pvexport() Action
			sessionSet = (PVSessionSetRemote) userSession.getMboSet("PVSESSION");
			// 1=2 is never true, so the set opens empty and holds only the session rows the export
			// adds.
			sessionSet.setWhere("1=2");
			sessionSet.reset();

			// Get the list of Calendars, Roles and Resources entering pvexport() Action
			cacheSet = (PVCacheSetRemote) userSession.getMboSet("PVCACHE");
			// Two views of PVCACHE: cacheSet is narrowed to calendar, role and resource rows,
			// allCacheSet to every row of the same Primavera URL.
			allCacheSet = (PVCacheSetRemote) userSession.getMboSet("PVCACHE");
		} catch (MXException e) {
			displayMessages(this.sessionContext, log);
			return -1;
		}

		// obtain/update the connection details
		pvConnectionInfo = PVConnection.setConnectionDetails(log, userSession, pvVersion);
		if ((pvConnectionInfo != null) && pvConnectionInfo.isConnected()) {
		} else {
			displayMessages(this.sessionContext, log);
			return -1;
		}

		boolean bExportCalendar = PVProperties.bExportCalendar;
		pvResource = new PVResource(userSession, pvVersion, pvConnectionInfo.excludeLaborResource(), bExportCalendar);

		cacheSet.setWhere("pv_url='" + Conversion.parseSQLString(pvConnectionInfo.getPvUrl())
				+ "' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
		// Both filters key on the connection's URL, so they can only be set after
		// setConnectionDetails has succeeded.
		cacheSet.reset();
		allCacheSet.setWhere("pv_url='" + Conversion.parseSQLString(pvConnectionInfo.getPvUrl()) + "'");
		allCacheSet.reset();

		// Resources are cached before the work orders go out, and exportPMWoSet receives the same
		// cache sets; either call returning false closes the connection and returns -1.
		try {
			// Ensure the Calendars, Roles and Resources are in cache
			if (!api.exportCacheResources(log, pvVersion, pvResource, pvConnectionInfo, userSession, cacheSet,
					allCacheSet)) {
				pvConnectionInfo.close();
				displayMessages(this.sessionContext, log);
				return -1;
			}
			if (!api.exportPMWoSet(log, pvVersion, pvWbsId, pvResource, pvConnectionInfo, userSession, sessionSet,
					listRecords, cacheSet, allCacheSet)) {
				pvConnectionInfo.close();
				displayMessages(this.sessionContext, log);
				return -1;
			}

			log.write("PVPMActions.export() Save", 1);
			// The bean is saved only after both exports succeed; then the list set and the PM_PROJ
			// set are re-queried so the table and its combo box show the exported state.
			pmAppBean.save();

			// we have alter the listtable, now reset() to refresh the list
			listResultSet.getMboSet().reset();
			// reset the MboSet PM_PROJ to re-lancer query populate the commbox
			((PVSessionSetRemote) pmAppBean.getMbo().getMboSet("PM_PROJ")).reset();

			// Session and cache rows added by the export are saved and closed, then every set used
			// here is reset.
			sessionSet.save();
			sessionSet.close();

			cacheSet.save();
			cacheSet.close();

			pmSet.reset();
			sessionSet.reset();
			cacheSet.reset();
			allCacheSet.reset();
			log.info("TRANSACTION_OK", "");

		} catch (MXException e) {
			mxLogger.error("PVPMActions.export() Failed to save/close RemoteMboSet");
			mxLogger.error(e.toString());
			log.write("PVPMActions.export() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			displayMessages(this.sessionContext, log);
			return -1;
		} catch (RemoteException e) {
			mxLogger.error("PVPMActions.export() Failed to save/close RemoteMboSet");
			mxLogger.error(e.toString());
			log.write("PVPMActions.export() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			displayMessages(this.sessionContext, log);
			return -1;
		}

		// Same commit sequence as eps(): close and commit transactions while open, then SDK
		// commit, refresh and close.
		if (pvConnectionInfo != null) {
			if (pvConnectionInfo.isOpen()) {
				pvConnectionInfo.closeTransactions();
				pvConnectionInfo.commit();
			}
		}

		freeMemoryTest = runtime.freeMemory();
		log.write("PVPMActions.export() MXServer Available memory after pvexport() action: " + freeMemoryTest
				+ " bytes", 9);

		/*
		 * Suggest garbage collection process to run at this point so that we can monitor memory consumption for this loop of code
		 */
		runtime.gc();
		freeMemoryTest = runtime.freeMemory();
		log.write("PVPMActions.export() MXServer Available memory after garbage collection for pvexport() action: "
				+ freeMemoryTest + " bytes", 9);

		log.write("PVPMActions.export() End ", 1);

		PvSql.commitSDK(log, pvConnectionInfo);
		PvSql.refresh(log, pvConnectionInfo);
		pvConnectionInfo.close();

		super.toggledetailstate(false);

		// Display any necessary message of type error, warning or info
		displayMessages(this.sessionContext, log);

		// Re-queries the bean's set once the export and its messages are done.
		reset();
		return 1;
	}

	/**
	 * The pvdelete() function is to delete the whole project from Primavera. Show messages on the webclient.
	 */
	public int pvdelete() throws RemoteException, MXException {

		String PV_PROJ_ID = null;
		DBABuildRI pvConnectionInfo = null;

		log.write("PVPMActions.pvdelete() Start", 1);

		DataBean pmAppBean = app.getAppBean();
		PVSessionSetRemote sessionSet = null;
		PVSessionSetRemote projSet = null;

		MXSession userSession = null;
		try {
			// get the User Session
			userSession = pmAppBean.getMXSession();
			// Get the list of Session
			sessionSet = (PVSessionSetRemote) userSession.getMboSet("PVSESSION");
			sessionSet.setWhere("1=2");
			sessionSet.reset();

			projSet = (PVSessionSetRemote) pmAppBean.getMbo().getMboSet("PM_PROJ");
			// The id is read from the current PM_PROJ row before the set is narrowed to that one
			// project.
			PV_PROJ_ID = projSet.getString("PV_PROJ_ID");
			projSet.setWhere("PV_PROJ_ID='" + Conversion.parseSQLString(PV_PROJ_ID) + "'");
			projSet.reset();
			// deleteAll only marks the rows; they are written by pmAppBean.save() after the
			// Primavera delete succeeds, so a failed remote delete returns -1 with nothing saved.
			projSet.deleteAll();
		} catch (MXException e) {
			mxLogger.error("PVPMActions.pvdelete() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC");
			mxLogger.error(e.toString());
			log.write("PVPMActions.pvdelete() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", 1);
			log.write(e.toString(), 1);
			displayMessages(this.sessionContext, log);
			return -1;
		}

		// obtain the connection details
		pvConnectionInfo = PVConnection.setConnectionDetails(log, userSession, pvVersion);
		if ((pvConnectionInfo != null) && pvConnectionInfo.isConnected()) {
		} else {
			displayMessages(this.sessionContext, log);
			return -1;
		}

		try {
			// Transactions start fresh and stop at the first error, so
			// getFirstTransactionWithException names the one that failed.
			pvConnectionInfo.initTransactions();
			pvConnectionInfo.stopAtFirstError(true);

			log.trace("PVPMActions.pvdelete(0) Deleting Project: " + PV_PROJ_ID);

			// delete the whole Project
			Transaction tr = new Transaction("DELETE_PROJECT", 5, 7);
			tr.buildMap(PvTransactionMap.objectMap_DeleteProject, PvTransactionMap.attributeMap_DeleteProject, null);
			// The DELETE_PROJECT transaction takes PvTransactionMap's delete-project maps and
			// selects the project by its Primavera id.
			tr.selectUsingPvId(PV_PROJ_ID);

			pvConnectionInfo.put(tr);
			if (!pvConnectionInfo.execTransactions()) {
				log.error("PVPMActions.pvdelete(1)", pvConnectionInfo.getFirstTransactionWithException().toString());
				pvConnectionInfo.close();
				displayMessages(this.sessionContext, log);
				return -1;
			}
			log.trace("PVPMActions.pvdelete(2) Deleted Project : " + PV_PROJ_ID);

			pmAppBean.save();
			projSet.reset();
			sessionSet.reset();
			log.info("TRANSACTION_OK", "");
		} catch (MXException e) {
			mxLogger.error("PVPMActions.pvdelete() Failed to save/close RemoteMboSet");
			mxLogger.error(e.toString());
			log.write("PVPMActions.pvdelete() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			// Display any necessary message of type error, warning or info
			displayMessages(this.sessionContext, log);
			return -1;
		} catch (RemoteException e) {
			log.write("PVPMActions.pvdelete() Failed to save/close RemoteMboSet", 1);
			mxLogger.error(e.toString());
			log.write("PVPMActions.pvdelete() Failed to save/close RemoteMboSet", 1);
			log.write(e.toString(), 1);
			pvConnectionInfo.close();
			// Display any necessary message of type error, warning or info
			displayMessages(this.sessionContext, log);
			return -1;
		}

		if (pvConnectionInfo != null) {
			if (pvConnectionInfo.isOpen()) {
				pvConnectionInfo.closeTransactions();
				pvConnectionInfo.commit();
			}
		}

		PvSql.commitSDK(log, pvConnectionInfo);
		PvSql.refresh(log, pvConnectionInfo);
		pvConnectionInfo.close();

		log.write("PVPMActions.pvdelete() End ", 1);

		// Display any necessary message of type error, warning or info
		displayMessages(this.sessionContext, log);

		reset();
		// After reset, the refresh event redraws the page without the deleted project.
		sessionContext.queueRefreshEvent();

		return 1;
	}

	/**
	 * The displayMessages() function is to Show error, warning or info messages on the webclient screen
	 */
	public void displayMessages(SessionContext sessionContext, PVLog Log) {
		PVMessage myMsg;
		WebClientEvent webClientEvent = sessionContext.getCurrentEvent();

		// The three vectors are the log's own lists, so clearing them at the end leaves the log
		// empty for the next action.
		Vector errors = Log.errors;
		Vector warnings = Log.warnings;
		Vector info = Log.info;
		Enumeration e;
		// Each loop breaks after its first element, so at most one message per severity is shown,
		// errors first; for example with 3 errors and 1 info, the first error and the info are
		// shown and all 4 are dropped.
		for (e = errors.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			// A message with an empty group is shown from the primavera message group.
			Utility.showMessageBox(webClientEvent, (myMsg.getGroup().equals("")) ? "primavera" : myMsg.getGroup(),
					myMsg.key, myMsg.message);
			break;
		}
		for (e = warnings.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			Utility.showMessageBox(webClientEvent, (myMsg.getGroup().equals("")) ? "primavera" : myMsg.getGroup(),
					myMsg.key, myMsg.message);
			break;
		}
		for (e = info.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			Utility.showMessageBox(webClientEvent, (myMsg.getGroup().equals("")) ? "primavera" : myMsg.getGroup(),
					myMsg.key, myMsg.message);
			break;
		}
		errors.removeAllElements();
		warnings.removeAllElements();
		info.removeAllElements();
	}

	/**
	 * The getListRecords() function is to get the actual MboSet for the selected records on the List Tab on the webclient screen
	 */
	public Vector getListRecords(ResultsBean listResultSet) {
		Vector listRecords = new Vector();
		try {
			if (listResultSet != null && !listResultSet.isEmpty()) {
				// With sub-select the results bean's selection is returned as is; otherwise getMbo
				// is called for j = 0, 1, 2 and so on until it returns null, collecting every row.
				if (listResultSet.useSubSelect()) {
					listRecords = listResultSet.getSelection();
				} else {
					MboRemote listMbo;
					for (int j = 0; (listMbo = listResultSet.getMbo(j)) != null; j++) {
						listRecords.addElement(listMbo);
					}
				}
			}
		} catch (MXException e) {
			// Failures are logged as GeneralError and the rows collected so far are returned,
			// possibly none, which pvexport treats as no selection.
			log.error("GeneralError", "PVPMAppBean.export() Failed to get PM Mbo \n" + e.toString());
		} catch (RemoteException e) {
			log.error("GeneralError", "PVPMAppBean.export() Failed to get PM Mbo \n" + e.toString());
		}
		return listRecords;
	}
}
