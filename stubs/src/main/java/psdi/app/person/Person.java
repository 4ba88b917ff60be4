/* Stand-in for the host framework's psdi.app.person.Person: a person record (a plain business object over its table row) */
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Person extends psdi.mbo.Mbo implements PersonRemote
{
	public Person(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
