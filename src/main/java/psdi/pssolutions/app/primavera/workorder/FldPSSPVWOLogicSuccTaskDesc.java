/*
 * Shows the successor task's description as a read-only field, resolved at initialization through
 * the parent work order from the stored MX_SUCC_ID.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVWOLogicSuccTaskDesc extends MAXTableDomain
{

	public FldPSSPVWOLogicSuccTaskDesc(MboValue mboValue)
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
		// A missing or non-work-order owner leaves the value untouched and skips the inherited
		// initialization.
		if (owner == null || !(owner instanceof WO))
			return;
		String theDesc = "";
		String wonum = mbo.getString("MX_SUCC_ID");
		WO wo = (WO)owner;
		// Both the owner and its parent are cast to PSSPVWO, so a different work-order class fails
		// here.
		PSSPVWO parentwo = (PSSPVWO)((PSSPVWO)wo).getParentMbo();
		theDesc = parentwo.getTaskInfoForWonum(wonum, "DESCRIPTION");
		mbv.setValue(theDesc, 11L);
		super.initValue();
	}
}
