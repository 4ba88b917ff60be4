/* Stand-in for the host framework's psdi.app.pm.PM: a preventive-maintenance record that forecasts the work it would generate. */
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboEngine;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PM extends Mbo implements PMRemote
{
	private static final long DAY = 24L * 3600 * 1000;

	public PM(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * The WOGENFORECAST set of the work orders this PM (and, with withHierarchy, the PMs under it)
	 * would generate from NEXTDATE (today when empty) every FREQUENCY days up to today + leadTime
	 * days: one row per work order, with its PM's job plan (JPNUM; ESTDUR from the job plan's duration),
	 * under the first work order of the parent PM.
	 */
	public MboSetRemote calcWork(boolean withHierarchy, int leadTime) throws MXException, RemoteException
	{
		MboSetRemote forecast = MXServer.getMXServer().getMboSet("WOGENFORECAST", getUserInfo());
		Date horizon = new Date(MXServer.getMXServer().getDate().getTime() + leadTime * DAY);
		addWork(forecast, this, "", horizon, withHierarchy);
		return forecast;
	}

	private void addWork(MboSetRemote forecast, MboRemote pm, String parent, Date horizon, boolean withHierarchy)
			throws MXException, RemoteException
	{
		String pmnum = pm.getString("PMNUM");
		Date due = pm.isNull("NEXTDATE") ? MXServer.getMXServer().getDate() : pm.getDate("NEXTDATE");
		int frequency = pm.getInt("FREQUENCY");
		String first = null;
		for (int n = 1; !due.after(horizon); n++)
		{
			String wonum = pmnum + "-" + n;
			MboRemote wo = forecast.add();
			setWork(wo, pm, wonum, parent, pm.getString("DESCRIPTION"), false, due);
			wo.setValue("JPNUM", pm.getString("JPNUM"), 11L);
			MboEngine.initValues(wo);
			if (first == null)
				first = wonum;
			if (frequency <= 0)
				break;
			due = new Date(due.getTime() + frequency * DAY);
		}
		if (!withHierarchy || first == null)
			return;
		MboSetRemote children = MXServer.getMXServer().getMboSet("PM", getUserInfo());
		SqlFormat sf = new SqlFormat(pm, "parent = :1 and siteid = :2");
		sf.setObject(1, "PM", "PARENT", pmnum);
		sf.setObject(2, "PM", "SITEID", pm.getString("SITEID"));
		children.setWhere(sf.format());
		children.reset();
		MboRemote child;
		for (int i = 0; (child = children.getMbo(i)) != null; i++)
			addWork(forecast, child, first, horizon, true);
		children.close();
	}

	private void setWork(MboRemote wo, MboRemote pm, String wonum, String parent, String description, boolean task, Date due)
			throws MXException, RemoteException
	{
		wo.setValue("PMNUM", pm.getString("PMNUM"), 11L);
		wo.setValue("WONUM", wonum, 11L);
		wo.setValue("PARENT", parent, 11L);
		wo.setValue("SITEID", pm.getString("SITEID"), 11L);
		wo.setValue("ORGID", pm.getString("ORGID"), 11L);
		wo.setValue("DESCRIPTION", description, 11L);
		wo.setValue("STATUS", "WAPPR", 11L);
		wo.setValue("CALENDAR", pm.getString("CALENDAR"), 11L);
		wo.setValue("ISTASK", task, 11L);
		wo.setValue("TARGSTARTDATE", due, 11L);
		wo.setValue("TARGCOMPDATE", due, 11L);
	}
}
