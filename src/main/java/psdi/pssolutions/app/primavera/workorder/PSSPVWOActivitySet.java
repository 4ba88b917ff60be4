/*
 * Activity set whose getMboInstance always returns PSSPVWOActivity, so each activity loaded
 * through it gets the export-aware delete, undelete and save.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivitySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVWOActivitySet extends WOActivitySet implements
		PSSPVWOActivitySetRemote {

	public PSSPVWOActivitySet(MboServerInterface msi) throws MXException,
			RemoteException {

		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new PSSPVWOActivity(ms);
	}

}
