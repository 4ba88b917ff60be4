/* Stand-in for the host framework's psdi.app.jobplan.JobPlanSetRemote: remote view of a set of job plans. */
package psdi.app.jobplan;

public interface JobPlanSetRemote extends psdi.mbo.MboSetRemote
{
}
