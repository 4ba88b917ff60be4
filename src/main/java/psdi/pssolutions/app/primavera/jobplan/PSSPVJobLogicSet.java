/*
 * Set of logic rows, each created as a PSSPVJobLogic. Its validate blocks a save when two
 * non-deleted rows in the owner's SHOWJPLOGIC set share the same predecessor, successor and type,
 * and then runs the inherited validation.
 */
package psdi.pssolutions.app.primavera.jobplan;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PSSPVJobLogicSet extends MboSet implements
		PSSPVJobLogicSetRemote {

	public PSSPVJobLogicSet(MboServerInterface mbosi) throws MXException,
			RemoteException {
		super(mbosi);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException {
		return new PSSPVJobLogic(mboset);
	}
	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#validate()
	 */
	public void validate() throws MXException, RemoteException {
		ArrayList strArr = new ArrayList();
		// Reads the owner's SHOWJPLOGIC set, so the duplicate check covers the rows held there.
		PSSPVJobLogicSetRemote jplogicset = (PSSPVJobLogicSetRemote) this
				.getOwner().getMboSet("SHOWJPLOGIC");
		String PRECTASK = null;
		String SUCCTASK = null;
		String type = null;
		PSSPVJobLogicRemote jplogic = null;
		for (int i = 0; jplogicset != null && i < jplogicset.count(); i++) {
			jplogic = (PSSPVJobLogicRemote) jplogicset.getMbo(i);
			// Rows marked for deletion are skipped, so deleting a row and re-adding the same logic
			// passes.
			if (jplogic.toBeDeleted())
				continue;
			PRECTASK = jplogic.getString("PRECTASK");
			SUCCTASK = jplogic.getString("SUCCTASK");
			type = jplogic.getString("TYPE");
			// For example, PRECTASK 10, SUCCTASK 20 and TYPE X give the key "10-20-X", and a
			// second row with that key throws duplicated_logic naming those three values.
			String tmpstr = PRECTASK + "-" + SUCCTASK + "-" + type;
			if (strArr.contains(tmpstr)) {
				throw new MXApplicationException("primavera_logic",
						"duplicated_logic", new String[] { PRECTASK, SUCCTASK,
								type });
			} else {
				strArr.add(tmpstr);
			}
		}
		strArr.clear();
		super.validate();
	}
}
