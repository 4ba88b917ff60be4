/*
 * Shows the predecessor task's short description as a read-only field, looked up at initialization
 * through the parent work order by the stored MX_PRED_ID.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVWOLogicPrecTaskDesc extends MAXTableDomain
{

	public FldPSSPVWOLogicPrecTaskDesc(MboValue mboValue)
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
		// With no work-order owner, the stored value stays and the inherited initialization is
		// skipped.
		if (owner == null || !(owner instanceof WO))
			return;
		String theDesc = "";
		String wonum = mbo.getString("MX_PRED_ID");
		WO wo = (WO)owner;
		// Needs both the owner and its parent to be PSSPVWO for the casts to succeed.
		PSSPVWO parentwo = (PSSPVWO)((PSSPVWO)wo).getParentMbo();
		theDesc = parentwo.getTaskInfoForWonum(wonum, "DESCRIPTION");
		mbv.setValue(theDesc, 11L);
		super.initValue();
	}
}
