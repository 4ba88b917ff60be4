/* Stand-in for the host framework's web-client psdi.webclient.system.beans.ResultsBean: the list of an
 * application (the app's set) with the records the user selected in it. */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ResultsBean extends DataBean {
	private final Vector selection = new Vector();

	/** Stand-in plumbing: select rows n of the list (the user's check boxes). */
	public void select(int n) throws MXException, RemoteException {
		MboRemote mbo = getMbo(n);
		if (mbo != null && !selection.contains(mbo))
			selection.addElement(mbo);
	}

	public void clearSelection() {
		selection.removeAllElements();
	}

	/** True when the user selected records: the action works on the selection instead of the whole list. */
	public boolean useSubSelect() {
		return !selection.isEmpty();
	}

	public MboRemote getMbo(int n) throws MXException, RemoteException {
		MboSetRemote set = getMboSet();
		return set == null ? null : set.getMbo(n);
	}

	public boolean isEmpty() throws MXException, RemoteException {
		MboSetRemote set = getMboSet();
		return set == null || set.isEmpty();
	}

	public Vector getSelection() throws MXException, RemoteException {
		return new Vector(selection);
	}

	/** The where clause of the whole list. */
	public String getCompleteWhere() throws MXException, RemoteException {
		return ((MboSet) getMboSet()).getCompleteWhere();
	}
}
