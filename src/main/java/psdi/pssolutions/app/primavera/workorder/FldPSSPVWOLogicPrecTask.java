/*
 * Handles the predecessor task id on a task-logic record. Lookups and matching both use the
 * owner's CHILDTASK set, so only tasks of the owning work order can be chosen. Choosing a task
 * fills the predecessor's description, work order number and long description. validate stops a
 * task from preceding itself, and initValue rebuilds the shown task id from the stored work order
 * number.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPSSPVWOLogicPrecTask extends MAXTableDomain
{
	
	public FldPSSPVWOLogicPrecTask(MboValue mboValue)
		throws MXException, RemoteException
	{
		super(mboValue);
		setRelationship("WORKORDER", null);
		String keys[] = {
			"MX_PRED_TASKID"
		};
		String values[] = {
			"TASKID"
		};
		setLookupKeyMapInOrder(keys, values);
		getMboValue().setRequired(true);
	}

	public void validate()
		throws MXException, RemoteException
	{
		int pretaskid = getMboValue().getInt();
		int succtaskid = getMboValue("MX_SUCC_TASKID").getInt();
		// Equal ids are refused only when they are nonzero: 10 and 10 throws, while two zeros pass
		// so that two empty fields do not block each other.
		if (pretaskid == succtaskid && (pretaskid != 0 || succtaskid != 0))
		{
			throw new MXApplicationException("primavera_logic", "taskid");
		} else
		{
			super.validate();
			return;
		}
	}

	public void action()
		throws MXException, RemoteException
	{
		// The same relationship getList returns, so matching runs against the rows the lookup
		// offered.
		WOSetRemote woset = (WOSetRemote)getMboValue().getMbo().getOwner().getMboSet("CHILDTASK");
		String taskid = getMboValue().getString();
		// The three dependent fields are cleared first. A blank task id leaves them so and skips
		// super.action.
		getMboValue("MX_PRED_TASKDESC").setValue("", 11L);
		getMboValue("MX_PRED_ID").setValue("", 11L);
		getMboValue("MX_PRED_TASKDESC_LONGDESCRIPTION").setValue("", 11L);
		if (taskid == null || taskid.trim().length() == 0)
		{
			return;
		}
		WORemote wo = null;
		for (int i = 0; woset != null && i < woset.count(); i++)
		{
			wo = (WORemote)woset.getMbo(i);
			String taskid1 = wo.getString("TASKID");
			// Compared after trimming, so 10 matches " 10 "; the first match wins, and no match
			// leaves the dependent fields empty.
			if (taskid1 == null || !taskid1.trim().equals(taskid.trim()))
				continue;
			getMboValue("MX_PRED_TASKDESC").setValue(wo.getString("DESCRIPTION"), 11L);
			getMboValue("MX_PRED_ID").setValue(wo.getString("WONUM"), 11L);
			getMboValue("MX_PRED_TASKDESC_LONGDESCRIPTION").setValue(wo.getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
			break;
		}

		// Reached after a non-blank id, whether or not a task matched.
		super.action();
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		// The lookup lists the owner's child tasks, not the whole WORKORDER table named in the
		// constructor.
		return getMboValue().getMbo().getOwner().getMboSet("CHILDTASK");
	}

	public void initValue()
		throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		MboRemote owner = mbo.getOwner();
		// Without a work-order owner the field keeps its stored value, and the inherited
		// initialization is skipped.
		if (owner == null || !(owner instanceof WO))
			return;
		String theNum = "";
		String wonum = mbo.getString("MX_PRED_ID");
		WO wo = (WO)owner;
		// The shown task id comes from MX_PRED_ID each time the record loads, so it follows the
		// stored work order number rather than a saved task id.
		theNum = wo.getParentMbo().getTaskForWonum(wonum);
		mbv.setValue(theNum, 11L);
		super.initValue();
	}
}
