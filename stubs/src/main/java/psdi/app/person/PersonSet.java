/* Stand-in for the host framework's psdi.app.person.PersonSet: the set of person records (a plain query over its table) */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonSet extends psdi.mbo.MboSet implements PersonSetRemote
{
	public PersonSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Person(ms);
	}
}
