/*
 * Remote interface of the work-order set, exposing the export-flag setter.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSetRemote;

public interface PSSPVWOSetRemote extends WOSetRemote {
	
	/**
	 * Relationship through which PSSPVWOActivity reads its owner's logic links.
	 */
	public static final String SHOWWORKLOGIC = "SHOWWORKLOGIC";
	
	public void setExportFlag(boolean flagin) throws RemoteException;
}
