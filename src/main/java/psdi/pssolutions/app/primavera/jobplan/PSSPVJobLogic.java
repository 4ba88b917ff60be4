/*
 * Logic row held under a job plan. add stamps the row with the owning plan's ORGID, SITEID, JPNUM
 * and JOBPLANID and then notifies the plan. propagateKeyValue keeps JPNUM in step with the parent,
 * and skipCopyField keeps both plan keys from being copied from a source row.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PSSPVJobLogic extends Mbo implements PSSPVJobLogicRemote
{

	public PSSPVJobLogic(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * add new component
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		
		String ORGID = getOwner().getString("ORGID");
		String SITEID = getOwner().getString("SITEID");
		setValue("ORGID", ORGID);
		setValue("SITEID", SITEID);
		
		// The cast requires the owner to be a job plan; any other owner fails here, after ORGID
		// and SITEID have already been set.
		JobPlanRemote parent = (JobPlanRemote) getOwner();
		String JPNUM = parent.getString("JPNUM");
		String JOBPLANID = getOwner().getString("JOBPLANID");
		setValue("JPNUM", JPNUM);
		setValue("JOBPLANID",JOBPLANID);
		parent.componentAdded();
	}

	public void propagateKeyValue(String keyName, String keyValue) throws MXException,
			RemoteException
	{
		if (keyName.equalsIgnoreCase("jpnum"))
		{
			// Only a key named jpnum, matched in any case, is propagated, and it is written
			// without access checks.
			setValue("jpnum", keyValue, NOACCESSCHECK);
		}
	}

	protected boolean skipCopyField(MboValueInfo mboValueInfo)
		throws RemoteException, MXException
	{
		// A copied row therefore keeps the plan keys it got from its own owner, not those of the
		// source plan.
		if (mboValueInfo.getName().equalsIgnoreCase("jpnum"))
		{
			return true;
		}
		else if (mboValueInfo.getName().equalsIgnoreCase("jobplanid"))
		{
			return true;
		}
		return false;
	}
}
