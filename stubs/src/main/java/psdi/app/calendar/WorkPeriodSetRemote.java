/* Stand-in for the host framework's psdi.app.calendar.WorkPeriodSetRemote: remote view of a set of work period records */
package psdi.app.calendar;

public interface WorkPeriodSetRemote extends psdi.mbo.MboSetRemote
{
}
