/*
 * Adds a CLEARCACHE action to the work order application that drops cached Primavera calendars,
 * roles and resources for the current user's data source. It looks up the user's labor record in
 * their default organization to read PVDATASOURCE, clears the PVResource cache, deletes the
 * matching PVCACHE rows other than CRAFT entries, and saves. Messages queued in the PVLog are
 * shown through displayMessages, one per severity, after which the log is emptied. closeSet keeps
 * set cleanup from throwing, and the action returns 1 on success or -1 on failure.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVApi;
import psdi.pssolutions.app.primavera.PVCacheSetRemote;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVResource;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.workorder.WorkorderAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

/**
 * Web client bean for the Work Order Application
 */
public class PVWorkorderAppBean extends WorkorderAppBean {
	private PVLog log = PVLog.getInstance();
	private static int pvVersion = -1; // default

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		log.setLoginUserName(sessionContext.getUserInfo().getUserName());

	}

	public int CLEARCACHE() throws RemoteException, MXException {
		long freeMemoryTest;
		String sPV_URL = null;
		PVResource pvResource = null;

		log.write("PVWorkorderAppBean.CLEARCACHE() Start", 1);

		DataBean woAppBean = app.getAppBean();

		LaborSetRemote laborSet = null;
		PVCacheSetRemote cacheSet = null;

		// Running gc before reading freeMemory makes the before and after figures, logged at level
		// 9, comparable.
		Runtime.getRuntime().gc();
		freeMemoryTest = Runtime.getRuntime().freeMemory();
		log.write("PVWorkorderAppBean.CLEARCACHE() MXServer Available memory prior to CLEARCACHE() action: "
				+ freeMemoryTest + " bytes", 9);

		try {
			// get the User Session
			MXSession userSession = woAppBean.getMXSession();
			// Get the list of Labor
			laborSet = (LaborSetRemote) userSession.getMboSet("LABOR");

			UserInfo uInfo = laborSet.getUserInfo();

			String defaultOrg = laborSet.getProfile().getDefaultOrg();

			// Without a default org there is no labor lookup, so the action stops with a
			// GeneralError before touching the cache.
			if (defaultOrg == null || defaultOrg.trim().equals("")) {
				log.error(
						"GeneralError",
						"Clear Cache can not be executed since the current user "
								+ "has no a default site");
				displayMessages(log);
				closeSet(laborSet);
				return -1;
			}

			String sLaborCode = uInfo.getPersonId();

			// The labor criteria combine the user's person id with the default org; the same
			// string is logged below.
			laborSet.setWhere(PVApi.getLaborCriteria(sLaborCode, defaultOrg));

			log.write("PVWorkorderAppBean.CLEARCACHE() Labor Select Where:"
					+ PVApi.getLaborCriteria(sLaborCode, defaultOrg));

			// Only the first matching labor row supplies the URL; with no rows sPV_URL stays null.
			if (laborSet.count() > 0) {
				sPV_URL = laborSet.getMbo(0).getString("PVDATASOURCE");
				log.write("PVWorkorderAppBean.CLEARCACHE() MXServer Available memory prior to CLEARCACHE() sPvURL: "
						+ sPV_URL, 9);
			}

			// Default Context
			pvResource = new PVResource(userSession, pvVersion, false, true);
			cacheSet = (PVCacheSetRemote) userSession.getMboSet("PVCACHE");
			pvResource.clearCache();
			// The delete keeps CRAFT entries and is limited to calendar, role and resource rows of
			// that URL.
			cacheSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPV_URL) + "' and mx_obj_type != 'CRAFT' and "
					+ "PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
			cacheSet.deleteAll();
		} catch (MXException e) {
			log.error("GeneralError", "PVWorkorderAppBean.CLEARCACHE() Failed getMboSet's PVCACHE \n" + e.toString());
			displayMessages(log);
			closeSet(laborSet);
			closeSet(cacheSet);
			return -1;
		}

		try {
			// The work order bean is saved first, then the cache deletions are saved and the sets
			// released.
			woAppBean.save();
			cacheSet.save();
			cacheSet.close();
			cacheSet.reset();
			laborSet.reset();
			log.info("TRANSACTION_OK", "");

		} catch (MXException e) {
			log.error("GeneralError", "PVWorkorderAppBean.CLEARCACHE() Failed to save/close RemoteMboSet \n"
					+ e.toString());
			displayMessages(log);
			closeSet(cacheSet);
			return -1;
		} catch (RemoteException e) {
			log.error("GeneralError", "PVWorkorderAppBean.CLEARCACHE() Failed to save/close RemoteMboSet \n"
					+ e.toString());
			displayMessages(log);
			closeSet(cacheSet);
			return -1;
		} finally {
			// The labor set is closed whether the save succeeds or fails.
			closeSet(laborSet);
		}

		displayMessages(log);
		freeMemoryTest = Runtime.getRuntime().freeMemory();
		log.write("PVWorkorderAppBean.CLEARCACHE() MXServer Available memory after pvexport() action: "
				+ freeMemoryTest + " bytes", 9);
		/*
		 * Suggest garbage collection process to run at this point so that we can monitor memory consumption for this
		 * loop of code
		 */
		Runtime.getRuntime().gc();
		freeMemoryTest = Runtime.getRuntime().freeMemory();
		log.write(
				"PVWorkorderAppBean.CLEARCACHE() MXServer Available memory after garbage collection for pvexport() action: "
						+ freeMemoryTest + " bytes", 9);

		log.write("PVWorkorderAppBean.CLEARCACHE() End ", 1);

		sessionContext.queueRefreshEvent();

		return 1;
	}

	/**
	 * Closes the given set, logging any failure instead of throwing it.
	 */
	private void closeSet(MboSetRemote set) {
		// A null set, as when getMboSet failed before assignment, is ignored.
		if (set == null)
			return;
		try {
			set.close();
		} catch (MXException e) {
			log.write("PVWorkorderAppBean.closeSet() " + e.toString(), 9);
		} catch (RemoteException e) {
			log.write("PVWorkorderAppBean.closeSet() " + e.toString(), 9);
		}
	}

	/**
	 * Shows the first error, warning and info message of the given log on the webclient screen, then clears the
	 * messages of the log.
	 */
	public void displayMessages(PVLog Log) {
		PVMessage myMsg;

		Vector errors = Log.errors;
		Vector warnings = Log.warnings;
		Vector info = Log.info;
		Enumeration e;
		// Each loop breaks after its first element, so at most one message per severity is shown,
		// errors first, then all are cleared.
		for (e = errors.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			// Every message is shown from the primavera group, whatever group the message carries.
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", myMsg.key, myMsg.message);
			break;
		}
		for (e = warnings.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", myMsg.key, myMsg.message);
			break;
		}

		for (e = info.elements(); e.hasMoreElements();) {
			myMsg = (PVMessage) e.nextElement();
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", myMsg.key, myMsg.message);
			break;
		}
		errors.removeAllElements();
		warnings.removeAllElements();
		info.removeAllElements();
	}

}
