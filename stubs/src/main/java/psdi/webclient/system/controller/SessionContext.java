/* Stand-in for the host framework's web-client psdi.webclient.system.controller.SessionContext: the user's
 * session in the web client, its current event, long operations (run at once, in the caller's thread) and
 * the refresh of the screen. */
package psdi.webclient.system.controller;

import java.io.PrintStream;
import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class SessionContext {
	private final MXSession mxSession;
	private final UserInfo userInfo;
	private final PrintStream out;
	private WebClientEvent currentEvent;
	private boolean longOpRun;
	private int refreshes;

	public SessionContext(MXSession mxSession, PrintStream out) throws MXException, RemoteException {
		this.mxSession = mxSession;
		this.userInfo = mxSession.getUserInfo();
		this.out = out;
	}

	public MXSession getMXSession() {
		return mxSession;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public PrintStream getOut() {
		return out;
	}

	public WebClientEvent getCurrentEvent() {
		return currentEvent;
	}

	/** Stand-in plumbing: the event being handled. */
	public void setCurrentEvent(WebClientEvent event) {
		currentEvent = event;
		longOpRun = false;
	}

	public void queueRefreshEvent() {
		refreshes++;
	}

	/** Stand-in plumbing: how many refreshes were queued since the last call. */
	public int takeRefreshes() {
		int n = refreshes;
		refreshes = 0;
		return n;
	}

	/** The long operation runs now, in this thread: the caller is told to do the work. */
	public boolean runLongOp(DataBean bean, String method) {
		longOpRun = true;
		return true;
	}

	public boolean haslongOpCompleted() {
		return longOpRun;
	}
}
