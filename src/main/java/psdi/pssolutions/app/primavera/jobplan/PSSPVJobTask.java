/*
 * Job task whose delete and undelete carry its logic rows along. Both overrides search the owner's
 * SHOWJPLOGIC set and mark each row whose PRECTASK or SUCCTASK exactly equals this task's JPTASK.
 * Each then calls the inherited method.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTask;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVJobTask extends JobTask implements PSSPVJobTaskRemote 
{

	public PSSPVJobTask(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Delete the Primavera logic when deleting the job plan task.
	 */
	public void delete(long access) throws MXException, RemoteException {
		PSSPVJobLogicRemote temprecord = null;
		PSSPVJobLogicSetRemote tempSet = null;
		String jptask = this.getMboValue("JPTASK").getString();
		if(jptask != null)
		{
			// For example, deleting task 20 marks the rows 10 to 20 and 20 to 30, but leaves the
			// row 10 to 30 alone.
			tempSet = (PSSPVJobLogicSetRemote) this.getOwner().getMboSet("SHOWJPLOGIC");
			String temp1 = null;
			String temp2 = null;
			for (int i = 0; tempSet != null && i < tempSet.count(); i++) {
				temprecord = (PSSPVJobLogicRemote) tempSet.getMbo(i);
				temp1 = temprecord.getString("PRECTASK");
				temp2 = temprecord.getString("SUCCTASK");
				// The match is exact, so a row naming " 20" is not deleted along with task "20".
				if (jptask.equals(temp1) || jptask.equals(temp2)) {
					temprecord.delete();
				}
			}
		}
		super.delete(access);
	}
	
	
	/* (non-Javadoc)
	 * @see psdi.app.jobplan.JobTask#undelete()
	 * Undelete the Primavera logic when undeleting the job plan task.
	 */
	public void undelete() throws MXException, RemoteException
	{
		PSSPVJobLogicRemote temprecord = null;
		PSSPVJobLogicSetRemote tempSet = null;
		String jptask = this.getMboValue("JPTASK").getString();
		if(jptask != null)
		{
			tempSet = (PSSPVJobLogicSetRemote) this.getOwner().getMboSet("SHOWJPLOGIC");
			String temp1 = null;
			String temp2 = null;
			for (int i = 0; tempSet != null && i < tempSet.count(); i++) {
				temprecord = (PSSPVJobLogicRemote) tempSet.getMbo(i);
				temp1 = temprecord.getString("PRECTASK");
				temp2 = temprecord.getString("SUCCTASK");
				// The same exact match applies, so this restores the rows that delete marked, and
				// also any other row naming this task that was deleted separately.
				if (jptask.equals(temp1) || jptask.equals(temp2)) {
					temprecord.undelete();
				}
			}
		}
		super.undelete();
	}

}
