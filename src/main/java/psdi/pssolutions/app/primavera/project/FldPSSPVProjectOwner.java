/*
 * Restricts a project-owner field to users that are set up with Primavera login details, and
 * copies the chosen USERID into PVPROJECTOWNER.
 */
package psdi.pssolutions.app.primavera.project;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPSSPVProjectOwner extends MAXTableDomain
{

	public FldPSSPVProjectOwner(MboValue value)
	{
		super(value);
		super.setRelationship("MAXUSER", null);
		String keys[] = {
			"PVPROJECTOWNER"
		};
		String values[] = {
			"USERID"
		};
		super.setLookupKeyMapInOrder(keys, values);
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		MboSetRemote result = super.getMboSet("");
		// A user is listed only if its person has a labor row where all three of pvusername,
		// pvuserpassword and psspvprimdbname are non-null.
		result.setWhere("personid in (select personid from person where personid in(select personid from labor where pvusername is not null and pvuserpassword is not null and psspvprimdbname is not null))");
		result.reset();
		return result;
	}
}
