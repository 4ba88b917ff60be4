/*
 * Domain for a logic row's SUCCTASK field, which the constructor also marks required. Lookups come
 * from the owner's JOBTASK_FOR_LOGIC set, and a chosen task's JPTASK fills SUCCTASK. validate
 * rejects a successor equal to PRECTASK, and action copies the matching task's short and long
 * descriptions into SUCCTASKDESC and SUCCTASKDESC_LONGDESCRIPTION, mirroring
 * FldPSSPVJBLogicPrecTask.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTaskRemote;
import psdi.app.jobplan.JobTaskSet;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPSSPVJBLogicSuccTask extends MAXTableDomain {
	public FldPSSPVJBLogicSuccTask(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
		this.setRelationship("JOBTASK", null);
		String [] chilfields = new String[]{"SUCCTASK"};
		String [] parentfields = new String[]{"JPTASK"};
		// Maps SUCCTASK to JPTASK, so a task picked from the list is stored as that task's number.
		this.setLookupKeyMapInOrder(chilfields, parentfields);
		MboValue mbo = this.getMboValue();
		mbo.setRequired(true);
	}

	private static final String JOBTASK_FOR_LOGIC = "JOBTASK_FOR_LOGIC";

	public void validate() throws MXException, RemoteException {
		// Both values are compared as integers: SUCCTASK 20 with PRECTASK 20 throws, while 20 with
		// 10 passes. The PRECTASK domain makes the same check, so an equal pair is caught
		// whichever field changes.
		int succTask = this.getMboValue().getInt();
		int prectask = this.getMboValue("PRECTASK").getInt();
		// Throw exception if PrecTask = Succ Task, unless both are 0
		if (prectask == succTask && !(prectask == 0 && succTask == 0)) {
			throw new MXApplicationException("primavera_logic", "taskid");
		}

	}

	public void action() throws MXException, RemoteException {
		JobTaskSet jobTaskSet = (JobTaskSet) this.getMboValue().getMbo()
				.getOwner().getMboSet(JOBTASK_FOR_LOGIC);
		String succTask = this.getMboValue().getString();
		// Handle both null values and empty string values
		if(succTask == null || succTask.trim().length() == 0){
			getMboValue("SUCCTASKDESC").setValue("",11L);
			getMboValue("SUCCTASKDESC_LONGDESCRIPTION").setValue("",11L);
			return;
		}
		String desc = null;
		JobTaskRemote jobTaskMbo = null;
		// If no task matches, both description fields are left empty.
		getMboValue("SUCCTASKDESC").setValue("",11L);
		getMboValue("SUCCTASKDESC_LONGDESCRIPTION").setValue("",11L);
		for (int i= 0; jobTaskSet != null && i < jobTaskSet.count(); i++) {
			jobTaskMbo = (JobTaskRemote) jobTaskSet.getMbo(i);
			String JPTASK = jobTaskMbo.getString("JPTASK");
			if(JPTASK == null)
				continue;
			// Both sides are trimmed, so " 20" selects task "20", and only the first match is
			// used.
			if(JPTASK.trim().equals(succTask.trim())){
				 desc = jobTaskMbo.getString("DESCRIPTION");
				 getMboValue("SUCCTASKDESC").setValue(desc,11L);
				 desc = jobTaskMbo.getString("DESCRIPTION_LONGDESCRIPTION");
				 getMboValue("SUCCTASKDESC_LONGDESCRIPTION").setValue(desc,11L);
				break;
			}
		}
		super.action();
	}


	/**
	 * The lookup list is the same owner set that action searches for descriptions.
	 */
	public MboSetRemote getList() throws MXException, RemoteException{
		return this.getMboValue().getMbo().getOwner().getMboSet(JOBTASK_FOR_LOGIC);
	}
}
