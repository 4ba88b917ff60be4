/* Stand-in for the host framework's psdi.app.calendar.CalendarSetRemote: remote view of a set of calendar records. */
package psdi.app.calendar;

public interface CalendarSetRemote extends psdi.mbo.MboSetRemote
{
}
