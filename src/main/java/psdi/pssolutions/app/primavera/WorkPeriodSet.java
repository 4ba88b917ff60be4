/*
 * Calendar work-period set that creates each member as the WorkPeriod subclass. Saving a period
 * therefore first stamps the matching CALENDAR entries in PVCache with the current time.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.calendar.WorkPeriodSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkPeriodSet extends psdi.app.calendar.WorkPeriodSet
implements WorkPeriodSetRemote {
	boolean initialised = false;

	public WorkPeriodSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new WorkPeriod(ms);
	}
}
