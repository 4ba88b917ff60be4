/*
 * Supplies the lookup list and validation for a project-name field from PVSESSION rows. Picking a
 * session copies its short name, user name and session id into three fields of the current record,
 * and the list offers only sessions with status EXP_PROJ.
 */
package psdi.pssolutions.app.primavera.project;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.PVSessionSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldPSSPVProjectName extends MAXTableDomain
{

	public FldPSSPVProjectName(MboValue mboValue)
	{
		super(mboValue);
		setRelationship("PVSESSION", null);
		setLookupKeyMapInOrder(new String[] {
			"PVPROJECTNAME", "MX_USERNAME", "PVSESSIONID_V"
		}, new String[] {
			"PV_PROJ_SHORT_NAME", "MX_USERNAME", "PVSESSIONID"
		});
	}

	public MboSetRemote getList()
		throws MXException, RemoteException
	{
		// A new session set is opened for the current record's user on each call; reset after
		// setWhere makes it requery with the status filter before it is returned.
		PVSessionSet sessionSet = (PVSessionSet)MXServer.getMXServer().getMboSet("pvsession", getMboValue().getMbo().getUserInfo());
                sessionSet.initialised = true;
                sessionSet.setWhere("mx_session_status='EXP_PROJ'");
                sessionSet.reset();
		return sessionSet;
	}

	public void validate()
		throws MXException, RemoteException
	{
		// The related set is reset and fetched again before the inherited check runs.
		PVSessionSetRemote mboSet = (PVSessionSetRemote)super.getMboSet("", "");
		mboSet.reset();
		mboSet.isEmpty();
		super.validate();
	}

}
