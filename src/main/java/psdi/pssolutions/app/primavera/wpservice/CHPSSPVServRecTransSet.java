/*
 * Routes service-receipt transactions to the export-tracking subclass: every mbo this set creates
 * is a CHPSSPVServRecTrans, so its save also runs the WOPVSTATUS export check.
 */
package psdi.pssolutions.app.primavera.wpservice;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTransSet;
import psdi.app.labor.ServRecTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * ServRecTransSet whose getMboInstance() returns CHPSSPVServRecTrans mbos.
 * @see psdi.mbo.MboSet
 * @see psdi.mbo.MboSetRemote
 *
 */
@SuppressWarnings ("serial")
public class CHPSSPVServRecTransSet extends ServRecTransSet implements ServRecTransSetRemote {
	public CHPSSPVServRecTransSet(MboServerInterface ms)
			throws MXException, RemoteException {
		super(ms);
		
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance()
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// The set passes itself in, so each new mbo belongs to this set.
		return new CHPSSPVServRecTrans(ms);
	}

}
