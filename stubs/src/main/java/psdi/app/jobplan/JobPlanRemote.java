/* Stand-in for the host framework's psdi.app.jobplan.JobPlanRemote: remote view of a job plan. */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface JobPlanRemote extends MboRemote
{
	void componentAdded() throws MXException, RemoteException;
}
