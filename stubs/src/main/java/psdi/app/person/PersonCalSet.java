/* Stand-in for the host framework's psdi.app.person.PersonCalSet: the set of person calendar records (a plain query over its table) */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonCalSet extends psdi.mbo.MboSet implements PersonCalSetRemote
{
	public PersonCalSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PersonCal(ms);
	}
}
