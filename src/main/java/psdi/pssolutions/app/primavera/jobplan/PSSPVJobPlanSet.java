/*
 * Job plan set that builds PSSPVJobPlan objects, so plans loaded through it copy their SHOWJPLOGIC
 * logic rows when duplicated.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobPlanSet;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVJobPlanSet extends JobPlanSet implements JobPlanSetRemote {

	public PSSPVJobPlanSet(MboServerInterface mbosi) throws MXException,
			RemoteException {
		super(mbosi);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new PSSPVJobPlan(mboset);
	}

}
