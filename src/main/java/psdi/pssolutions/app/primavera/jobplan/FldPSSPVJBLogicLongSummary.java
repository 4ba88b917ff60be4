/*
 * Fills a read-only long-description field on a logic row with the long description of the job
 * task that the row points to. initValue uses the predecessor task when the field is
 * PRECTASKDESC_LONGDESCRIPTION and the successor task for any other field name.
 * getLongDescfromJobPlan then searches the owner's JOBTASK_FOR_LOGIC set for a task whose JPTASK
 * matches after trimming.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTaskRemote;
import psdi.app.jobplan.JobTaskSet;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVJBLogicLongSummary extends MAXTableDomain {
	public FldPSSPVJBLogicLongSummary(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
		MboValue mbo = this.getMboValue();
		mbo.setReadOnly(true);
	}

	public void initValue() throws MXException, RemoteException {
		MboValue jobtaskmbo = this.getMboValue();
		MboRemote plmbo = jobtaskmbo.getMbo();
		String valueInfo = this.getMboValue().getName();
		String jobtask = null;
		if ("PRECTASKDESC_LONGDESCRIPTION".equals(valueInfo)) {
			jobtask = plmbo.getString("PRECTASK");
		} else {
			jobtask = plmbo.getString("SUCCTASK");
		}
		String longdescription = getLongDescfromJobPlan(jobtask);
		// A blank or unmatched task number gives null, so in that case the field is set to null.
		jobtaskmbo.setValue(longdescription, 11L);
		super.initValue();
	}

	public String getLongDescfromJobPlan(String jptask)
			throws MXException, RemoteException {
		JobTaskSet jobTaskSet = (JobTaskSet) this.getMboValue().getMbo()
				.getOwner().getMboSet("JOBTASK_FOR_LOGIC");
		if (jptask == null || jptask.trim().length() == 0)
			return null;
		String longdesc = null;
		JobTaskRemote jobTaskMbo = null;
		for (int i = 0; jobTaskSet != null && i < jobTaskSet.count(); i++) {
			jobTaskMbo = (JobTaskRemote) jobTaskSet.getMbo(i);
			String JPTASK = jobTaskMbo.getString("JPTASK");
			if (JPTASK == null)
				continue;
			// Both sides are trimmed, so a JPTASK of " 10" matches task "10", and the first match
			// wins.
			if (JPTASK.trim().equals(jptask.trim())) {
				longdesc = jobTaskMbo
						.getString("DESCRIPTION_LONGDESCRIPTION");
				break;
			}
		}
		return longdesc;
	}
}
