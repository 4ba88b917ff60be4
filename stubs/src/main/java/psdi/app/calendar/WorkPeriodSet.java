/* Stand-in for the host framework's psdi.app.calendar.WorkPeriodSet: the set of work period records (a plain query over its table) */
package psdi.app.calendar;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkPeriodSet extends psdi.mbo.MboSet implements WorkPeriodSetRemote
{
	public WorkPeriodSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new WorkPeriod(ms);
	}
}
