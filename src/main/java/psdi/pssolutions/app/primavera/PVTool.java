package psdi.pssolutions.app.primavera;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.enm.ResourceType;
import com.primavera.integration.client.bo.object.Resource;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import psdi.app.calendar.CalendarRemote;
import psdi.app.item.ToolItemRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * One Maximo tool item mirrored as a Primavera non-labor resource. It holds the Maximo values,
 * units accumulated from assignments, and the Primavera resource and parent ids.
 */
public class PVTool implements PVObjectI {
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	/* Data attributes cached from Maximo. */
    public String mxToolNum=null;		// Tool item number in Maximo
    public String mxDescription=null;	// description in Maximo. MXDESCRIPTION
    public String mxIsCraft=null;
    public String mxCalNum=null;		// Maximo calendar number of the tool
    public double mxWpToolQty = 0;      // Working Plan, number of required Tool (also for calculating cost)
    public double mxWpToolHrs = 0;      // Working Plan, hours of required Tool (also for calculating cost)
    public double mxWpRate = 0;         // Working Plan, rate of required Tool
    public double mxActualToolQty = 0;  // Actual, number of request Tool
    public double mxActualToolHrs = 0;  // Actual, hours of request Tool
    public double mxActualRate = 0;     // Actual, rate of actual Tool

 
    /* Data attributes cached from Primavera. */
    private double dPvBugetUnits  = 0.0;      // Total Budget of Planned Units for all Activities in Primavera plan
    private double dPvActualUnits = 0.0;      // Total Actual Units for all Activities in Primavera plan

    /**
     * These stay null until the setters are called, so the getters can return null.
     */
    private Double dPvPerTime	  = null;
    private Double dPvRemPerTime  = null;

    
    /* PV-ids cached from Primavera */
    public String pvRsrc_id="";			// Primavera Resource Id
    public String pvParentRsrc_id=""; 	// Primavera Current Parent or undefined
    private int pvVersion = -1;

    /* Misc Data attributes for internal use. */
    private boolean isSynchronised = false;

    private SyncFields map = null; 		// Object Rsrc <--> TOOL.
    private MXSession session = null;   // MXSession
    private ToolItemRemote toolMbo = null; // tool mbo
    
    /**
     * constructor
     * @param session
     * @param pvVersion
     */
    public PVTool(MXSession session, int pvVersion) {
        this.session = session;
        this.pvVersion = pvVersion;
    }
    /**
     * get tool name
     */
    public String getPVName() {
        return new StringBuffer().append(mxToolNum).append(":  ").append(mxDescription).toString();
    }
    /**
     * get tool short name
     */
    public String getPVShortName() {
        return this.mxToolNum;
    }
    /**
     * get parent resource id
     */
    public String getPVParentResourceId() {
        return this.pvParentRsrc_id;
    }
    /**
     * get calendar
     */
    public String getCalendar(){return this.mxCalNum;}
    /**
     * get tool number
     */
    public String getId(){return mxToolNum;}
    /**
     * tool as parent
     */
    public boolean isPVParent() {
        // A tool with no parent id counts as a parent. A null parent id passed to setPVIds makes
        // this throw NullPointerException.
        if(pvParentRsrc_id.equals("")) return true;
        return false;
    }
    /**
     * get primavera resource id
     */
    public String getPvId(){return pvRsrc_id;}
    /**
     * get primavera parent resource id
     */
    public String getPvParentId(){return pvParentRsrc_id;}
	/**
	 * get budget units
	 */
	public double getPvBugetUnits(){
		return dPvBugetUnits;
	}
	 /**
	  * get per time
	  */
	 public Double getPerTime(){
		 return dPvPerTime;
	 }
	 /**
	  * get remPerTime
	  */
	 public Double getRemPerTime(){
		 return dPvRemPerTime;
	 }
	/**
	 * get actual units
	 */
	public double getPvActualUnits(){
		return dPvActualUnits;
	}
	/**
	 * get remaining units
	 */
	public double getPvRemainUnits(){
		// Clamped at zero, so overrun never goes negative. A budget of 10 with actuals of 12 gives
		// 0, not -2.
		double r=getPvBugetUnits()-getPvActualUnits();
		if(r<0)
			return 0;
		else
			return r;
	}
	  /**
	   * get budget sum cost
	   */
	  public double getBudgetSumCost() {
			double cost=0.0;
		return cost;
	  }
	 
	  /**
	   * get actual sum cost
	   */
	  public double getActualSumCost(){
			double cost=0.0;
		return cost;
	 }
	 
		public String toString() {
			return new StringBuffer().append("TOOL: ").append(mxToolNum).append(":  ").append(mxDescription)
					.append(" pvRsrc_id=").append(pvRsrc_id).append(" pvParentRsrc_id=").append(pvParentRsrc_id)
					.append(" Calendar: ").append(mxCalNum)
					.append(" Calendar: ").append(mxCalNum)
					.append(" Total Budget =").append(dPvBugetUnits)
					.append(" Total Actuals=").append(dPvActualUnits).toString();
		}
		 
		/**
		* Start building this Resources workingplan units for Activity Resource Assignments
		*/
		public void resetBudgetUnits() {
			this.dPvBugetUnits = 0.0;
		}
		/**
		* Start building this Resources Actual units for Activity Resource Assignments
		*/
		public void resetActualUnits() {
			this.dPvActualUnits = 0.0;
		}

		public void setPVBugetUnits(double dbudgetUnits,double drateVal) {
			
		}
		/**
		* Add to this Resources workingplan units for Activity Resource Assignments
		*/
		public void setPVBugetUnits(double quantity, double hours, double rate) {
			this.mxWpToolQty = quantity;   // number of required Tools (also for calculating cost)
		    this.mxWpToolHrs = hours;      // hours of required Tools (also for calculating cost)
		    this.mxWpRate = rate;      	   // rate of required Tools
			// Units accumulate across calls, so resetBudgetUnits must run before a plan is
			// rebuilt. Each call adds quantity*hours: 2 tools for 3.5 hours add 7.0. The quantity,
			// hours and rate fields are overwritten each time, so they hold only the last
			// assignment's values.
			this.dPvBugetUnits += quantity*hours;
		}
		
		/**
		* Add to this Resources Actual units for Activity Resource Assignments
		*/
		public void setPVActualUnits(double quantity, double hours, double rate) {
			this.mxActualToolQty = quantity;  // number of required Tools (also for calculating cost)
		    this.mxActualToolHrs = hours;     // hours of required Tools (also for calculating cost)
		    this.mxActualRate = rate;      	  // rate of required Tools
			// Accumulates like the budget units, so resetActualUnits must run first. 1 tool for 4
			// hours adds 4.0, and the cached quantity, hours and rate keep only the last call's
			// values.
			this.dPvActualUnits += quantity*hours;
		}
		public void setPVPerTime(double perTime)
		{
			dPvPerTime=new Double(perTime);
		}
		public void setPVRePerTime(double remPerTime)
		{
			dPvRemPerTime=new Double(remPerTime);
		}

	/**
	 * This method should be called, in order to initialise data attributes from Maximo and to initialise data attributes for Primavera.
	 * @param pvlog
	 * @param mxToolNum
	 * @param mxDescription
	 */
	public void initialise(PVLog pvlog, String mxToolNum, String mxDescription) {
		this.map = new SyncFields(pvlog);
		
		this.mxToolNum = mxToolNum;       /* Used as the (short) name of Primavera Resource. */
		this.mxDescription = mxDescription;       /* Used in Primavera for Rsrc name. */
	}

	/**
	 * This method should be called, in order to initialise data attributes from Maximo and to initialise data attributes for Primavera.
	 * @param pvlog
	 * @param mboIM
	 */
	public void initialise(PVLog pvlog, ToolItemRemote mboIM) {
		try {
			this.toolMbo = mboIM;
			this.map = new SyncFields(pvlog);
		    // If reading an attribute fails, fields after it keep their previous values and the
		    // error is only logged.
		    this.mxToolNum = new String(mboIM.getString("ITEMNUM"));       /* Used as the (short) name of Primavera Tool. */
		    this.mxDescription = new String(mboIM.getString("DESCRIPTION"));  /* Used in Primavera for Rsrc name. */
		    this.mxCalNum = new String(mboIM.getString("CALNUM"));            /* get the calendar number. */
		}catch(MXException e){
	    	mxLogger.error("PVTool.initialise() Failed to read Tool Mbo attribute");
	    	mxLogger.error(e.toString());
	    	e.printStackTrace();
	    	// Level 1 is used for failures throughout this class and level 9 for trace messages.
	    	pvlog.write("PVTool.initialise() Failed to read Tool Mbo attribute",1);
	    	pvlog.write(e.toString(),1);
	    }catch(RemoteException e) {
	    	mxLogger.error("PVTool.initialise() Failed to read Tool Mbo attribute");
	    	mxLogger.error(e.toString());
	    	pvlog.write("PVTool.initialise() Failed to read Tool Mbo attribute",1);
	    	pvlog.write(e.toString(),1);
	    }
	}

    /**
     * Find or create this tool as a Primavera resource and return its id.
     */
    public String getAndConditionallyPopulatePvResource(PVLog pvlog, DBABuildRI bi, PVResource pvResource, PVCacheSetRemote cacheSetJM,
    		PVCacheSetRemote cacheAdhocSet,MXSession session,Boolean isManual,boolean skipCache, int pvImportFrequency)throws RemoteException {
		/* Local initialisation. */
        String newPvRsrc_id = null;  // local use.
        String newPvCal_id = "";

        // Returns early only when the cached tool already has a Primavera id. An entry with an
        // empty id falls through and is resolved again.
        PVTool pvTool = (PVTool) pvResource.getToolCache().get(getId());
        if(pvTool != null ){
        	String temp = pvTool.getPvId();
       		if( !temp.equals("") ){
       			pvlog.write("PVTool.getAndCondPopulatePvRes() Located Tool in the PVResource Cache. Tool:"+ pvTool,9);
       			return temp;
       		}
        }

		/* First make sure that this Resource's Calendar is in ready in Primavera.
		 * Check this with the top level pvResource cache store.
		 * The side effect is that the calender can be created in Primavera if it does not already exist.
		 */
      
        Transaction t;   // unique instance.
        String[] tag = new String[100];
		t = null;

		// The calendar is resolved first so its id can go into INSERT_TOOL or UPDATE_TOOL. When
		// export is off or there is no calendar number, newPvCal_id stays "".
		if( !PVProperties.bExportCalendar){
			pvlog.write("PVTool.getAndConditionallyPopulatePvResource: Skip! Because mxe.primavera.exportcalendars is set 'N'.",9);

		}else if(mxCalNum ==null || mxCalNum.equals("")){
			//no calendar to export
		}else{
			PVCalendar pvCal = (PVCalendar) pvResource.getCalendarCache().get(mxCalNum);
			if( pvCal != null ){
				newPvCal_id = pvCal.getPvId();
				// A cached calendar with an empty id is populated now rather than skipped.
				if( null != newPvCal_id && newPvCal_id.equals("")){
					newPvCal_id = pvCal.getAndConditionallyPopulatePvResource(pvlog,bi,pvResource,cacheSetJM,cacheAdhocSet,session,null,skipCache,pvImportFrequency);
				}
				if( !newPvCal_id.equals("")){
					pvlog.write("PVTool.getAndCondPopulatePvRes() Located Calendar in the PVResource Cache. Resource:"+ pvCal,9);
				}else{
					mxLogger.info("PVTool.getAndCondPopulatePvRes() Calendar found in PVResource Cache but PvId is un-initialised");
					pvlog.write("PVTool.getAndCondPopulatePvRes()  Calendar found in PVResource Cache but PvId is un-initialised",1);
				}
			}else{
				PVCalendar newCal = new PVCalendar(session,this.getPvVersion());
				CalendarRemote calendarRemote = null;
				MboSetRemote calendarSet = null;
				try {
					calendarSet = session.getMboSet("CALENDAR");
					calendarSet.setWhere("calnum='" + Conversion.parseSQLString(this.mxCalNum.toString()) + "'");
					calendarSet.reset();
					
					// With no matching CALENDAR row, the calendar is initialised from its number
					// alone.
					if(calendarSet.count()>0)
						calendarRemote = (CalendarRemote)calendarSet.getMbo(0);
				}catch(MXException e) {
					pvlog.error("GeneralError", "PVTool.getAndCondPopulatePvRes() error when query Calendar \n"+e.toString() );
					closeSet(calendarSet);
					// A failed calendar query aborts the whole lookup with "", the same value used
					// for other failures.
					return "";
				}
				if(null != calendarRemote)
					newCal.initialise( pvlog, calendarRemote);
				else
					newCal.initialise( pvlog, mxCalNum);
				pvlog.write("PVTool.getAndCondPopulatePvRes() New Calendar "+newCal,9);
				newPvCal_id = newCal.getAndConditionallyPopulatePvResource( pvlog, bi, pvResource,cacheSetJM,cacheAdhocSet,session,null,skipCache,pvImportFrequency);
				closeSet(calendarSet);
			}
		}

        /* Now make sure that this Resource already exists in Primavera. */
		bi.initTransactions();
		// Queued transactions are cleared before each batch so earlier ones are not executed
		// again.
		bi.stopAtFirstError(true);

        /* check cache table */
        if(!skipCache) {
        	newPvRsrc_id = updateResourcesInPVCache(bi,cacheSetJM,cacheAdhocSet,newPvCal_id,session,pvlog,isManual,pvImportFrequency);
        }
        /* if Resource already existed then return */
		if( null != newPvRsrc_id ) {
			return newPvRsrc_id;
		}

		/* Re-initialise (local) */
		bi.initTransactions();
		bi.stopAtFirstError(true);

		// Only tag[0] is filled, so SELECT_TOOL searches by the tool number alone.
		tag[0] = this.mxToolNum;
		try{
			t = new Transaction("SELECT_TOOL",4,8);
			t.buildMap(PvTransactionMap.objectMap_SelectTool,
		    		   PvTransactionMap.attributeMap_SelectTool,
		    		   tag);
			pvlog.write("PVTool.getAndCondPopulatePvRes() Searching for Resource: "+this.mxToolNum,9);
			bi.put(t);
			if(!bi.execTransactions()) {
				pvlog.error("PVTool.getAndCondPopulatePvRes(0)",this.mxToolNum);
				return "";
	        }
			if(bi.next()) {
				this.pvRsrc_id=bi.getString(1);
				pvlog.write("PVTool.getAndCondPopulatePvRes() Found Resource: "+this.mxToolNum+" PVId: "+this.pvRsrc_id,9);
			}else {
				bi.initTransactions();
				bi.stopAtFirstError(true);
				pvlog.write("PVTool.getAndCondPopulatePvRes(2L) ",9);
				/* If not defined then first create the Parent Resource. */
				if(this.pvParentRsrc_id.equals("")) {
					pvlog.write("PVTool.getAndCondPopulatePvRes(3L) ",9);
					t = new Transaction("INSERT_PARENT_TOOL",6,7);
					// The name format "number:  description" (two spaces) is the same one used by
					// getPVName, UPDATE_TOOL and constructPVTool.
					t.resetValueSet(new StringBuffer().append(this.mxToolNum).append(":  ").append(this.mxDescription).toString());
					t.addValueSet(this.mxToolNum);
					t.buildMap(PvTransactionMap.objectMap_InsertParentTool,
			    		   	   PvTransactionMap.attributeMap_InsertParentTool,
			    		   	   null);
					// Tools are always sent as NONLABOR resources.
					t.appendMapAndValue(
							new String[]{"", "", "ResourceType", "ResourceType", ""},
							"NONLABOR");					
					bi.put(t);
					if(!bi.execTransactions()) {
						pvlog.error("PVTool.getAndCondPopulatePvRes(2)",bi.getFirstTransactionWithException().toString());
						return "";
			        }
					pvlog.write("PVTool.getAndCondPopulatePvRes(4L) ",9);
					if(bi.next()) {
						this.pvParentRsrc_id=bi.getId();
					}
					pvlog.write("PVTool.getAndCondPopulatePvRes() inserted Tool Pool Parent: "+t,9);
					// The id returned here is the parent's, and the tool is neither cached nor
					// mapped on this path.
					return this.pvParentRsrc_id;
				}else {
					pvlog.write("PVTool.getAndCondPopulatePvRes(5L) ",9);
					/* Now create the Resource under the Parent. */
					t = new Transaction("INSERT_TOOL",6,7);
					t.resetValueSet(new StringBuffer().append(this.mxToolNum).append(":  ").append(this.mxDescription).toString());
					t.addValueSet(this.mxToolNum);
					t.addValueSet(this.pvParentRsrc_id);
					t.addValueSet(newPvCal_id);
					t.buildMap(PvTransactionMap.objectMap_InsertTool,
			    		   PvTransactionMap.attributeMap_InsertTool,
			    		   null);
					t.appendMapAndValue(
							new String[]{"", "", "ResourceType", "ResourceType", ""},
							"NONLABOR");
					bi.put(t);
					pvlog.write("About to execute transaction: " + t,9);
					pvlog.write("For Tool: " + this,9);
					if(!bi.execTransactions()) {
						pvlog.error("PVTool.getAndCondPopulatePvRes(1)",bi.getFirstTransactionWithException().toString());
						return "";
					}
					if(bi.next()) {
						this.pvRsrc_id=bi.getId();
					}
					pvlog.write("PVTool.getAndCondPopulatePvRes() inserted Tool: "+t,9);
				}
			}
		}
		catch(SQLException e) {
			// The builder is closed on this path, so callers that get "" here cannot keep using
			// bi.
			bi.handleException("PVTool.getAndCondPopulatePvRes()",e);
			bi.closeTransactions();
			bi.close();
			return "";
		}
		
		// Caching and map export happen only when a parent id is known. A tool found by
		// SELECT_TOOL while the parent id is empty is returned without a PVCache record.
		if(!this.pvParentRsrc_id.equals("")) {
	        PvCacheRec cacheRec = new PvCacheRec();
	        cacheRec.mxObjType= "TOOL";
	        cacheRec.pvTable= "RSRC";
	        cacheRec.mxDescription = this.mxDescription;
	        cacheRec.mxRecId = this.getId();
	        cacheRec.pvRec_id = this.pvRsrc_id;
	        
	        cacheRec.pvUrl = bi.getPvUrl();
	        
	        cacheRec.insert(pvlog,cacheSetJM);

			if( map.exportMap(bi,this.session,"Resource","TOOL","ITEMNUM",this.mxToolNum,this.pvRsrc_id)) {
				pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync OK for TOOL -> RSRC.  pvRsrc_id:"+this.pvRsrc_id,9);
			}else{
				pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync FAILED for TOOL -> RSRC. pvRsrc_id:"+this.pvRsrc_id,1);
			}
		}
		return this.pvRsrc_id;
    }
    public boolean isSynchronised() { return this.isSynchronised;}
    /**
     * set pv ids
     * @param parentId
     * @param id
     */
    public void setPVIds(String parentId, String id){this.pvParentRsrc_id=parentId; this.pvRsrc_id=id;}
    /**
     * get pv version
     */
 	public int getPvVersion() { return this.pvVersion; }
	
 	/**
 	 * update resources in pv cache
 	 */
	private String updateResourcesInPVCache(DBABuildRI bi,PVCacheSetRemote cacheSetJM,
			PVCacheSetRemote cacheAdhocSet, String newPvCal_id,MXSession session, PVLog pvlog, Boolean isManual,int pvImportFrequency) {
		//if the TOOL exist in the cache table then check if need to update 
		PVCacheRemote existingPvRec = null;
		PVCacheSetRemote cacheSet = null;

	    try {
			// A null isManual is handled like true and searches the records already in cacheSetJM.
			// Only an explicit false opens a fresh PVCACHE set.
			if(null == isManual || isManual.booleanValue()){
		        existingPvRec = checkExistingInCache(cacheSetJM,bi.getPvUrl(),pvlog);
	        }else{
	        	cacheSet=(PVCacheSetRemote)session.getMboSet("PVCACHE");
		        existingPvRec = checkExistingForSpecified(cacheSet,bi.getPvUrl(),pvlog);
	        }
			if(existingPvRec != null){ //the TOOL in Maximo has one mapping record in PVCache DB table already
				pvlog.write("PVTool.getAndCondPopulatePvRes() Located Tool in PVCache table. Tool:"+this,9);
				String pv_rec_id = existingPvRec.getString("PV_REC_ID");
				Date pvCacheRecCahcedDate = existingPvRec.getDate("MXVALIDATED");
				Date pvCacheRecUpdatedDate = existingPvRec.getDate("MXUPDATED");
				// A null MXUPDATED means no pending Maximo change. Only the validation date is
				// refreshed, and only when PVApi.dateBeforeCurrent reports it due for
				// pvImportFrequency.
				if(pvCacheRecUpdatedDate == null){
					pvlog.write("PVTool.getAndCondPopulatePvRes() not manually updating PV_REC_ID:"+pv_rec_id,9);
					
			      //check when last refreshed
			      boolean refresh=PVApi.dateBeforeCurrent(pvCacheRecCahcedDate,pvImportFrequency);

					if(refresh){
						//mark the record as validated now
						existingPvRec.setValue("MXVALIDATED",new Date());
						pvlog.write("PVTool.getAndCondPopulatePvRes() Frequency Auto Updating PV_REC_ID:"+pv_rec_id,9);
					}
				}else{
					// MXUPDATED being set means the tool changed in Maximo, so its name, id and
					// calendar are pushed to the existing Primavera record.
					Transaction t = new Transaction("UPDATE_TOOL",5,7);
					t.resetValueSet(new StringBuffer().append(this.mxToolNum).append(":  ").append(this.mxDescription).toString());
					t.addValueSet(this.mxToolNum);
					t.addValueSet(newPvCal_id);
					t.selectUsingPvId(pv_rec_id);

					t.buildMap(PvTransactionMap.objectMap_UpdateTool,
					   PvTransactionMap.attributeMap_UpdateTool,
					   null);
					t.appendMapAndValue(
							new String[]{"", "", "ResourceType", "ResourceType", ""},
							"NONLABOR");
					bi.initTransactions();
					bi.stopAtFirstError(true);
					bi.put(t);
					pvlog.write("About to execute transaction: " + t,9);
					pvlog.write("For Tool: " + this,9);
					// A failed update is only logged and leaves MXUPDATED set. pv_rec_id is
					// still returned.
					if(!bi.execTransactions()) {
						pvlog.error("PVTool.getAndCondPopulatePvRes(1)",bi.getFirstTransactionWithException().toString());
					}else{
						// Clearing the flag stops the next run from pushing the same update again.
						existingPvRec.setValueNull("MXUPDATED");
					}

					if( map.exportMap(bi,this.session,"Resource","TOOL","ITEMNUM",this.mxToolNum,pv_rec_id)) {
						pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync OK for TOOL -> RSRC.  pvRsrc_id:"+this.pvRsrc_id,9);
					}else{
						pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync FAILED for TOOL -> RSRC. pvRsrc_id:"+this.pvRsrc_id,1);
					}
				}
				// Only the set opened here is saved and closed. Changes made to records of
				// cacheSetJM are left for its owner to save.
				if(null!=cacheSet){
					cacheSet.save();
					cacheSet.close();
					cacheSet = null;
				}
				return pv_rec_id;
			}
			else{
				if(null!=cacheSet){
					cacheSet.close();
					cacheSet=null;
				}
			}
		}
		catch(MXException e) {
			mxLogger.error("PVTool.getAndCondPopulatePvRes() Failed to get PVCache Mbo");
			mxLogger.error(e.toString());
			pvlog.write("PVTool.getAndCondPopulatePvRes() Failed to get PVCache Mbo",1);
			pvlog.write(e.toString(),1);
			closeSet(cacheSet);
		}catch(RemoteException e) {
			mxLogger.error("PVTool.getAndCondPopulatePvRes() Failed to get PVCache Mbo");
			mxLogger.error(e.toString());
			pvlog.write("PVTool.getAndCondPopulatePvRes() Failed to get PVCache Mbo",1);
			pvlog.write(e.toString(),1);
			closeSet(cacheSet);
		}
		// Reached on a cache miss and after any Maximo or remote error, so both look like "not
		// cached" to the caller.
		return null;
	}
	/**
	 * query the cache table for this tool's record
	 */
	private PVCacheRemote checkExistingForSpecified(
			PVCacheSetRemote cacheSet, String pvUrl, PVLog pvlog) throws RemoteException,MXException {
		// Matches on Primavera URL, object type TOOL and tool number, so one tool can have a
		// separate record per Primavera database.
		String whereClause = "PV_URL='"+Conversion.parseSQLString(pvUrl)+"' and MX_OBJ_TYPE='"+"TOOL"+"'"+" and MX_REC_ID='"+ Conversion.parseSQLString(this.getId())+"'";
		cacheSet.setWhere(whereClause);
		cacheSet.reset();
		cacheSet.moveFirst();
		return (PVCacheRemote)cacheSet.getMbo();
	}
	/**
	 * check existing in cache
	 */
	private PVCacheRemote checkExistingInCache(	PVCacheSetRemote cacheSet, String pvUrl,	PVLog pvlog) throws RemoteException,MXException{
		PVCacheRemote foundRec=null;
		PVCacheRemote pvCacheRec = null;
		String mxRsrcId = null;
		String cachedPvUrl = null;
		String mxObjType = null;
		MboRemote mbo;
		int i=0;
		// Linear scan that stops when getMbo returns null. The first record matching URL, type and
		// tool number wins.
		while ((mbo=cacheSet.getMbo(i)) != null) {
			pvCacheRec = (PVCacheRemote)mbo;
			cachedPvUrl = pvCacheRec.getString("PV_URL");
			mxObjType = pvCacheRec.getString("MX_OBJ_TYPE");
			mxRsrcId = pvCacheRec.getString("MX_REC_ID");
			if(cachedPvUrl.equals(pvUrl) && mxObjType.equals("TOOL") && mxRsrcId.equals(this.getId()) ){
				foundRec=pvCacheRec;
				break;
			}
			i++;
		}
		return foundRec;
	}

	
	/**
	 * Resolve the Primavera resource for this tool, or queue a new Resource for creation.
	 * @param pvlog
	 * @param bi
	 * @param pvResource
	 * @param cacheSetJM
	 * @param cacheAdhocSet
	 * @param session
	 * @param isManual
	 * @param skipCache
	 * @param pvImportFrequency
	 * @param mapTest
	 * @param pvToolMapSet
	 * @param itemSet
	 * @throws RemoteException
	 * @throws BusinessObjectException
	 */
    public void constructPVTool(PVLog pvlog, DBABuildRI bi, PVResource pvResource, PVCacheSetRemote cacheSetJM,
    		PVCacheSetRemote cacheAdhocSet,MXSession session,Boolean isManual,boolean skipCache, int pvImportFrequency,
    		HashMap mapTest,
    		PVToolMapSet pvToolMapSet,
    		MboSetRemote itemSet
    		)throws RemoteException, BusinessObjectException {
		/* Local initialisation. */
        String newPvRsrc_id = null;  // local use.
        String newPvCal_id = "";

        PVTool pvTool = (PVTool) pvResource.getToolCache().get(getId());
        if(pvTool != null ){
        	String temp = pvTool.getPvId();
       		if( !temp.equals("") ){
       			pvlog.write("PVTool.getAndCondPopulatePvRes() Located Tool in the PVResource Cache. Tool:"+ pvTool,9);
       			return ;
       		}
        }

		/* First make sure that this Resource's Calendar is in ready in Primavera.
		 * Check this with the top level pvResource cache store.
		 * The side effect is that the calender can be created in Primavera if it does not already exist.
		 */
      
        Transaction t;   // unique instance.

		if( !PVProperties.bExportCalendar){
			pvlog.write("PVTool.getAndConditionallyPopulatePvResource: Skip! Because mxe.primavera.exportcalendars is set 'N'.",9);

		}else if(mxCalNum ==null || mxCalNum.equals("")){
			//no calendar to export
		}else{
			PVCalendar pvCal = (PVCalendar) pvResource.getCalendarCache().get(mxCalNum);
			if( pvCal != null ){
				newPvCal_id = pvCal.getPvId();
				if( null != newPvCal_id && newPvCal_id.equals("")){
					newPvCal_id = pvCal.getAndConditionallyPopulatePvResource(pvlog,bi,pvResource,cacheSetJM,cacheAdhocSet,session,null,skipCache,pvImportFrequency);
				}
				if( !newPvCal_id.equals("")){
					pvlog.write("PVTool.getAndCondPopulatePvRes() Located Calendar in the PVResource Cache. Resource:"+ pvCal,9);
				}else{
					mxLogger.info("PVTool.getAndCondPopulatePvRes() Calendar found in PVResource Cache but PvId is un-initialised");
					pvlog.write("PVTool.getAndCondPopulatePvRes()  Calendar found in PVResource Cache but PvId is un-initialised",1);
				}
			}else{
				PVCalendar newCal = new PVCalendar(session,this.getPvVersion());
				CalendarRemote calendarRemote = null;
				MboSetRemote calendarSet = null;
				try {
					calendarSet = session.getMboSet("CALENDAR");
					calendarSet.setWhere("calnum='" + Conversion.parseSQLString(this.mxCalNum.toString()) + "'");
					calendarSet.reset();
					
					if(calendarSet.count()>0)
						calendarRemote = (CalendarRemote)calendarSet.getMbo(0);
				}catch(MXException e) {
					pvlog.error("GeneralError", "PVTool.getAndCondPopulatePvRes() error when query Calendar \n"+e.toString() );
					closeSet(calendarSet);
					return ;
				}
				if(null != calendarRemote)
					newCal.initialise( pvlog, calendarRemote);
				else
					newCal.initialise( pvlog, mxCalNum);
				pvlog.write("PVTool.getAndCondPopulatePvRes() New Calendar "+newCal,9);
				newPvCal_id = newCal.getAndConditionallyPopulatePvResource( pvlog, bi, pvResource,cacheSetJM,cacheAdhocSet,session,null,skipCache,pvImportFrequency);
				closeSet(calendarSet);
			}
		}

        /* Now make sure that this Resource already exists in Primavera. */
		bi.initTransactions();
		bi.stopAtFirstError(true);

        /* check cache table */
        if(!skipCache) {
        	newPvRsrc_id = updateResourcesInPVCache(bi,cacheSetJM,cacheAdhocSet,newPvCal_id,session,pvlog,isManual,pvImportFrequency);
        }
        /* if Resource already existed then return */
		if( null != newPvRsrc_id ) {
			// The one-argument setPVIds sets only the resource id and leaves the parent id
			// unchanged.
			setPVIds(newPvRsrc_id);
			return;
		}

			pvlog.write("PVTool.getAndCondPopulatePvRes() Searching for Resource: "+this.mxToolNum,9);
			// mapTest is keyed by tool number and holds Primavera ids already known. A miss, null
			// or empty value, means the resource must be created.
			pvRsrc_id=(String)mapTest.get(getId());
			if(pvRsrc_id == null || pvRsrc_id.equals("")) {
		
				// The new Resource is only queued in pvToolMapSet together with its cache record
				// and map transaction. Nothing is written to Primavera in this method.
				PVToolMap pvToolPair = new PVToolMap();
		
				Resource n = new Resource(bi.getSession());
				n.setName(new StringBuffer().append(this.mxToolNum).append(":  ").append(this.mxDescription).toString());
				n.setId(this.mxToolNum);
				if(pvParentRsrc_id != null && !pvParentRsrc_id.equals(""))
					n.setParentObjectId(new ObjectId(Integer.parseInt(pvParentRsrc_id)));
				if(newPvCal_id != null && !newPvCal_id.equals(""))
					n.setCalendarObjectId(new ObjectId(Integer.parseInt(newPvCal_id)));
				n.setResourceType(ResourceType.NONLABOR);
				
				pvToolPair.setBusinessObject(n);
				
		        PvCacheRec cacheRec = new PvCacheRec();
		        cacheRec.mxObjType= "TOOL";
		        cacheRec.pvTable= "RSRC";
		        cacheRec.mxDescription = this.mxDescription;
		        cacheRec.mxRecId = this.getId();
		        // pvRsrc_id is still null or "" at this point, so the cache record carries no
		        // Primavera id yet.
		        cacheRec.pvRec_id = this.pvRsrc_id;
		        
		        cacheRec.pvUrl = bi.getPvUrl();
	    		// Combines URL and database name, for example "url@PMDB".
	    		cacheRec.psspvprimdbname=bi.getPvUrl()+"@"+bi.getPvDBName();
		        
		        pvToolPair.setCacheRec(cacheRec);
				
				// The map transaction is optional and only added when constructMap returns one.
				t=this.map.constructMap(n,itemSet,toolMbo,"Resource", "TOOLITEM");
				if(t!=null)
					pvToolPair.getMapTransSet().add(t);
				
				pvToolMapSet.add(pvToolPair);
			}else{
				//we get pvRsrc_id from map list
				if(!pvParentRsrc_id.equals("")) {
			        PvCacheRec cacheRec = new PvCacheRec();
			        cacheRec.mxObjType= "TOOL";
			        cacheRec.pvTable= "RSRC";
			        cacheRec.mxDescription = this.mxDescription;
			        cacheRec.mxRecId = this.getId();
			        cacheRec.pvRec_id = this.pvRsrc_id;
			        
			        cacheRec.pvUrl = bi.getPvUrl();
			        
			        cacheRec.insert(pvlog,cacheSetJM);
		
					if( map.exportMap(bi,this.session,"Resource","TOOL","ITEMNUM",this.mxToolNum,this.pvRsrc_id)) {
						pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync OK for TOOL -> RSRC.  pvRsrc_id:"+this.pvRsrc_id,9);
					}else{
						pvlog.write("PVTool.getAndCondPopulatePvRes() MAP Sync FAILED for TOOL -> RSRC. pvRsrc_id:"+this.pvRsrc_id,1);
					}
				}
			}
    }
	/**
	 * set pv id
	 * @param id
	 */
	public void setPVIds(String id){ this.pvRsrc_id=id;
	}

	private void closeSet(MboSetRemote set) {
		if(set == null) return;
		try {
			set.close();
		}catch(MXException e) {
			mxLogger.error(e.toString());
		}catch(RemoteException e) {
			mxLogger.error(e.toString());
		}
	}
}
