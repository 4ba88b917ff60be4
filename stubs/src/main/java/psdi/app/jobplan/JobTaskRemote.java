/* Stand-in for the host framework's psdi.app.jobplan.JobTaskRemote: remote view of a job-plan task. */
package psdi.app.jobplan;

public interface JobTaskRemote extends psdi.mbo.MboRemote
{
}
