package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.person.PersonSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * CLASS NAME: PersonSet
 *<P>
 * This class matches the Person business object to the Person class.
 */
public class PersonSet extends psdi.app.person.PersonSet implements PersonSetRemote
{
	public PersonSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * getMboInstance
	 * <p>
	 * Match the Person business object to the Person class.
	 * @param ms MboSet
	 * @return Mbo - The mbo for the person class
	 * @throws MXException
	 * @throws RemoteException
	 * @see psdi.mbo.MboSet
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each record in the set is this package's Person, so saving it also marks the matching
		// PVCache rows.
		return new Person(ms);
	}
}
