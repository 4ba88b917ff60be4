/* Stand-in for the host framework's psdi.app.pm.virtual.WogenForecastSet: the non-persistent forecast built by PM.calcWork. */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;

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

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WogenForecast(ms);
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
