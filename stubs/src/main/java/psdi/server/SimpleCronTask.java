/* Stand-in for the host framework's psdi.server.SimpleCronTask: a cron task with named parameters; the
 * values are handed in by the start, the defaults come from the task's getParameters(). */
package psdi.server;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.system.CrontaskParamInfo;
import psdi.util.MXException;

public abstract class SimpleCronTask implements CronTask {
	protected long interval;
	protected long lastRun;
	private final Map<String, String> paramValues = new HashMap<String, String>();

	public SimpleCronTask() {
	}

	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		return null;
	}

	public abstract void cronAction();

	public String getName() {
		return getClass().getSimpleName();
	}

	/** Stand-in plumbing: the value of a parameter, as set for the task instance. */
	public void setParamValue(String name, String value) {
		paramValues.put(name.toUpperCase(), value);
	}

	public String getParamAsString(String name) throws MXException, RemoteException {
		String value = paramValues.get(name.toUpperCase());
		if (value != null)
			return value;
		CrontaskParamInfo[] params = getParameters();
		if (params != null)
			for (CrontaskParamInfo p : params)
				if (name.equalsIgnoreCase(p.getName()))
					return p.getDefault();
		return null;
	}

	public int getParamAsInt(String name) throws MXException, RemoteException {
		String value = getParamAsString(name);
		return value == null || value.trim().equals("") ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getParamAsBoolean(String name) throws MXException, RemoteException {
		String value = getParamAsString(name);
		return value != null && (value.equalsIgnoreCase("Y") || value.equals("1") || value.equalsIgnoreCase("true"));
	}

	protected void store() {
	}

	protected CronTask load() {
		return null;
	}

	/** Stand-in plumbing: one run of the task, as the host's scheduler does it. */
	public void run() {
		cronAction();
		lastRun = System.currentTimeMillis();
	}
}
