/*
 * Job task set that builds PSSPVJobTask objects, so deletes and undeletes cascade to logic rows.
 * The description field classes cast the JOBTASK set to this class.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;

import psdi.app.jobplan.JobTaskSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVJobTaskSet extends JobTaskSet implements
		PSSPVJobTaskSetRemote {

	public PSSPVJobTaskSet(MboServerInterface mbosi) throws MXException,
			RemoteException {
		super(mbosi);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new PSSPVJobTask(mboset);
	}

}
