/*
 * Exports one Maximo calendar, with its work periods, to Primavera and records the
 * Maximo-to-Primavera id pairing. initialise must run first: it creates the SyncFields map that
 * every export path uses, and only the CalendarRemote overload keeps the Mbo that the work-period
 * readers need. getAndConditionallyPopulatePvResource sends DBABuildRI transactions, and
 * populateWorkPeriod fills their day rows. constructPVCalendar instead builds a Primavera Calendar
 * object, and constructWorkPeriod fills its DetailedWorkHours. Both paths first try the PVResource
 * calendar cache, then the PVCACHE table through updateResourcesInPVCache, and each ends by
 * caching this object under its calendar number.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.common.value.DetailedWorkHours;
import com.primavera.common.value.ValueObjectException;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.enm.CalendarType;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.calendar.CalendarRemote;
import psdi.app.calendar.WorkPeriodRemote;
import psdi.app.calendar.WorkPeriodSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Exports a Maximo calendar and its work periods to Primavera.
 */
public class PVCalendar implements PVObjectI
{
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	/**
	 * Calendar number, description and date range, copied from the Mbo by initialise; the
	 * work-period code reads every day from mxStartDate to mxEndDate inclusive.
	 */
	public String          mxCalNum      = null;
    public String          mxDescription = null;
	public Date            mxStartDate   = null;
	public Date            mxEndDate  	 = null;
	
	/**
	 * Set only by the constructors and read back only through getPvVersion.
	 */
	private int            pvVersion     = -1;
	/**
	 * Stays null unless initialise(PVLog, CalendarRemote) read all four attributes; while it is
	 * null, populateWorkPeriod and constructWorkPeriod log a message and add no days.
	 */
	private CalendarRemote calendarMbo   = null;

    /**
     * An empty string means no Primavera id is known yet; the cache checks and the insert branch
     * test for exactly "".
     */
    public String          pvRsrc_id    = "";
    public String          pvParentRsrc_id    = "";
    
	private boolean        isSynchronised = false;
	/**
	 * Only the two-argument constructor sets this, so it is null for objects built with the
	 * version-only constructor; it is passed to SyncFields.exportMap.
	 */
	private MXSession       session      = null;
	/**
	 * Created in initialise; exportMap and constructMap are called on it, so an export before
	 * initialise has no map to use.
	 */
	private SyncFields     map          = null;


	/**
	 * Constructor for PVCalendar, includes PVVersion.
	 * 
	 */
	public PVCalendar(MXSession aSession, int aVersion) {
		this.session = aSession;
          pvVersion = aVersion;
	}


	/**
	 * Constructor
	 * 
	 */
	public PVCalendar(int aVersion) {
          pvVersion = aVersion;
	}

	/**
	 * The calendar number is the key for the PVResource calendar cache, for ssCalMap, and for
	 * MX_REC_ID in PVCACHE rows.
	 */
	public String getId() {
		return mxCalNum;
	}

	public String getPvId() {
		return pvRsrc_id;
	}	

	/**
	 * Calendars have no Primavera parent, which matches the empty parent id that setPVIds always
	 * receives in this class.
	 */
	public String getPvParentId() {
		return "";
	}	



	public String toString() {
		return "\n" + mxCalNum + ":  " + mxDescription + " pvRsrc_id=" + pvRsrc_id;
	}
	
	
	public boolean isPVParent() {
		return false;
	}

	/**
	 * These interface members do nothing for a calendar: the cost getters return -1 and the unit
	 * setters ignore their arguments.
	 */
	public double getBudgetSumCost() {
		return -1;
	}
	
	public double getActualSumCost() {
		return -1;
	}

	public void setPVBugetUnits(double pvWip, double pvCost) {
		return;
	}
	
	public void setPVBugetUnits(double pvEquip,double pvMat, double pvBSWPS) {
		return;
	}
	
	public void setPVActualUnits(double pvAWP,double pvAAT, double pvAMC) {
		return;
	}

	/**
	 * initialises the Resource.
	 * Maps Calendar.calnum to ResourceI.mxName.
	 * 
	 */
	public void initialise(PVLog log, String aMxCalNum) {
		
		// With this overload, description, dates and calendarMbo stay null, so only the number is
		// available to the export methods.
		this.map        = new SyncFields(log);
		this.mxCalNum   = aMxCalNum;	  
	}
	
	/**
	 * initialises the Resource.
	 * Maps Calendar.calnum to ResourceI.mxName.
	 * 
	 */
	public void initialise(PVLog log, CalendarRemote aCalendarRemote) {
		try {
			this.map        = new SyncFields(log);
			// The strings are copied and the dates cloned, so these fields keep their own objects
			// apart from the ones the Mbo returned.
			mxCalNum   = new String(aCalendarRemote.getString("CALNUM"));  
			mxDescription = new String(aCalendarRemote.getString("DESCRIPTION"));
			mxStartDate = (Date)aCalendarRemote.getDate("STARTDATE").clone(); 
			mxEndDate = (Date)aCalendarRemote.getDate("ENDDATE").clone();
			// The Mbo is stored last, so it is kept only when all four reads succeeded; on an
			// exception the map and any earlier fields stay set.
			this.calendarMbo = aCalendarRemote;
		} catch (MXException mxe5000) {
			mxLogger.error("PVCalendar.initialise() Failed to read Calendar Mbo attribute");
			mxLogger.error(mxe5000.toString());
			log.write("PVLabor.initialise() Failed to read Calendar Mbo attribute", 1);
			log.write(mxe5000.toString(), 1);
		} catch (java.rmi.RemoteException remo4990) {
			mxLogger.error("PVLabor.initialise() Failed to read Labor Mbo attribute");
			mxLogger.error(remo4990.toString());
			log.write("PVLabor.initialise() Failed to read Calendar Mbo attribute", 1);
			log.write(remo4990.toString(), 1);
		}
	}
	
  	
	/**
	 * addCalendar.
	 */

	public String getAndConditionallyPopulatePvResource( 
			PVLog log, 
			DBABuildRI ri,	
			PVResource aPvResource,
			PVCacheSetRemote aPVCacheSetRemote,
			PVCacheSetRemote aAltPVCacheSetRemote,
			MXSession aMXSession,
			Boolean aCacheIsWrite,
			boolean aSkipUpdate,
			int aValidateFrequency)
	throws java.rmi.RemoteException 
	{
	
		// Check whether the calendar is already in the PVResource Cache, if so return that PVId.
		// If not then check the PVCACHE table, then Primavera itself, and insert the calendar
		// with its work periods when it is not found there.
		String pvRec_Id = "";
		// Null means updateResourcesInPVCache found no usable PVCACHE row; any non-null result,
		// even "", ends this method early.
		String pvUpdateRec_Id = null;
		
	 	// Only an explicit "N" (in any case) for mxe.primavera.exportcalendars skips the export;
	 	// an unset property defaults to "Y".
	 	if( MXServer.getMXServer().getConfig().getProperty("mxe.primavera.exportcalendars", "Y").equalsIgnoreCase("N")){
	 		log.write("PVCalendar.getAndConditionallyPopulatePvResource: Skip! Because mxe.primavera.exportcalendars is set 'N'.", 9);
	 		return pvRec_Id;
	 	}
	 	
		log.write("PVCalendar.getAndConditionallyPopulatePvResource: Starting... ", 9);
		PVCalendar pvCalendar 		= null;
		PvCacheRec pvCacheRec 		= null;

		
		// An earlier call in this run may already have cached this calendar number; an entry whose
		// id is still empty falls through to the full lookup.
		pvCalendar = (PVCalendar)aPvResource.getCalendarCache().get(this.getId());
		//  Locate Resource in Resource Cache.  If the Resource has already been loaded from MX into Primavera then
		//     then use its Primavera Id
		if( null != pvCalendar ){
			pvRec_Id = pvCalendar.getPvId();
			if( !pvRec_Id.equals("") ){
				log.write("PVCalendar.getAndCondPopulatePvRes() Located Calendar in the PVResource Cache. Calendar:" 
							+ pvCalendar, 9);
				return pvRec_Id;
			}
		}	
		
		
		// Clears earlier transactions on the shared DBABuildRI so the update path starts with an
		// empty batch.
		ri.initTransactions();
		ri.stopAtFirstError( true );
		
		//If the Calendar has already been loaded into Primavera, then return its PVId
		//	   ...and try to update in Primavera now with a new Date  
		if( !aSkipUpdate ){
			// Resends work periods only for calendars already recorded in PVCACHE, and only when
			// that row's MXUPDATED flag is set.
			pvUpdateRec_Id = updateResourcesInPVCache( ri, 
														aPVCacheSetRemote, 
														aAltPVCacheSetRemote,
														aMXSession, 
														log, 
														aCacheIsWrite, 
														aValidateFrequency);
        }
        
		// A PVCACHE hit supplies the id directly, so no Primavera select or insert runs and no new
		// cache row is written.
		if (null != pvUpdateRec_Id)
		{
			setPVIds("", pvUpdateRec_Id);
			aPvResource.getCalendarCache().put(this.getId(), this);
			return pvUpdateRec_Id;
		}
		
		ri.initTransactions();
		ri.stopAtFirstError( true );
	    // Only slot 0 is filled: the calendar number is the single input the select map binds.
	    String[] objectInputs = new String[100]; 
	    objectInputs[0] = mxCalNum;
	
		try {
		
			//  Select the calendar's Primavera id by its name
            Transaction selTx = new Transaction( "SELECT_CALENDAR", 4, 8);
            selTx.buildMap(PvTransactionMap.objectMap_SelectCalendar, 
                            PvTransactionMap.attributeMap_SelectCalendar,
                            objectInputs);
            log.write("PVCalendar.getAndCondPopulatePvRes() Searching for Resource: " + mxCalNum,
									9);				   
			ri.put( selTx );
			// pvRec_Id is still empty at every return in this method, so a failure yields "" and
			// leaves the caches untouched.
			if (!ri.execTransactions())
			{
				log.error("PVCalendar.getAndCondPopulatePvRes(0)", toString());
				return pvRec_Id;
			}
				
			// A returned row means Primavera already holds a calendar with this name; its first
			// column becomes the Primavera id.
			if( ri.next() ){               //  if row returned then Resource already exists in Primavera... (according to sql)
				pvRsrc_id = ri.getString(1);    //So set the Primavera Id
				log.write("PVCalendar.getAndCondPopulatePvRes() Found Resource: " + mxCalNum + " PVId: " + pvRsrc_id,
									9);	
			}
			else { 
				ri.initTransactions();
				ri.stopAtFirstError( true );
				
				//  Not found in Primavera, so insert the calendar
				log.write("PVCalendar.getAndCondPopulatePvRes(2L) ", 9);
				// The insert runs only while this object has no Primavera id of its own.
				if (pvRsrc_id.equals("")) {
					log.write("PVCalendar.getAndCondPopulatePvRes(3L) ", 9);
					
					// Inserts a calendar named after the calendar number, with "GLOBAL" as the
					// second value.
					Transaction instTx = new Transaction("INSERT_CALENDAR", 6, 7);
					instTx.resetValueSet( mxCalNum );
					instTx.addValueSet("GLOBAL" );
					instTx.buildMap(PvTransactionMap.objectMap_InsertCalendar, 
									PvTransactionMap.attributeMap_InsertCalendar,
									null);
					ri.put(instTx);
					
					if(!ri.execTransactions())
					{
						log.error("PVCalendar.getAndCondPopulatePvRes(1)", ri.getFirstTransactionWithException().toString());
						return pvRec_Id;
					}

					log.write("PVCalendar.getAndCondPopulatePvRes(4L) ", 9);
					// The new id comes from the insert's result row; if no row is returned,
					// pvRsrc_id stays "" and the work-period update below targets that empty id.
					if( ri.next()){
						pvRsrc_id = ri.getId();    //So set the Primavera Id
					}
					
					log.write("PVCalendar.getAndCondPopulatePvRes() inserted Calendar: " + instTx,
									9);
									
					int wpCount = 0;
					ri.initTransactions();
					ri.stopAtFirstError( true );
					
					// insert workperiods into calender.
					Transaction wpinsTx = new Transaction("UPDATE_WORK_PERIOD", 5, 7);
					// A single UPDATE_WORK_PERIOD transaction carries every day:
					// populateWorkPeriod adds one value set per date and returns how many it
					// added.
					wpinsTx.buildMap(PvTransactionMap.objectMap_UpdateWorkPeriod, 
									PvTransactionMap.attributeMap_UpdateWorkPeriod,
									null);
					wpinsTx.selectUsingPvId( pvRsrc_id );
					wpinsTx.resetValueSet();

					wpCount = populateWorkPeriod(wpinsTx, log);
					ri.put(wpinsTx);
					
					// On failure the method returns "" before any PVCACHE row, calendar-cache
					// entry or field map is written.
					if(!ri.execTransactions())
					{
						log.error("PVCalendar.getAndCondPopulatePvRes(1)", ri.getFirstTransactionWithException().toString());
						return pvRec_Id;
					}
					
					log.write("PVCalendar.getAndCondPopulatePvRes() Completed successfully Calendar: " + mxCalNum
									+ ". Total periods=" + wpCount , 9);
								
				}
			}
	
		}
	    catch (SQLException sq4100) {
	        // Only an SQLException closes the transactions and the DBABuildRI and returns early;
	        // the Maximo and remote exceptions below are logged and fall through to record
	        // whatever pvRsrc_id holds.
	        ri.handleException("PVCalendar.getAndCondPopulatePvRes()", sq4100);
			ri.closeTransactions();
			ri.close();
			return pvRec_Id;
	    }  
	    catch (MXException mxe5100)  {
	        mxLogger.error("PVCalendar.getAndCondPopulatePvRes()" + "MXException whilst fetching WorkPeriod Mbo");
	        mxLogger.error(mxe5100.toString());
	        log.write("PVCalendar.getAndCondPopulatePvRes()" + "MXException whilst fetching WorkPeriod Mbo", 1);
			log.write(mxe5100.toString(), 1);
	    }
	    catch (java.rmi.RemoteException remo4110) {
	        mxLogger.error("PVCalendar.getAndCondPopulatePvRes()" + "Remote Exception whilst fetching WorkPeriod Mbo");
	        mxLogger.error(remo4110.toString());
	        log.write("PVCalendar.getAndCondPopulatePvRes()" + "Remote Exception whilst fetching WorkPeriod Mbo", 1);
			log.write(remo4110.toString(), 1);
	    }
		
		// Construct the Cache Record to Store the Cross Reference ids
		pvCacheRec = new PvCacheRec();
		// The cross-reference row pairs the calendar number with the Primavera id for this
		// Primavera URL; checkExistingInCache and checkExistingForSpecified look it up on later
		// runs by URL, type "CALENDAR" and number.
		pvCacheRec.mxObjType   = "CALENDAR";
		pvCacheRec.pvTable     = "CALENDAR";
		pvCacheRec.mxDescription = mxDescription;
		pvCacheRec.mxRecId     = this.getId();
		pvCacheRec.pvRec_id    = pvRsrc_id;
		pvCacheRec.pvUrl       = ri.getPvUrl();
		
		//	 Insert the new Cache Record
		pvCacheRec.insert(log, aPVCacheSetRemote);
		
		setPVIds("", pvRsrc_id);
		
		// Cache the Resource to avoid further lookups.
		aPvResource.getCalendarCache().put(this.getId(), this);
		// Field mapping runs after the id is cached; its outcome is only logged and does not
		// change the returned id.
		if ( this.map.exportMap(ri, this.session, "Calendar", 
										"CALENDAR",
										"CALNUM",
										this.mxCalNum,
										pvRsrc_id) )
		{
			log.write("PVCalendar.getAndCondPopulatePvRes() MAP Sync OK for CALENDAR" 
							+ " -> RSRC.  pvRsrc_id:" + pvRsrc_id, 9);
		}
		else
		{
			log.write("PVCalendar.getAndCondPopulatePvRes() MAP Sync FAILED for CALENDAR" 
							+ " -> RSRC. pvRsrc_id:" + pvRsrc_id, 1);
		}
		// Returns the id found by the select or the insert, or "" when neither produced one.
		return pvRsrc_id;
	} 
 
	/**
	 * Work-period end times are exclusive, so one minute is taken off to get the last working
	 * minute: an end of 17:00 becomes 16:59, and an end of 00:00 becomes 23:59 on the previous
	 * day. A null input gives null.
	 */
	public Date decrementOneMinute(Date inputDate){
		java.util.Calendar cal = java.util.Calendar.getInstance();
		if(inputDate != null){
			cal.setTime(inputDate);
			cal.add(java.util.Calendar.MINUTE,-1);
			return cal.getTime();
		}else
			return null;
	}
	
	/**
	 * Uses Calendar.add, which carries into larger fields, so adding one DAY_OF_YEAR to 31
	 * December gives 1 January of the next year; the default time zone applies.
	 */
	public static Date incDate(Date inputDate, int calField, int amount )
	{
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(inputDate);
		cal.add(calField,amount);
		return cal.getTime();
	}  

	public boolean isSynchronised() {
		return this.isSynchronised;
	}
	
	public void setPVIds(String aPvParentRsrcId, String aPvRsrcId) {
		this.pvParentRsrc_id = aPvParentRsrcId;
		this.pvRsrc_id = aPvRsrcId;
	}

	public int getPvVersion(){
		return pvVersion;
	}
	
	// Returns the Primavera id of a calendar already recorded in PVCACHE, re-sending its work
	// periods to Primavera when MXUPDATED is set; returns null when the calendar is not cached.
	private String updateResourcesInPVCache(  DBABuildRI ri,     
					PVCacheSetRemote aPVCacheSetRemote,     
					PVCacheSetRemote aAltPVCacheSetRemote,
					MXSession aMXSession,
					PVLog log, 
					Boolean aCacheIsWrite,
					int aValidateFrequency)
	{
		// Returned as the Primavera id when a PVCACHE row is found; an empty value also comes back
		// when the resend transaction fails.
		String res_rec_id = "";

		PVCacheSetRemote writePVCacheSetRemote = null;

		PVCacheRemote pvCacheRemote = null;

   		try {
			// A null or true aCacheIsWrite searches the caller's already-loaded set in memory. A
			// false value queries a fresh PVCACHE set from the session, which this method saves
			// and closes itself.
			if( null == aCacheIsWrite || aCacheIsWrite ){
                 pvCacheRemote = checkExistingInCache(aPVCacheSetRemote, ri.getPvUrl(), log);
			} else {
				if(!aCacheIsWrite){
					writePVCacheSetRemote = (PVCacheSetRemote) aMXSession.getMboSet("PVCACHE");
   					pvCacheRemote = checkExistingForSpecified(writePVCacheSetRemote, ri.getPvUrl(), log);
	            }
			}

            // From here on, the id in the row is returned whether or not work periods are resent;
            // only exceptions and a missing row lead to null.
            if(pvCacheRemote != null){
				log.write("PVCalendar.getAndCondPopulatePvRes() Located Calendar in PVCache table. Calendar:" + this, 9);

				res_rec_id = pvCacheRemote.getString("PV_REC_ID");
				Date updatedDate = pvCacheRemote.getDate("MXVALIDATED");

	            // A set MXUPDATED marks a manual update of the cache row, which makes the
	            //   calendar's work periods be sent to Primavera again.

				if( pvCacheRemote.getDate("MXUPDATED") == null ){
					log.write("PVCalendar.getAndCondPopulatePvRes() not manually updating PV_REC_ID:" + res_rec_id,
									9);

					// Without a manual update, nothing goes to Primavera; MXVALIDATED is only
					// restamped with the current time when PVApi.dateBeforeCurrent accepts the
					// stored date and aValidateFrequency.
					if( PVApi.dateBeforeCurrent(updatedDate, aValidateFrequency) ){
						pvCacheRemote.setValue("MXVALIDATED",new Date());
						log.write("PVCalendar.getAndCondPopulatePvRes() Frequency Auto Updating PV_REC_ID:" + res_rec_id,
										9);
					}
	            } else {
				// Update Primavera with the User Record on Mbo Set(implicitly checked out)

					Date  currDate      		= (Date)mxStartDate.clone();

					// Counts the days that got a value set; it is used only in the completion log.
					int wpCount = 0;

					String carryPeriodList = "";
					String carryFlagList= "";
					Date carryDate = null;

					log.write("PVCalendar.getAndCondPopulatePvRes() UPDATE: PV_REC_ID:" + res_rec_id, 9);

					// The resend builds its own batch, so earlier transactions are cleared first.
					ri.initTransactions();
					ri.stopAtFirstError( true );

					log.write("PVCalendar.getAndCondPopulatePvRes() UPDATE: "
								+ "Calendar Start Date: " + this.mxStartDate, 9);						
					log.write("PVCalendar.getAndCondPopulatePvRes() UPDATE: "
								+ "Calendar End Date: " + this.mxEndDate, 9);						
					
					Transaction tx = new Transaction("UPDATE_WORK_PERIOD", 5, 7);
					tx.buildMap(PvTransactionMap.objectMap_UpdateWorkPeriod, 
									PvTransactionMap.attributeMap_UpdateWorkPeriod,
									null);
					// The update is aimed at the Primavera id held in the PVCACHE row, not at this
					// object's pvRsrc_id.
					tx.selectUsingPvId( res_rec_id );
					tx.resetValueSet();


	            	// loop over every day between the calendar's start and end date

					while( currDate.compareTo(this.mxEndDate)<=0 ){
						// Each iteration asks the calendar Mbo for one day's work periods; if none
						// are returned and nothing was carried in, no value set is added for that
						// day.
						WorkPeriodSetRemote wpSet = calendarMbo.getWorkPeriodSet(currDate);
						String periodList = "";
						String flagList = "";
						// carryDate is always exactly one day after the day that created it, and
						// the loop steps one day at a time, so the carried period is used on the
						// very next iteration. A carry created on mxEndDate has no next iteration
						// and is not sent.
						if(carryDate != null && ( currDate.compareTo(carryDate) == 0 ) ){
							periodList = carryPeriodList;
							flagList = carryFlagList;
							carryFlagList = "";
							log.write("PVCalendar.getAndCondPopulatePvRes UPDATE: "
									+ "Period carried over from yesterday: " + carryDate + " Period List", 9);
						}
						// Cleared after the possible copy above, so only periods crossing midnight
						// on the current day fill it for tomorrow.
						carryPeriodList = "";

						MboRemote wp = null;
						int next = 0;
						if(wpSet != null){
							while ((wp = wpSet.getMbo(next)) != null){

			                    //  Store off the next wp
			                    WorkPeriodRemote  currWp = (WorkPeriodRemote) wp;
			
			                    Date startTime   = currWp.getDate("STARTTIME");
			                    Date endTime     = currWp.getDate("ENDTIME");
								// Times are formatted as hour and minute from the default-zone
								// Calendar, with no zero padding; 08:00 to 17:00 becomes
								// "8:0-16:59;".
								endTime = decrementOneMinute(endTime);

								float workhour = currWp.getFloat("WORKHOURS");
				
								java.util.Calendar startCal = java.util.Calendar.getInstance();
								java.util.Calendar endCal = java.util.Calendar.getInstance();
								startCal.setTime(startTime);
								endCal.setTime(endTime);
								int h1 = startCal.get(java.util.Calendar.HOUR_OF_DAY);
								int h2 = endCal.get(java.util.Calendar.HOUR_OF_DAY);							
								
								// A zero-hour work period marks the whole day, with flag "Y",
								// which buildDetailedWorkHours treats as time turned off.
								if(workhour==0){
									periodList = periodList + "0:00-23:59;";
									flagList = flagList + "Y;";
								}else{
									// a period past midnight is split, the rest is carried to the next day
									if(h1 > h2){
										// A period whose start hour is greater than its
										// last-minute hour crosses midnight. For 22:00 to 06:00,
										// today gets "22:0-23:59;" and tomorrow starts with
										// "00:00-5:59;"; each part gets flag "N;".
										carryPeriodList += "" +"00:00-"+h2 + ":" + endCal.get(java.util.Calendar.MINUTE) + ";";
										periodList += "" + h1 + ":" + startCal.get(java.util.Calendar.MINUTE)+"-"+"23:59;";
										carryDate = incDate(currDate,java.util.Calendar.DAY_OF_YEAR,1);
										carryFlagList = carryFlagList + "N;";	
									}else{
										periodList += ""+h1+":"+startCal.get(java.util.Calendar.MINUTE)+"-"+h2+":"+endCal.get(java.util.Calendar.MINUTE)+";";
									}
									flagList = flagList + "N;";
								}

								next++;
							}    //  Has another wp
							wpSet.close();
						}
						// Each day becomes one value-set row of date, period list and flag list;
						// the lists are ';'-terminated and hold one flag for each period.
						if(!periodList.equals("")){
							tx.addValueSet(currDate);
							tx.addValueSet(periodList);
							tx.addValueSet(flagList);
							tx.incrementValueSet();
							log.write("PVCalendar.getAndCondPopulatePvRes(Ignore year) "
								+ "UPDATE: Adding to Transactionset period: " + currDate + " Period List"
								+ "" + periodList, 9);
							wpCount++;
						}
						// Advances by one calendar day from the start date, keeping its time of
						// day, until the date passes mxEndDate.
						currDate =  incDate(currDate,java.util.Calendar.DAY_OF_YEAR,1);
					}

					ri.put( tx );

					// A failed resend returns "" before MXUPDATED is cleared and before either
					// PVCACHE set is saved.
					if( !ri.execTransactions())
					{
						log.error("PVCalendar.getAndCondPopulatePvRes(1)", ri.getFirstTransactionWithException().toString());
						return "";
					}
					
					log.write("PVCalendar.getAndCondPopulatePvRes() Completed successfully Calendar: "
									+ mxCalNum + ". Total periods=" + wpCount , 9);								
	            }

            	// reset mxupdated value
                pvCacheRemote.setValueNull("MXUPDATED");

				// save mbo set
				if( null != writePVCacheSetRemote ){
                		// Exactly one of these two saves applies: the fresh set when aCacheIsWrite
                		// is false, otherwise the caller's set.
                		writePVCacheSetRemote.save();
                		writePVCacheSetRemote.close();
        		}
				
				if( null == aCacheIsWrite || aCacheIsWrite ){
                		aPVCacheSetRemote.save();
                		aPVCacheSetRemote.reset();
				}
				
				// Field mapping targets the id from the PVCACHE row, on both the resend path and
				// the validate-only path.
				if ( this.map.exportMap(ri, this.session, "Calendar", 
										"CALENDAR",
										"CALNUM",
										this.mxCalNum,
										res_rec_id) )
				{
					log.write("PVCalendar.getAndCondPopulatePvRes() MAP Sync OK for CALENDAR" 
									+ " -> RSRC.  pvRsrc_id:" + pvRsrc_id, 9);
				}
				else
				{
					log.write("PVCalendar.getAndCondPopulatePvRes() MAP Sync FAILED for CALENDAR" 
									+ " -> RSRC. pvRsrc_id:" + pvRsrc_id, 1);
				}
				return res_rec_id;
	        }
			else {
				// No matching row: the fresh set opened above is closed, and the null return below
				// sends the caller to the Primavera select.
				if( null != writePVCacheSetRemote ){
					writePVCacheSetRemote.close();
				}
			}
        }
        catch (MXException mxe7100) {
			mxLogger.error("PVCalendar.getAndCondPopulatePvRes()" 
						  + " Failed to get PVCache Mbo");
	        mxLogger.error(mxe7100.toString());
	        log.write("PVCalendar.getAndCondPopulatePvRes()"
						  + " Failed to get PVCache Mbo", 1);
			log.write(mxe7100.toString(), 1);
        }
        catch (java.rmi.RemoteException remo7110) {
			mxLogger.error("PVCalendar.getAndCondPopulatePvRes()" 
								  + " Failed to get PVCache Mbo");
	        mxLogger.error(remo7110.toString());
	        log.write("PVCalendar.getAndCondPopulatePvRes()"
								  + " Failed to get PVCache Mbo", 1);
			log.write(remo7110.toString(), 1);
        }
		// Null is returned both when no row matched and after an exception, even one raised after
		// a row was found; either way the caller goes on to the select and insert.
		return null;
	}

	private PVCacheRemote checkExistingForSpecified(
					PVCacheSetRemote aPVCacheSetRemote, 
					String aPvUrl, 
					PVLog log) 
	throws RemoteException, MXException
	{
		// The URL and calendar number are passed through Conversion.parseSQLString before being
		// placed in the quoted where-clause literals.
		aPVCacheSetRemote.setWhere("PV_URL='" + Conversion.parseSQLString(aPvUrl) + "' and MX_OBJ_TYPE='" + "CALENDAR" 
												+ "'" + " and MX_REC_ID='"
												+ Conversion.parseSQLString(this.getId()) + "'");
		// reset makes the new where clause take effect before the first row is read.
		aPVCacheSetRemote.reset();

		aPVCacheSetRemote.moveFirst();

		// The caller treats a null result as no matching PVCACHE row.
		return (PVCacheRemote) aPVCacheSetRemote.getMbo();
	}

	private PVCacheRemote checkExistingInCache(
					PVCacheSetRemote aPVCacheSetRemote, 
					String aPvUrl, 
					PVLog log) 
	throws java.rmi.RemoteException, MXException 
	{
		PVCacheRemote aPVCacheRemote;
		PVCacheRemote retPVCacheRemote = null;

		String urlValue = null;
		String typeValue = null;
		String recIDValue = null;

		MboRemote m = null;
		int next = 0;

		// Walks the set by index until getMbo returns null, so the rows held by the caller's set
		// are searched in memory.
		while( (m = aPVCacheSetRemote.getMbo(next)) != null) {
			aPVCacheRemote = (PVCacheRemote) m;

			urlValue = aPVCacheRemote.getString("PV_URL");
			typeValue = aPVCacheRemote.getString("MX_OBJ_TYPE");
			recIDValue = aPVCacheRemote.getString("MX_REC_ID");

			// All three values must match exactly, and the first matching row wins.
			if( urlValue.equals(aPvUrl) && typeValue.equals("CALENDAR") && recIDValue.equals(this.getId()) )
			{
				retPVCacheRemote = aPVCacheRemote;
				break;
			}
			next++;
		}
		return retPVCacheRemote;
	}
	
	/**
	 * Reads this calendar's WORKPERIOD rows for its organization within the date range and adds
	 * one value set per date to tx. The result counts the value sets added, days reached only by a
	 * carried period included.
	 */
	public int populateWorkPeriod(Transaction tx, PVLog log) throws MXException, RemoteException{
		int wpCount = 0;
		boolean carryPending = false;
		log.write("PVCalendar populateWorkPeriod start!", 9);
		MXServer mxServer = MXServer.getMXServer();
		WorkPeriodSet wpSet = null;
		
		if( calendarMbo != null ){
			wpSet = 
			    (WorkPeriodSet)mxServer.getMboSet("WORKPERIOD",calendarMbo.getUserInfo());
				    
			// The WORKPERIOD rows are bound by this calendar's CALNUM and ORGID and by the
			// inclusive range from mxStartDate to mxEndDate.
			SqlFormat sqlf = new SqlFormat(
				   calendarMbo.getUserInfo(),
				   "CALNUM= :1 and workdate >= :2 and WORKDATE <= :3 and orgid = :4");
			sqlf.setObject(1,"WORKPERIOD","calnum", 
			   calendarMbo.getString("CALNUM"));
			sqlf.setDate(2,mxStartDate);
			sqlf.setDate(3,mxEndDate);
			sqlf.setObject(4,"WORKPERIOD","orgid", 
			   calendarMbo.getString("ORGID"));

			wpSet.setWhere(sqlf.format());
			    // Rows of one WORKDATE must be adjacent, because a date change is what flushes the
			    // previous day's lists.
			    wpSet.setOrderBy("WORKDATE");
			wpSet.reset();
			log.write("## Where: " + wpSet.getWhere(), 9);
			Date currentDate = null;
			Date lastWorkDate = null;
			String dayPeriodList="";
			String dayFlagList="";
			String carryPeriodList = "";
			String carryFlagList= "";
			Date carryDate = null;
			
			boolean newWorkDate = true;
		
		 	MboRemote wp = null;
		 	int next = 0;
		 	if(wpSet != null){
		 		while ((wp = wpSet.getMbo(next)) != null){
					WorkPeriodRemote currWp = (WorkPeriodRemote) wp;
					lastWorkDate = currWp.getDate("WORKDATE");
					// newWorkDate stays true for the first row, when currentDate is still null, so
					// that row starts the first day.
					if( (lastWorkDate != null) && (currentDate != null)){
						if(lastWorkDate.compareTo(currentDate) != 0){
							newWorkDate = true;	
						}else {
							newWorkDate = false;
						}
					}
				
					// On a new date, the finished day is sent only if it has periods, and the
					// lists are cleared before this row's period is appended.
					if( newWorkDate ){
				   		if(!dayPeriodList.equals("")){
						   tx.addValueSet(currentDate);
						   tx.addValueSet(dayPeriodList);
						   tx.addValueSet(dayFlagList);
						   tx.incrementValueSet();
						   wpCount++;
						   log.write("PVCalendar.getAndCondPopulatePvRes(Ignore year) "
									+ "Adding to Transactionset period: " + currentDate + " Period List"
									+ "" + dayPeriodList, 9);

				   		}
					   	dayPeriodList = "";
					   	dayFlagList = "";
		           		currentDate = (Date)lastWorkDate.clone();
		           	}

		           	if(carryDate != null){
			        	// When this row's date equals carryDate, the carried period replaces the
			        	// freshly cleared day list, so it is placed before the row's own period.
			        	// For example, "00:00-5:59;" followed by "8:0-11:59;".
			        	if ( lastWorkDate.compareTo(carryDate) == 0 ){
   					    	dayPeriodList = carryPeriodList;
			  			   	dayFlagList = carryFlagList;
   						    carryFlagList = "";

				   			carryPeriodList = "";
 							carryPending = false;
   							log.write("PVCalendar.getAndCondPopulatePvRes "
						   		    + "Period carried over from yesterday: " + carryDate + " Period List"
   									+ "" + carryPeriodList, 9);
				   		}
				   		else if(carryPending == true && carryPeriodList != null && !carryPeriodList.equals("")){
				   		 	carryPending = false;
				   		 	// A pending carry whose date does not match this row's date is sent as
				   		 	// its own value set for carryDate and then cleared.
				   		 	tx.addValueSet(carryDate);
				   		 	tx.addValueSet(carryPeriodList);
				   		 	tx.addValueSet(carryFlagList);
				   		 	tx.incrementValueSet();
				   			wpCount++;
				   			log.write("PVCalendar.getAndCondPopulatePvRes(Ignore year) "
											+ "Adding to Transactionset period from caried over: "
											+ carryDate + " Period List" + "" + carryPeriodList, 9);
				   			carryFlagList = "";
				   			carryPeriodList = "";
						}
			        }

					Date startTime   = currWp.getDate("STARTTIME");
					Date endTime     = currWp.getDate("ENDTIME");
					// Same end-minute adjustment, hour extraction and midnight split as in
					// updateResourcesInPVCache, but the carry date is counted from the row's
					// WORKDATE.
					endTime = decrementOneMinute(endTime);
							
					float workhour = currWp.getFloat("WORKHOURS");
							
					java.util.Calendar startCal = java.util.Calendar.getInstance();
					java.util.Calendar endCal = java.util.Calendar.getInstance();
					startCal.setTime(startTime);
					endCal.setTime(endTime);
					int h1 = startCal.get(java.util.Calendar.HOUR_OF_DAY);
					int h2 = endCal.get(java.util.Calendar.HOUR_OF_DAY);							
					
					// A zero-hour row adds a whole-day period flagged "Y"; every other row adds
					// periods flagged "N".
					if(workhour==0){
						dayPeriodList = dayPeriodList + "0:00-23:59;";
						dayFlagList = dayFlagList + "Y;";
					}else{// handle hours here.
						// a period past midnight is split, the rest is carried to the next day
						if(h1 > h2){
							// carryPending records that a carried period still has to be sent,
							// either merged into the next day or on its own.
							carryPending = true;
							carryPeriodList += "" +"00:00-"+h2 + ":" + endCal.get(java.util.Calendar.MINUTE) + ";";
							dayPeriodList += "" + h1 + ":" + startCal.get(java.util.Calendar.MINUTE)+"-"+"23:59;";
							carryDate = incDate(lastWorkDate,java.util.Calendar.DAY_OF_YEAR,1);
							carryFlagList = carryFlagList + "N;";	
						}else{
							dayPeriodList += ""+h1+":"+startCal.get(java.util.Calendar.MINUTE)+"-"+h2+":"+endCal.get(java.util.Calendar.MINUTE)+";";
						}
						dayFlagList = dayFlagList + "N;";
					}

					next++;
				}    //  Has another wp
				// The loop only sends a day when the date changes, so the last day is sent here;
				// lastWorkDate is that day's date.
				if (currentDate != null && !dayPeriodList.equals("")){
					tx.addValueSet(lastWorkDate);
					tx.addValueSet(dayPeriodList);
					tx.addValueSet(dayFlagList);
					tx.incrementValueSet();
					wpCount++;
					log.write("PVCalendar.getAndCondPopulatePvRes(Ignore year) "
					   + "Adding to Transactionset period for last workdate: " + lastWorkDate
					   + " Period List" + "" + dayPeriodList, 9);
				}
				// A carry created by the last rows has no following row to pick it up, so it is
				// sent here as its own day.
				if(carryPending == true && carryPeriodList != null && !carryPeriodList.equals("")){
					tx.addValueSet(carryDate);
					tx.addValueSet(carryPeriodList);
					tx.addValueSet(carryFlagList);
					tx.incrementValueSet();
					wpCount++;
					log.write("PVCalendar.getAndCondPopulatePvRes(Ignore year) "
					   + "Adding to Transactionset period from last caried over: " + carryDate
					   + " Period List" + "" + carryPeriodList, 9);	
				}
		}
		}else 
   			log.write("Calendar is not existed Maximo Calendar!", 9);
		log.write("PVCalendar populateWorkPeriod end!", 9);
		// Returns 0 when calendarMbo is null or no rows matched.
		return wpCount;
	}
	
	public void constructPVCalendar( 
	PVLog log, 
	DBABuildRI ri,	
	PVResource aPvResource,
	PVCacheSetRemote aPVCacheSetRemote,
	PVCacheSetRemote aAltPVCacheSetRemote,
	MXSession aMXSession,
	Boolean aCacheIsWrite,
	boolean aSkipUpdate,
	int aValidateFrequency,
	HashMap ssCalMap,
	PVCalendarMapSet aPVCalendarMapSet,
	MboSetRemote aMboSetRemote
	) 
	throws java.rmi.RemoteException {
		log.write("PVCalendar.constructPVCalendar: Starting... ", 9);
		// This Primavera Calendar object is only filled and queued when ssCalMap has no id for the
		// calendar.
		com.primavera.integration.client.bo.object.Calendar pvCalendar =
				new com.primavera.integration.client.bo.object.Calendar(ri.getSession());
		String res_rec_id = "";
		String pvUpdateRec_Id = null;
		PVCalendar pvCalendar1 = null;
		PvCacheRec pvCacheRec = null;
		// Same cache short-circuit as getAndConditionallyPopulatePvResource, except that nothing
		// is returned; the outcome is left in pvRsrc_id and the calendar cache.
		pvCalendar1 = (PVCalendar)aPvResource.getCalendarCache().get(this.getId());
		if( null != pvCalendar1 ){
			res_rec_id = pvCalendar1.getPvId();
			if( !res_rec_id.equals("") ){
				log.write("PVCalendar.constructPVCalendar() Located Calendar in the PVResource Cache. Calendar:" 
								+ pvCalendar1, 9);
				return;
			}
		}
		ri.initTransactions();
		ri.stopAtFirstError( true );
		// A PVCACHE hit sets the ids, caches this object and ends the method, so ssCalMap is not
		// consulted.
		if( !aSkipUpdate ){
			pvUpdateRec_Id = updateResourcesInPVCache( ri,
														aPVCacheSetRemote,
														aAltPVCacheSetRemote,
														aMXSession,
														log,
														aCacheIsWrite,
														aValidateFrequency);
		}
		if (null != pvUpdateRec_Id)
		{
			setPVIds("", pvUpdateRec_Id);
			aPvResource.getCalendarCache().put(this.getId(), this);
			return;
		}

		try{
			// ssCalMap maps calendar numbers to Primavera ids known before this call; its values
			// are cast to String.
			pvRsrc_id = (String) ssCalMap.get(this.mxCalNum);
			// With no known id, the calendar is not created here: it is packaged with its
			// field-map transaction and cache record into aPVCalendarMapSet for later processing,
			// and the method returns without writing PVCACHE or calling exportMap.
			if(pvRsrc_id == null || pvRsrc_id.equals("")){
				PVCalendarMap mapobj = new PVCalendarMap();

				pvCalendar.setName(mxCalNum);
				pvCalendar.setType(CalendarType.GLOBAL);
				constructWorkPeriod(pvCalendar, log);
				// A null transaction from constructMap leaves the map object without a mapping
				// transaction.
				Transaction tx = map.constructMap(pvCalendar, 
			    		aMboSetRemote, calendarMbo, 
			    		"Calendar",
                     	"CALENDAR");
				if (tx != null)
				{
					mapobj.getMapTransSet().add(tx);
				}
				mapobj.setBusinessObject(pvCalendar);
				pvCacheRec = new PvCacheRec();
				pvCacheRec.mxObjType   = "CALENDAR";
				pvCacheRec.pvTable     = "CALENDAR";
				pvCacheRec.mxDescription = mxDescription;
				pvCacheRec.mxRecId     = this.getId();
				// pvRsrc_id is still empty or null here, so this queued cache record carries no
				// Primavera id.
				pvCacheRec.pvRec_id    = pvRsrc_id;
				pvCacheRec.pvUrl       = ri.getPvUrl();
				pvCacheRec.psspvprimdbname = ri.getPvUrl() + "@" + ri.getPvDBName();
				mapobj.setCacheRec(pvCacheRec);
				aPVCalendarMapSet.add(mapobj);

				// Cache the Resource to avoid further lookups.
				aPvResource.getCalendarCache().put(this.getId(), this);
				// Caching this object now prevents a second queued entry for the same calendar
				// number within this run.
				return;
			}
		} catch (MXException mxe5000) {
			mxLogger.error("PVCalendar.constructPVCalendar()" + "MXException whilst fetching WorkPeriod Mbo");
			mxLogger.error(mxe5000.toString());
			log.write("PVCalendar.constructPVCalendar()" + "MXException whilst fetching WorkPeriod Mbo", 1);
			log.write(mxe5000.toString(), 1);
	    } catch (java.rmi.RemoteException remo4990) {
			mxLogger.error("PVCalendar.constructPVCalendar()" + "Remote Exception whilst fetching WorkPeriod Mbo");
			mxLogger.error(remo4990.toString());
			log.write("PVCalendar.constructPVCalendar()" + "Remote Exception whilst fetching WorkPeriod Mbo", 1);
			log.write(remo4990.toString(), 1);
        } catch (BusinessObjectException e) {
            log.error("GeneralError",
                        "PVCalendar.constructPVCalendar():\n"+e.getMessage());
            e.printStackTrace();
        }

        // Reached when ssCalMap already has the id, or after one of the exceptions above; the
        // PVCACHE row is written with whatever pvRsrc_id holds.
        pvCacheRec = new PvCacheRec();
     	pvCacheRec.mxObjType   = "CALENDAR";
     	pvCacheRec.pvTable     = "CALENDAR";
     	pvCacheRec.mxDescription = mxDescription;
     	pvCacheRec.mxRecId     = this.getId();
     	pvCacheRec.pvRec_id    = pvRsrc_id;
     	pvCacheRec.pvUrl       = ri.getPvUrl();
     	pvCacheRec.psspvprimdbname = ri.getPvUrl() + "@" + ri.getPvDBName();

     	pvCacheRec.insert(log, aPVCacheSetRemote);

		setPVIds("", pvRsrc_id);

		aPvResource.getCalendarCache().put(this.getId(), this);

		// Field mapping runs only on this known-id path; its result is only logged.
		if ( this.map.exportMap(ri, this.session, "Calendar", 
								"CALENDAR",
                                "CALNUM",
                                this.mxCalNum,
                                pvRsrc_id) )
         {
	         log.write("PVCalendar.constructPVCalendar() MAP Sync OK for CALENDAR" 
								+ " -> RSRC.  pvRsrc_id:" + pvRsrc_id, 9);
        }
		else
		{
			log.write("PVCalendar.constructPVCalendar() MAP Sync FAILED for CALENDAR" 
							+ " -> RSRC. pvRsrc_id:" + pvRsrc_id, 1);
		}
	}
	
	/**
	 * Uses the same WORKPERIOD query, day grouping and midnight carry as populateWorkPeriod, but
	 * writes each day's lists to the Primavera calendar object with setDetailedWorkHours instead
	 * of to a transaction.
	 */
	public int constructWorkPeriod(com.primavera.integration.client.bo.object.Calendar calendar, PVLog log) throws MXException, RemoteException{
		int wpCount = 0;
		boolean carryPending = false;
		log.write("PVCalendar.constructWorkPeriod() start!", 9);

		MXServer mxServer = MXServer.getMXServer();
		WorkPeriodSet wpSet = null;
		if( calendarMbo != null ){
			try{
				// The try covers the whole read, so a ValueObjectException or
				// BusinessObjectException stops at that day and the count of days already set is
				// returned.
				wpSet = (WorkPeriodSet)mxServer.getMboSet("WORKPERIOD",calendarMbo.getUserInfo());     
				SqlFormat sqlf = new SqlFormat(
						   calendarMbo.getUserInfo(),
						   "CALNUM= :1 and workdate >= :2 and WORKDATE <= :3 and orgid = :4");
				sqlf.setObject(1,"WORKPERIOD","calnum", 
				   calendarMbo.getString("CALNUM"));
				sqlf.setDate(2,mxStartDate);
				sqlf.setDate(3,mxEndDate);
				sqlf.setObject(4,"WORKPERIOD","orgid", 
				   calendarMbo.getString("ORGID"));

				wpSet.setWhere(sqlf.format());
				wpSet.setOrderBy("WORKDATE");
				wpSet.reset();
				log.write("## Where: " + wpSet.getWhere(), 9);
				Date currentDate = null;
				Date lastWorkDate = null;
				String dayPeriodList="";
				String dayFlagList="";
				String carryPeriodList = "";
				String carryFlagList= "";
				Date carryDate = null;
	   
				boolean newWorkDate = true;
			
				MboRemote wp = null;
				int next = 0;
				if(wpSet != null){
					while ((wp = wpSet.getMbo(next)) != null){
						WorkPeriodRemote currWp = (WorkPeriodRemote) wp;
						lastWorkDate = currWp.getDate("WORKDATE");
						if( (lastWorkDate != null) && (currentDate != null)){
							if(lastWorkDate.compareTo(currentDate) != 0){
								newWorkDate = true;	
							}else {
								newWorkDate = false;
							}
						}
				
						if( newWorkDate ){
							if(!dayPeriodList.equals("")){
								// Each finished day's period and flag lists become one
								// DetailedWorkHours value set on that date.
								DetailedWorkHours workHours=buildDetailedWorkHours(dayPeriodList,dayFlagList);
								calendar.setDetailedWorkHours(currentDate,workHours); 
								wpCount++;
								log.write("PVCalendar..constructWorkPeriod(Ignore year) "
										+ "Adding to Transactionset period: " + currentDate + " Period List"
										+ "" + dayPeriodList, 9);

							}
							dayPeriodList = "";
							dayFlagList = "";
							currentDate = (Date)lastWorkDate.clone();
						}

						if(carryDate != null){
							if ( lastWorkDate.compareTo(carryDate) == 0 ){
								dayPeriodList = carryPeriodList;
								dayFlagList = carryFlagList;
								carryFlagList = "";

								carryPeriodList = "";
								carryPending = false;
								log.write("PVCalendar..constructWorkPeriod() "
										+ "Period carried over from yesterday: " + carryDate + " Period List" + "" + carryPeriodList, 9);
							}else if(carryPending == true && carryPeriodList != null && !carryPeriodList.equals("")){
								carryPending = false;
								// A pending carry that does not match this row's date is set on
								// carryDate as a day of its own.
								DetailedWorkHours workHours=buildDetailedWorkHours(carryPeriodList,carryFlagList);
								calendar.setDetailedWorkHours(carryDate,workHours);
								wpCount++;
								log.write("PVCalendar..constructWorkPeriod(Ignore year) "
										+ "Adding to Transactionset period from caried over: " + carryDate
										+ " Period List" + "" + carryPeriodList, 9);
								carryFlagList = "";
								carryPeriodList = "";
							}
						}

						Date startTime   = currWp.getDate("STARTTIME");
						Date endTime     = currWp.getDate("ENDTIME");
						endTime = decrementOneMinute(endTime);

						float workhour = currWp.getFloat("WORKHOURS");

						java.util.Calendar startCal = java.util.Calendar.getInstance();
						java.util.Calendar endCal = java.util.Calendar.getInstance();
						startCal.setTime(startTime);
						endCal.setTime(endTime);
						int h1 = startCal.get(java.util.Calendar.HOUR_OF_DAY);
						int h2 = endCal.get(java.util.Calendar.HOUR_OF_DAY);

						if(workhour==0){
							dayPeriodList = dayPeriodList + "0:00-23:59;";
							dayFlagList = dayFlagList + "Y;";
						}else{// handle hours here.
							// a period past midnight is split, the rest is carried to the next day
							if(h1 > h2){
								carryPending = true;
								carryPeriodList += "" +"00:00-"+h2 + ":" + endCal.get(java.util.Calendar.MINUTE) + ";";
								dayPeriodList += "" + h1 + ":" + startCal.get(java.util.Calendar.MINUTE)+"-"+"23:59;";
								carryDate = incDate(lastWorkDate,java.util.Calendar.DAY_OF_YEAR,1);
								carryFlagList = carryFlagList + "N;";
							}else{
								dayPeriodList += ""+h1+":"+startCal.get(java.util.Calendar.MINUTE)+"-"+h2+":"+endCal.get(java.util.Calendar.MINUTE)+";";
							}
							dayFlagList = dayFlagList + "N;";
						}

						next++;
					}    //  Has another wp
					// The last day and any carry it created are set after the loop, as in
					// populateWorkPeriod.
					if (currentDate != null && !dayPeriodList.equals("")){
						DetailedWorkHours workHours=buildDetailedWorkHours(dayPeriodList,dayFlagList);
						calendar.setDetailedWorkHours(lastWorkDate,workHours);
						wpCount++;
						log.write("PVCalendar..constructWorkPeriod(Ignore year) "
								+ "Adding to Transactionset period for last workdate: " + lastWorkDate
								+ " Period List" + "" + dayPeriodList, 9);
					}
					if(carryPending == true && carryPeriodList != null && !carryPeriodList.equals("")){
			   
						DetailedWorkHours workHours=buildDetailedWorkHours(carryPeriodList,carryFlagList);
						calendar.setDetailedWorkHours(carryDate,workHours);
						wpCount++;
						log.write("PVCalendar..constructWorkPeriod(Ignore year) "
								+ "Adding to Transactionset period from last caried over: " + carryDate
								+ " Period List" + "" + carryPeriodList, 9);
					}
				}
			} catch (ValueObjectException e) {
	            // Both Primavera exceptions are logged and printed but not rethrown, so
	            // constructPVCalendar goes on to queue the calendar with the days set so far.
	            log.error("GeneralError",
	                        "PVCalendar.constructWorkPeriod():\n"+e.getMessage());
	            e.printStackTrace();
            } catch (BusinessObjectException e) {
	            log.error("GeneralError",
	                        "PVCalendar.constructWorkPeriod():\n"+e.getMessage());
	            e.printStackTrace();
            }
		}else 
			   log.write("Calendar is not existed Maximo Calendar!", 9);
		log.write("PVCalendar.constructWorkPeriod end!", 9);
		return wpCount;
	}
	
	private DetailedWorkHours buildDetailedWorkHours(
		String dayPeriodList, String dayFlagList) throws ValueObjectException{
		// The period list is passed to the constructor, and then each period is switched on or off
		// individually below.
		DetailedWorkHours workHours= new DetailedWorkHours(dayPeriodList);
		// String.split drops the trailing empty element, so "22:0-23:59;" yields one period. The
		// flag list is built alongside the period list, with one flag for each period, so index i
		// pairs them.
		String[] workHourList = dayPeriodList.split(";");
		String[] workFlagList = dayFlagList.split(";");
		String start = "";
		String end = "";
		for(int i=0;i<workHourList.length;i++){
			String hourStr=workHourList[i];
			String flagStr=workFlagList[i];
			// Each period is written as "start-end"; for "8:0-11:59" the start is "8:0" and the
			// end is "11:59".
			start = hourStr.split("-")[0];
			end = hourStr.split("-")[1];
			// flag "Y" marks a non-working period
			if(flagStr.equals("Y"))
				workHours.turnTimeOff(start,end);
			else
				workHours.turnTimeOn(start,end);
		}
		// For "00:00-5:59;8:0-11:59;" with flags "N;N;", both ranges are turned on; a "Y" flag for
		// "0:00-23:59" turns the whole day off.
		return workHours;
	}
}
