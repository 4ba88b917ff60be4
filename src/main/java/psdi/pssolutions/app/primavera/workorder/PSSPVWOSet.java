/*
 * Work-order set that builds PSSPVWO objects and holds a flag marking whether the set is to be
 * exported.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVWOSet extends WOSet implements PSSPVWOSetRemote {

	public PSSPVWOSet(MboServerInterface msi) throws MXException,
			RemoteException {
		super(msi);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PSSPVWO(ms);
	}

	/**
	 * Starts false. It is written through setExportFlag, which the remote interface exposes, and
	 * read through getExportFlag.
	 */
	private boolean tobeExported = false;

	public void setExportFlag(boolean flagin) {
		tobeExported = flagin;
	}

	public boolean getExportFlag() {
		return tobeExported;
	}
}
