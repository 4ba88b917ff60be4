/*
 * Non-persistent set whose rows are PSSPVChanOwner objects held only in memory.
 */
package psdi.pssolutions.app.primavera.project;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PSSPVChanOwnerSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public PSSPVChanOwnerSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}
	
	/**
	 * The framework calls this factory for each row it adds or loads into the set.
	 */
	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new PSSPVChanOwner(ms);
	}
}
