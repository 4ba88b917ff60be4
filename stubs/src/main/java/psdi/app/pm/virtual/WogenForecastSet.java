/* Stand-in for the host framework's psdi.app.pm.virtual.WogenForecastSet: the non-persistent forecast built by PM.calcWork. */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WogenForecastSet extends MboSet implements WogenForecastSetRemote
{
	public WogenForecastSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** Values of the row being added, given to it before its field classes initialise (as a fetched row's). */
	private Map<String, Object> next;

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		WogenForecast wo = new WogenForecast(ms);
		if (next != null)
			for (Map.Entry<String, Object> e : next.entrySet())
			{
				if (e.getValue() instanceof Date)
					wo.setValue(e.getKey(), (Date) e.getValue(), 11L);
				else if (e.getValue() instanceof Boolean)
					wo.setValue(e.getKey(), ((Boolean) e.getValue()).booleanValue(), 11L);
				else
					wo.setValue(e.getKey(), (String) e.getValue(), 11L);
			}
		return wo;
	}

	/** Adds a forecast row with these values. */
	public MboRemote addRow(Map<String, Object> values) throws MXException, RemoteException
	{
		next = values;
		try
		{
			return add();
		}
		finally
		{
			next = null;
		}
	}

	/** The duration (JPDURATION) of the job plan with these keys, 0 when there is none. */
	public double getEstDur(String jpnum, String siteid, String orgid) throws MXException, RemoteException
	{
		MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", getUserInfo());
		SqlFormat sf = new SqlFormat(getUserInfo(), "jpnum = :1 and siteid = :2 and orgid = :3");
		sf.setObject(1, "JOBPLAN", "JPNUM", jpnum);
		sf.setObject(2, "JOBPLAN", "SITEID", siteid);
		sf.setObject(3, "JOBPLAN", "ORGID", orgid);
		plans.setWhere(sf.format());
		plans.reset();
		MboRemote plan = plans.getMbo(0);
		double dur = plan == null ? 0 : plan.getDouble("JPDURATION");
		plans.close();
		return dur;
	}

	/** Drops the forecast rows from memory. */
	public void dispose() throws MXException, RemoteException
	{
		clear();
		close();
	}
}
