/* Stand-in for the host framework's psdi.app.jobplan.JobTask: a job-plan task; a new one takes its plan's keys. */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JobTask extends Mbo implements JobTaskRemote
{
	public JobTask(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner instanceof JobPlanRemote)
		{
			setValue("JPNUM", owner.getString("JPNUM"), 11L);
			setValue("JOBPLANID", owner.getString("JOBPLANID"), 11L);
			setValue("ORGID", owner.getString("ORGID"), 11L);
			setValue("SITEID", owner.getString("SITEID"), 11L);
			((JobPlanRemote) owner).componentAdded();
		}
	}
}
