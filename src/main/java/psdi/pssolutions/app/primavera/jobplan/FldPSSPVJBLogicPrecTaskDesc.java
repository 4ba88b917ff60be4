/*
 * Fills the read-only PRECTASKDESC field with the short description of the predecessor task, found
 * by an exact JPTASK match in the owning job plan's JOBTASK set. Nothing is set unless the owner
 * is a JobPlan and PRECTASK is non-empty.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVJBLogicPrecTaskDesc extends MAXTableDomain {
	public FldPSSPVJBLogicPrecTaskDesc(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
		MboValue mboValue = this.getMboValue();
		mboValue.setReadOnly(true);
	}

	public void initValue() throws MXException, RemoteException {
		MboValue mboValue = this.getMboValue(); // Attribute
		MboRemote mbo = mboValue.getMbo(); // MBO

		MboRemote parent = mbo.getOwner();
		if (parent != null && parent instanceof JobPlan) {
			String prectask = mbo.getString("PRECTASK");
			// An empty PRECTASK returns before the inherited initValue runs, which leaves the
			// field untouched.
			if (prectask == null || prectask.equals("")) {
				return;
			}

			PSSPVJobTaskSet jobtasks = (PSSPVJobTaskSet) ((JobPlan) parent)
					.getMboSet("JOBTASK");

			if (jobtasks != null) {
				for (int i = 0; jobtasks != null && i < jobtasks.count(); i++) {
					// This comparison does no trimming, so a JPTASK of " 10" does not match
					// PRECTASK "10".
					if (prectask.equals(jobtasks.getMbo(i).getString("JPTASK"))) {
						mboValue.setValue(jobtasks.getMbo(i).getString(
								"DESCRIPTION"), 11L);
						break;
					}
				}
			}
			super.initValue();
		}
	}
}
