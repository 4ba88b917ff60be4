/* Stand-in for the host framework's psdi.app.calendar.WorkPeriodRemote: remote view of a work period record */
package psdi.app.calendar;

public interface WorkPeriodRemote extends psdi.mbo.MboRemote
{
}
