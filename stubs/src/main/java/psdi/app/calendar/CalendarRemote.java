/* Stand-in for the host framework's psdi.app.calendar.CalendarRemote: remote view of a calendar record. */
package psdi.app.calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CalendarRemote extends MboRemote
{
	WorkPeriodSetRemote getWorkPeriodSet(Date date) throws MXException, RemoteException;
}
