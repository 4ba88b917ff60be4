/*
 * Sets the ESTDUR value of a forecast record when the field is initialised. It first resets ESTDUR
 * to zero, then checks that a JOBPLAN row with the record's JPNUM, SITEID and ORGID exists. Only
 * if one exists does it ask the record's own set for the duration and store that.
 */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PVFldWogenEstDur extends FldWogenEstDur {

	public PVFldWogenEstDur(MboValue p) throws MXException {
		super(p);
	}

	public void initValue() throws MXException, RemoteException {
		WogenForecast wm = (WogenForecast) getMboValue().getMbo();
		// Resetting first means a record with no JPNUM, or whose job plan is not found, ends with
		// ESTDUR 0.0.
		wm.setValue("ESTDUR", 0.0, 11L);
		if (wm.isNull("JPNUM"))
			return;

		WogenForecastSet wmSet = (WogenForecastSet) wm.getThisMboSet();
		String siteid = wm.getString("SITEID");
		String orgid = wm.getString("ORGID");
		String jpnum = wm.getString("JPNUM");
		double estDur = 0;

		MXServer mxServer = MXServer.getMXServer();
		JobPlanSetRemote jobPlanSet = (JobPlanSetRemote) mxServer.getMboSet("JOBPLAN",
				getMboValue().getMbo().getUserInfo());
		// Each single quote is doubled, so O'Brien becomes O''Brien inside the literal.
		jobPlanSet.setWhere("JPNUM = '" + jpnum.replace("'", "''") + "' " + " and SITEID = '"
				+ siteid.replace("'", "''") + "'" + " and ORGID = '" + orgid.replace("'", "''") + "'");
		jobPlanSet.reset();
		// The count is only an existence check; the duration itself comes from getEstDur, not from
		// the job plan rows read here.
		if (jobPlanSet != null && jobPlanSet.count() > 0)
			estDur = wmSet.getEstDur(jpnum, siteid, orgid);

		jobPlanSet.close();

		wm.setValue("ESTDUR", estDur, 11L);
	}
}
