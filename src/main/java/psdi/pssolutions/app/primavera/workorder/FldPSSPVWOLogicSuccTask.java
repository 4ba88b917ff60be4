/*
 * Mirrors the predecessor field for the successor side of a task-logic record. The lookup and the
 * matching use the owner's CHILDTASK set. A match fills the successor's description, work order
 * number and long description. validate refuses a task that would succeed itself, and initValue
 * derives the shown task id from MX_SUCC_ID.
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

public class FldPSSPVWOLogicSuccTask extends MAXTableDomain
{

	public FldPSSPVWOLogicSuccTask(MboValue mboValue)
		throws MXException, RemoteException
	{
		super(mboValue);
		super.setRelationship("WORKORDER", null);	
		String keys[] = {
			"MX_SUCC_TASKID"
		};
		String values[] = {
			"TASKID"
		};
		super.setLookupKeyMapInOrder(keys, values);
		getMboValue().setRequired(true);
	}

	public void validate()
		throws MXException, RemoteException
	{
		int succtaskid = getMboValue().getInt();
		int pretaskid = getMboValue("MX_PRED_TASKID").getInt();
		// Only equal nonzero ids fail: 7 and 7 throws, and 0 and 0 passes.
		if (succtaskid == pretaskid && (succtaskid != 0 || pretaskid != 0))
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
		// Matches against the same child-task set the lookup shows.
		WOSetRemote woset = (WOSetRemote)getMboValue().getMbo().getOwner().getMboSet("CHILDTASK");
		String taskid = getMboValue().getString();
		// The successor fields are cleared first. Blank input leaves them so and returns before
		// super.action.
		getMboValue("MX_SUCC_TASKDESC").setValue("", 11L);
		getMboValue("MX_SUCC_ID").setValue("", 11L);
		getMboValue("MX_SUCC_TASKDESC_LONGDESCRIPTION").setValue("", 11L);
		if (taskid == null || taskid.trim().length() == 0)
		{
			return;
		}
		WORemote wo = null;
		for (int i = 0; woset != null && i < woset.count(); i++)
		{
			wo = (WORemote)woset.getMbo(i);
			String taskid1 = wo.getString("TASKID");
			// Trimmed comparison; the first matching task is used, and no match leaves the fields empty.
			if (taskid1 == null || !taskid1.trim().equals(taskid.trim()))
				continue;
			getMboValue("MX_SUCC_TASKDESC").setValue(wo.getString("DESCRIPTION"), 11L);
			getMboValue("MX_SUCC_ID").setValue(wo.getString("WONUM"), 11L);
			getMboValue("MX_SUCC_TASKDESC_LONGDESCRIPTION").setValue(wo.getString("DESCRIPTION_LONGDESCRIPTION"), 11L);
			break;
		}

		// Runs for any non-blank id, even when no task matched.
		super.action();
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		// The list holds only the owner's child tasks.
		return getMboValue().getMbo().getOwner().getMboSet("CHILDTASK");
	}

	public void initValue()
		throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbo = mbv.getMbo();
		MboRemote owner = mbo.getOwner();
		// Returns early, skipping the inherited initialization, when the owner is missing or is
		// not a work order.
		if (owner == null || !(owner instanceof WO))
			return;
		String theNum = "";
		String wonum = mbo.getString("MX_SUCC_ID");
		WO wo = (WO)owner;
		// The task id is recomputed from the stored work order number on each load.
		theNum = wo.getParentMbo().getTaskForWonum(wonum);
		mbv.setValue(theNum, 11L);
		super.initValue();
	}
}
