/* Stand-in for the host framework's psdi.app.calendar.Calendar: a calendar record, with the work periods of one day. */
package psdi.app.calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class Calendar extends Mbo implements CalendarRemote
{
	public Calendar(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** The WORKPERIOD rows of this calendar and org on the day of the given date, by start time. */
	public WorkPeriodSetRemote getWorkPeriodSet(Date date) throws MXException, RemoteException
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(date);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		Date day = c.getTime();
		c.add(java.util.Calendar.DATE, 1);
		WorkPeriodSetRemote set = (WorkPeriodSetRemote) MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
		SqlFormat sf = new SqlFormat(this, "calnum = :1 and orgid = :2 and workdate >= :3 and workdate < :4");
		sf.setObject(1, "WORKPERIOD", "CALNUM", getString("CALNUM"));
		sf.setObject(2, "WORKPERIOD", "ORGID", getString("ORGID"));
		sf.setDate(3, day);
		sf.setDate(4, c.getTime());
		set.setWhere(sf.format());
		set.setOrderBy("starttime");
		set.reset();
		return set;
	}
}
