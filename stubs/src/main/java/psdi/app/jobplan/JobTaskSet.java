/* Stand-in for the host framework's psdi.app.jobplan.JobTaskSet: the set of job-plan tasks (a plain query over its table). */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class JobTaskSet extends MboSet implements JobTaskSetRemote
{
	public JobTaskSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new JobTask(ms);
	}
}
