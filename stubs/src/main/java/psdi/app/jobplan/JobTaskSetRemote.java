/* Stand-in for the host framework's psdi.app.jobplan.JobTaskSetRemote: remote view of a set of job-plan tasks. */
package psdi.app.jobplan;

public interface JobTaskSetRemote extends psdi.mbo.MboSetRemote
{
}
