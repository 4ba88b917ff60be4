/*
 * Routes work plan service records to the export-tracking subclass: every mbo this set creates is
 * a CHPSSPVWPService, so its save also runs the WOPVSTATUS export check.
 */
package psdi.pssolutions.app.primavera.wpservice;

import java.rmi.RemoteException;

import psdi.app.workorder.WPServiceSet;
import psdi.app.workorder.WPServiceSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * WPServiceSet whose getMboInstance() returns CHPSSPVWPService mbos.
 * @see psdi.mbo.MboSet
 * @see psdi.mbo.MboSetRemote
 *
 */
@SuppressWarnings ("serial")
public class CHPSSPVWPServiceSet extends WPServiceSet implements WPServiceSetRemote {
	public CHPSSPVWPServiceSet(MboServerInterface ms)
			throws MXException, RemoteException {
		super(ms);
		
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance()
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// Passing ms ties each new mbo to this set.
		return new CHPSSPVWPService(ms);
	}

}
