/*
 * Domain for a logic row's PRECTASK field, whose lookup list is the owner's JOBTASK_FOR_LOGIC set.
 * A chosen task's JPTASK fills PRECTASK. validate rejects a predecessor equal to the row's
 * SUCCTASK, and action copies the matching task's short and long descriptions into PRECTASKDESC
 * and PRECTASKDESC_LONGDESCRIPTION. FldPSSPVJBLogicSuccTask mirrors this for the successor side.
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

public class FldPSSPVJBLogicPrecTask extends MAXTableDomain {
	public FldPSSPVJBLogicPrecTask(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
		// Maps PRECTASK to JPTASK, so a task picked from the list is stored as that task's number.
		this.setRelationship("JOBTASK", null);
		String [] chilfields = new String[]{"PRECTASK"};
		String [] parentfields = new String[]{"JPTASK"};
		this.setLookupKeyMapInOrder(chilfields, parentfields);

	}

	private static final String JOBTASK_FOR_LOGIC = "JOBTASK_FOR_LOGIC";

	public void validate() throws MXException, RemoteException {
		// Both values are compared as integers: PRECTASK 10 with SUCCTASK 10 throws, while 10 with
		// 20 passes.
		int prectask = this.getMboValue().getInt();
		int succTask = this.getMboValue("SUCCTASK").getInt();
		// Throw exception if PrecTask = Succ Task, unless both are 0
		if (prectask == succTask && !(prectask == 0 && succTask == 0)) {
			throw new MXApplicationException("primavera_logic", "taskid");
		}

	}

	public void action() throws MXException, RemoteException {
		JobTaskSet jobTaskSet = (JobTaskSet) this.getMboValue().getMbo()
				.getOwner().getMboSet(JOBTASK_FOR_LOGIC);
		String precTask = this.getMboValue().getString();
		// Handle both null values and empty string values
		if(precTask == null || precTask.trim().length() == 0){
			getMboValue("PRECTASKDESC").setValue("",11L);
			getMboValue("PRECTASKDESC_LONGDESCRIPTION").setValue("",11L);
			return;
		}
		String desc = null;
		JobTaskRemote jobTaskMbo = null;
		// If no task matches, both description fields are left empty.
		getMboValue("PRECTASKDESC").setValue("",11L);
		getMboValue("PRECTASKDESC_LONGDESCRIPTION").setValue("",11L);
		for (int i= 0; jobTaskSet != null && i < jobTaskSet.count(); i++) {
			jobTaskMbo = (JobTaskRemote) jobTaskSet.getMbo(i);
			String JPTASK = jobTaskMbo.getString("JPTASK");
			if(JPTASK == null)
				continue;
			// Both sides are trimmed, so " 10" selects task "10", and the loop stops at the first
			// match.
			if(JPTASK.trim().equals(precTask.trim())){
				 desc = jobTaskMbo.getString("DESCRIPTION");
				 getMboValue("PRECTASKDESC").setValue(desc,11L);
				 desc = jobTaskMbo.getString("DESCRIPTION_LONGDESCRIPTION");
				 getMboValue("PRECTASKDESC_LONGDESCRIPTION").setValue(desc,11L);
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
