/* Stand-in for the host framework's psdi.app.jobplan.JobPlan: a job plan with its component sets (tasks, labor, tools, logic). */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class JobPlan extends Mbo implements JobPlanRemote
{
	public JobPlan(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/** The job plan's rows of a component object (e.g. JOBTASK) for the given org and site, in task order. */
	public MboSetRemote getJobPlanComponentSet(String objectName, String orgid, String siteid) throws MXException, RemoteException
	{
		MboSetRemote set = getMboSet("$JP" + objectName.toUpperCase(), objectName,
				"jpnum = :jpnum and (orgid = :orgid or orgid is null) and (siteid = :siteid or siteid is null)");
		if (objectName.equalsIgnoreCase("JOBTASK"))
		{
			set.setOrderBy("jptask");
			set.reset();
		}
		return set;
	}

	/** A component (task, labor, logic row) was added: the plan is marked changed, so it is saved with them. */
	public void componentAdded() throws MXException, RemoteException
	{
		setValue("CHANGEBY", getUserName(), 11L);
		setValue("CHANGEDATE", MXServer.getMXServer().getDate(), 11L);
	}
}
