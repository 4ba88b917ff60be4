package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlan;
import psdi.app.jobplan.JobPlanRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Custom Jobplan Class extended from JobPlan class
 */
public class PSSPVJobPlan extends JobPlan implements JobPlanRemote {

	public PSSPVJobPlan(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	
	
	/**
	 * Duplicate the job plan and copy its logics to the duplicate
	 */
	public MboRemote duplicate() throws MXException, RemoteException
	{
		MboRemote mbo = super.duplicate();
		// The logic rows are copied after super.duplicate(), so the new plan already exists to own
		// them.
		MboSetRemote jplogics = this.getMboSet("SHOWJPLOGIC");
		MboSetRemote mboSet = mbo.getMboSet("SHOWJPLOGIC");
		jplogics.copy(mboSet);
		return mbo;
	}
}
