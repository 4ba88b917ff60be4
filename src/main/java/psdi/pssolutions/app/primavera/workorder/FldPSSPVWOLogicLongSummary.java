/*
 * Fills a read-only long-description field for a predecessor or successor link from the task it
 * points to. The value is computed at initialization from the parent work order and is never typed
 * in.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVWOLogicLongSummary extends MAXTableDomain
{

	public FldPSSPVWOLogicLongSummary(MboValue mboValue)
		throws MXException, RemoteException
	{
		super(mboValue);
		getMboValue().setReadOnly(true);
	}

	public void initValue()
		throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		MboRemote owner = mbo.getOwner();
		// Outside a work-order owner the field keeps its stored value, and the inherited
		// initialization does not run.
		if (owner == null || !(owner instanceof WO))
			return;
		String theDesc = "";
		String id = getMboValue().getName();
		String taskid = null;
		// The field name picks the side: the predecessor field reads MX_PRED_ID, and every other
		// name falls back to MX_SUCC_ID.
		if ("MX_PRED_TASKDESC_LONGDESCRIPTION".equals(id))
			taskid = mbo.getString("MX_PRED_ID");
		else
			taskid = mbo.getString("MX_SUCC_ID");
		WO wo = (WO)owner;
		// The owner and its parent must both be PSSPVWO, or the casts fail.
		PSSPVWO parentwo = (PSSPVWO)((PSSPVWO)wo).getParentMbo();
		theDesc = parentwo.getTaskInfoForWonum(taskid, "DESCRIPTION_LONGDESCRIPTION");
		mbv.setValue(theDesc, 11L);
		super.initValue();
	}
}
