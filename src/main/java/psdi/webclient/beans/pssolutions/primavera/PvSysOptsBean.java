/*
 * Copies the PSSPVWORKLOC value from this dialog's record onto the organizations in the user's
 * profile when the dialog is confirmed. beforedialogok sends the dialogok event first, then for
 * each organization name opens a fresh ORGANIZATION set, sets PSSPVWORKLOC on every row, logs it,
 * saves and closes the set.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.TreeSet;

import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PvSysOptsBean extends DataBean {
	private PVLog pvLog = PVLog.getInstance();

	public PvSysOptsBean() {
	}

	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		pvLog.setLoginUserName(sessionContext.getUserInfo().getUserName());
	}

	public int beforedialogok() throws MXException, RemoteException {
		Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));

		DataBean myBean = app.getAppBean();
		MXSession userSession = myBean.getMXSession();
		OrganizationSetRemote orgSet = null;
		MboRemote orgMbo = null;

		TreeSet orgs = (TreeSet) userSession.getProfile().getOrgs();
		String currOrgName;
		for (Iterator i = orgs.iterator(); i.hasNext();) {
			currOrgName = (String) i.next();
			orgSet = (OrganizationSetRemote) userSession.getMboSet("ORGANIZATION");

			// The &ALL& entry leaves the set unfiltered, so every organization row receives the
			// value.
			if (!currOrgName.equals("&ALL&")) {
				orgSet.setWhere("ORGID='" + Conversion.parseSQLString(currOrgName) + "'");
			}

			orgSet.reset();
			if (orgSet.count() > 0) {

				// getMbo returns null past the last row, which ends the loop.
				for (int j = 0; null != (orgMbo = orgSet.getMbo(j)); j++) {
					orgMbo.setValue("PSSPVWORKLOC", getString("PSSPVWORKLOC"));
					pvLog.write("PSSPVWORKLOC of Organization '" + orgMbo.getString("ORGID") + "' is set to be : "
							+ getString("PSSPVWORKLOC"));
				}
			}

			orgSet.save();
			orgSet.close();
		}

		return 1;
	}

}
