/* Stand-in for the host framework's psdi.app.person.PersonCal: a person calendar record (a plain business object over its table row) */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PersonCal extends psdi.mbo.Mbo implements PersonCalRemote
{
	public PersonCal(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
