/* Stand-in for the host framework's psdi.app.pm.PM: a preventive-maintenance record that forecasts the work it would generate. */
package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.app.pm.virtual.WogenForecastSet;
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
		WogenForecastSet forecast = (WogenForecastSet) MXServer.getMXServer().getMboSet("WOGENFORECAST", getUserInfo());
		Date horizon = new Date(MXServer.getMXServer().getDate().getTime() + leadTime * DAY);
		addWork(forecast, this, "", horizon, withHierarchy);
		return forecast;
	}

	private void addWork(WogenForecastSet forecast, MboRemote pm, String parent, Date horizon, boolean withHierarchy)
			throws MXException, RemoteException
	{
		String pmnum = pm.getString("PMNUM");
		Date due = pm.isNull("NEXTDATE") ? MXServer.getMXServer().getDate() : pm.getDate("NEXTDATE");
		int frequency = pm.getInt("FREQUENCY");
		String first = null;
		for (int n = 1; !due.after(horizon); n++)
		{
			String wonum = pmnum + "-" + n;
			forecast.addRow(work(pm, wonum, parent, due));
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

	private Map<String, Object> work(MboRemote pm, String wonum, String parent, Date due)
			throws MXException, RemoteException
	{
		Map<String, Object> wo = new LinkedHashMap<String, Object>();
		wo.put("PMNUM", pm.getString("PMNUM"));
		wo.put("WONUM", wonum);
		wo.put("PARENT", parent);
		wo.put("JPNUM", pm.getString("JPNUM"));
		wo.put("SITEID", pm.getString("SITEID"));
		wo.put("ORGID", pm.getString("ORGID"));
		wo.put("DESCRIPTION", pm.getString("DESCRIPTION"));
		wo.put("STATUS", "WAPPR");
		wo.put("CALENDAR", pm.getString("CALENDAR"));
		wo.put("ISTASK", Boolean.FALSE);
		wo.put("TARGSTARTDATE", due);
		wo.put("TARGCOMPDATE", due);
		return wo;
	}
}
