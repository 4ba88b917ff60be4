/*
 * Calendar whose save first updates the Primavera cache, using the saving user's default org and
 * LABOR row. Matching CALENDAR cache rows get MXUPDATED stamped. If none matched and the calendar
 * is not yet stored, every LABOR row on that data source is flagged for cache validation. The
 * normal calendar save then runs in every case.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.calendar.CalendarRemote;
import psdi.app.calendar.CalendarSetRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class Calendar extends psdi.app.calendar.Calendar
	implements CalendarRemote {
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    private PVLog log = PVLog.getInstance();

	public Calendar(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}

	public void save() throws MXException, RemoteException
	{
        initLog();

		PVCacheSetRemote pvCacheSet = null;
		MboRemote pvCache = null;

		LaborSetRemote laborSet = null;
		MboRemote labor = null;

		CalendarSetRemote calendarSet = null;

		MXServer mxServer = MXServer.getMXServer();
        UserInfo ui = this.getUserInfo();

		Date date = new java.util.Date();
		String pvUrl = "";
		int pv_cache_update = 0;

		// A user without a default org skips all cache work, but the calendar is still saved at
		// the end.
		if(getProfile().getDefaultOrg() == null || getProfile().getDefaultOrg().trim().equals("") )
		{
     	    mxLogger.info("Calendar is not updated in the PVCache since the current user has no a default site.");
     	    log.write("Calendar is not updated in the PVCache since the current user has no a default site.");
		}else
		{
			laborSet = (LaborSetRemote)mxServer.getMboSet("LABOR",ui);
			// Only the first matching labor row's PVDATASOURCE is used.
			String sLaborCriteria = PVApi.getLaborCriteria(ui.getPersonId() ,getProfile().getDefaultOrg());
			laborSet.setWhere(sLaborCriteria);
            log.write("Calendar.save() Labor Select Where: " + laborSet.getWhere(),9);
			laborSet.reset();
			if(laborSet.count() > 0)
			{
				pvUrl = laborSet.getMbo(0).getString("PVDATASOURCE");
	            log.write("Calendar.save() sPvURL: " + pvUrl,9);

				pvCacheSet = (PVCacheSetRemote)mxServer.getMboSet("PVCACHE",ui);
				// The match uses data source, object type CALENDAR and CALNUM, each value passed
				// through Conversion.parseSQLString before being embedded.
				pvCacheSet.setWhere("pv_url = '"+Conversion.parseSQLString(pvUrl)+"' AND mx_obj_type = 'CALENDAR' AND mx_rec_id = '"+Conversion.parseSQLString(getString("CALNUM"))+"'");
				pvCacheSet.reset();
				// Every matching row gets the same timestamp, and pv_cache_update becomes 1 if at
				// least one exists.
				for(int counter = 0; (pvCache = pvCacheSet.getMbo(counter)) != null; counter++)
				{
					pvCache.setValue("MXUPDATED", date);
					pv_cache_update = 1;
				}
				// Cache rows are saved in their own set before the calendar itself is saved.
				pvCacheSet.save();
				pvCacheSet.close();

				calendarSet = (CalendarSetRemote)mxServer.getMboSet("CALENDAR",ui);
				// This query runs before super.save, so a count of zero means no calendar with
				// this CALNUM and ORGID is stored yet.
				calendarSet.setWhere("calnum='" + Conversion.parseSQLString(this.getString("CALNUM")) + "'" + " and orgid='" + Conversion.parseSQLString(this.getString("ORGID")) + "'");
				calendarSet.reset();

				// Example: a new calendar with no cache row on data source x has count 0, so every
				// LABOR row on x gets PSSPVCACHEVALIDATE Y. A stored calendar without cache rows
				// changes nothing.
				if(pv_cache_update != 0)
				{
			        mxLogger.info("Calendar " + getString("CALNUM") + " has been updated in the PVCache");
			        log.write("Calendar " + getString("CALNUM") + " has been updated in the PVCache", 9);
				}
				else if( (calendarSet.count() == 0) && (!pvUrl.equals("")) )
				{
					// The labor set is queried again by data source, replacing the user-specific
					// criteria used above.
					laborSet.setWhere("PVDATASOURCE='" + Conversion.parseSQLString(pvUrl) + "'");
					laborSet.reset();
					for(int counter = 0; (labor = laborSet.getMbo(counter)) != null; counter++)
					{
						labor.setValue("PSSPVCACHEVALIDATE", "Y");
					}
					laborSet.save();
					laborSet.close();

			        mxLogger.info("PSSPVCACHEVALIDATE flag has been set because of new Calendar records");
			        log.write("PSSPVCACHEVALIDATE flag has been set because of new Calendar records", 9);
				}
				calendarSet.close();
			}
		}
		// Reached on every path, so cache handling never prevents the calendar from being saved.
		super.save();
	}

	/**
	 * Errors reading the user name are logged and swallowed, so save carries on without the name
	 * in PVLog.
	 */
	public void initLog()
	{
		try
		{
			log.setLoginUserName(this.getUserName());
		}
		catch(MXException e)
		{
			mxLogger.error("Calendar MXException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
		catch(RemoteException e)
		{
			mxLogger.error("Calendar RemoteException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
	}

}
