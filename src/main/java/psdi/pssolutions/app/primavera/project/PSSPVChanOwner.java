/*
 * Row type of a non-persistent set, so its values live only in memory and are never saved to a
 * table.
 */
package psdi.pssolutions.app.primavera.project;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PSSPVChanOwner extends NonPersistentMbo implements NonPersistentMboRemote {

	public PSSPVChanOwner(MboSet mboset)
		throws MXException, RemoteException
	{
		super(mboset);
	}
	
}
