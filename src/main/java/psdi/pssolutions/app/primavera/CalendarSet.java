/*
 * Calendar set whose factory returns this package's Calendar, so records saved through it update
 * the cache first.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.calendar.CalendarSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CalendarSet extends psdi.app.calendar.CalendarSet
	implements CalendarSetRemote {

	public CalendarSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		return new Calendar(ms);
	}

}
