/* Stand-in for the host framework's job-plan field of a work order: entering a job plan applies it (copyJobPlanToWorkPlan). */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldWOJpnum extends MboValueAdapter
{
	public FldWOJpnum(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if (!getMboValue().isNull())
			((WO) getMboValue().getMbo()).copyJobPlanToWorkPlan();
	}
}
