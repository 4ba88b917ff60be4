/* Stand-in for the host framework's psdi.app.calendar.WorkPeriod: a work period record (a plain business object over its table row) */
package psdi.app.calendar;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WorkPeriod extends psdi.mbo.Mbo implements WorkPeriodRemote
{
	public WorkPeriod(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
