/* Stand-in for the host framework's web-client psdi.webclient.system.beans.DataBean: a UI bean over an
 * object's MboSet, with its application, session context and current record. */
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

public class DataBean {
	protected AppInstance app;
	protected SessionContext sessionContext;
	private MboSetRemote mboSet;
	private int currentRow;
	private boolean detailState;

	public DataBean() {
	}

	/** Stand-in plumbing: the host creates the bean over a set, sets its app and session context, then initializes it. */
	public void create(AppInstance app, SessionContext sessionContext, MboSetRemote mboSet) throws MXException, RemoteException {
		this.app = app;
		this.sessionContext = sessionContext;
		this.mboSet = mboSet;
		initialize();
	}

	protected void initialize() throws MXException, RemoteException {
	}

	public MXSession getMXSession() {
		return sessionContext.getMXSession();
	}

	public MboRemote getMbo() throws MXException, RemoteException {
		return mboSet == null ? null : mboSet.getMbo(currentRow);
	}

	/** Stand-in plumbing: the record shown is row n of the bean's set. */
	public void setCurrentRow(int n) {
		currentRow = n;
	}

	public MboSetRemote getMboSet() throws MXException, RemoteException {
		return mboSet;
	}

	public String getString(String attribute) throws MXException, RemoteException {
		MboRemote mbo = getMbo();
		return mbo == null ? "" : mbo.getString(attribute);
	}

	public void save() throws MXException, RemoteException {
		if (mboSet != null)
			mboSet.save();
	}

	public void reset() throws MXException, RemoteException {
		if (mboSet != null)
			mboSet.reset();
	}

	public void toggledetailstate(boolean detail) throws MXException, RemoteException {
		detailState = detail;
	}
}
