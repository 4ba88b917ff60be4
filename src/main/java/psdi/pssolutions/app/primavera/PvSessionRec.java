/*
 * Holds one session's project, WBS, OBS, task, status, cost and plan-date values and writes them
 * into a new record of a PVSessionSetRemote through insert. Callers fill the public fields
 * directly or through the accessors. Several accessor pairs share one field, so EPS and WBS values
 * both land in the pvWbs_* fields. toString renders a subset of the fields as text for logs.
 * insert adds one record to the given set, copies the fields into named attributes and reports
 * failure only through the PVLog and a false return.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class PvSessionRec
{  
	//----------------------------------------
	// 	Primavera target attributes
	//----------------------------------------
	public String pvProj_id 			= "";
	/**
	 * pvRoot_wbs_id, pvTree_sort_string and the string date fields below are printed by toString
	 * but are not written by insert.
	 */
	public String pvRoot_wbs_id 		= "";	
	public String pvWbs_id 				= "";
	public String pvObs_id 				= "";
	public String pvTask_id 			= "";	  
	public String pvParent_wbs_id 		= "";
 	public String pvObs_name			= "";            
 	public String pvProj_name 			= "";
 	public String pvProj_short_name 	= "";	 
 	public String pvWbs_name 			= "";
 	public String pvWbs_short_name 		= "";      	 
 	public String pvTree_sort_string 	= "";
 	/**
 	 * String forms of the plan and schedule dates are only printed; insert writes the Date fields
 	 * d_pvPlan_start_date and d_pvPlan_end_date instead.
 	 */
 	public String pvPlan_start_date 	= "";       	
 	public String pvPlan_end_date 		= "";
 	public String pvScd_end_date 		= "";
 	public String pvAdd_by_name 		= "";	  
 	public String pvStatus_code 		= "";
 	public String pvUser_id 			= "";
 	

	//----------------------------------------
	// 	Maximo target attributes
	//----------------------------------------
	public String mxs0 				= "";
	/**
	 * insert compares this status with EXP_ROOT and EXP_PROJ to decide whether MXS2 is set.
	 */
	public String mxSessionStatus 	= "";
	public String mxWonum			= "";
	public String mxDescription 	= "";
	public String mxOrgId  			= "";
	public String mxSiteId  		= "";
	public String mxSessionId  		= "";	
	/**
	 * A null mxCreated leaves MX_CREATED unset on insert; MX_UPDATED is always stamped with the
	 * current time.
	 */
	public Date   mxCreated 		= null;	
	/**
	 * These Date fields back getPvPlanStartDate and setPvPlanStartDate; when null, insert skips
	 * the matching PV_PLAN_*_DATE attribute.
	 */
	public Date   d_pvPlan_start_date = null;
 	public Date   d_pvPlan_end_date   = null;

	//----------------------------------------
	// 	Primavera estimate and actual values
	//----------------------------------------

	public String pvEst_lab_hrs 	= "";   
	/**
	 * Estimate and actual values are kept as strings and handed to setValue unchanged as the
	 * PREVEST* and PREVACT* attributes.
	 */
	public String pvEst_lab_cost 	= "";       	
	public String pvEst_tool_cost = "";
	public String pvEst_mat_cost 	= "";
	public String pvEst_serv_cost = "";
	public String pvAct_lab_hrs 	= "";
	public String pvAct_lab_cost 	= "";
	public String pvAct_tool_cost = "";
	public String pvAct_mat_cost 	= "";
	public String pvAct_serv_cost = "";	

	/**
	 * Written to PSSPVPRIMDBNAME by insert and exposed through getPvDBName and setPvDBName.
	 */
	public String psspvprimdbname		= "";
   
// Getters and setters that are not mapped 1:1 to the fields

    public PvSessionRec()
    {
    }
    
    /**
     * The EPS and WBS name accessors both read and write pvWbs_name, so setting one also changes
     * what the other returns.
     */
    public String getPvEpsName()   {  return pvWbs_name; }
    public void   setPvEpsName( String pvWbs_name ) {  this.pvWbs_name = pvWbs_name; }
    
    public String getPvWbsName()   {  return pvWbs_name; }
    public void   setPvWbsName( String pvWbs_name ) {  this.pvWbs_name = pvWbs_name; }

    // EPS -> WBS
    public String getPvEpsShortShortName()   {  return pvWbs_short_name; }
    /**
     * This setter pairs with getPvEpsShortShortName; both use pvWbs_short_name, the same field as
     * the WBS short-name accessors.
     */
    public void   setPvEpsShortName( String pvWbs_short_name ) {  this.pvWbs_short_name = pvWbs_short_name; }
    // EPS -> WBS
    public String getPvEpsId()   {  return pvWbs_id; }
    /**
     * The EPS id accessors share pvWbs_id with getPvWbsId and setPvWbsId.
     */
    public void   setPvEpsId( String pvWbs_id ) {  this.pvWbs_id = pvWbs_id; }
    
    public String getPvWbsShortName()   {  return pvWbs_short_name; }
    public void   setPvWbsShortName( String pvWbs_short_name ) {  this.pvWbs_short_name = pvWbs_short_name; }

    public String getMxSessionStatus()   {  return mxSessionStatus; }
    public void   setMxSessionStatus( String mxSessionStatus ) {  this.mxSessionStatus = mxSessionStatus; }

    public String getPvWbsId()   {  return pvWbs_id; }
    public void   setPvWbsId( String pvWbs_id ) {  this.pvWbs_id = pvWbs_id; }

    public String getPvObsName()   {  return pvObs_name; }
    public void   setPvObsName( String pvObs_name ) {  this.pvObs_name = pvObs_name; }
    
    public String getPvObsId()   {  return pvObs_id; }
    public void   setPvObsId( String pvObs_id ) {  this.pvObs_id = pvObs_id; }

    /**
     * Returns the Date field, not the string pvPlan_start_date, and may return null.
     */
    public Date getPvPlanStartDate()   
    { 
    	return d_pvPlan_start_date; 
    }
    public void   setPvPlanStartDate( Date d_pvPlan_start_date ) 
    { 
    	this.d_pvPlan_start_date = d_pvPlan_start_date; 
    }    

    public String getPvProjectShortName()   {  return pvProj_short_name; }
    public void   setPvProjectShortName( String pvProj_short_name ) {  this.pvProj_short_name = pvProj_short_name; }

    public String getPvDBName()
    {
		return psspvprimdbname;
	}
   
    public void setPvDBName( String psspvprimdbname)
    {
		this.psspvprimdbname = psspvprimdbname;
	} 
    
    /**
     * Builds one "name = value" line per field, separated by CRLF. Estimate and actual values,
     * dates and the session status are left out.
     */
    public String toString()
    {
    	String s = "------------------------------- PvWbsRec ----------------------------\r\n";
    	s = s + "mxwonum            = " + mxWonum 			+ "\r\n";
    	s = s + "description        = " + mxDescription 	+ "\r\n";
    	s = s + "pvProj_id          = " + pvProj_id 		+ "\r\n";    	
		s = s + "pvRoot_wbs_id      = " + pvRoot_wbs_id 	+ "\r\n";    	
		s = s + "pvWbs_id           = " + pvWbs_id 			+ "\r\n";
		s = s + "pvObs_id           = " + pvObs_id 			+ "\r\n";		
		s = s + "pvTask_id          = " + pvTask_id 		+ "\r\n";	    
	 	s = s + "pvObs_name         = " + pvObs_name		+ "\r\n";            
	 	s = s + "pvProj_name        = " + pvProj_name 		+ "\r\n";
	 	s = s + "pvProj_short_name  = " + pvProj_short_name + "\r\n";		 
	 	s = s + "pvWbs_name         = " + pvWbs_name 		+ "\r\n";
	 	s = s + "pvWbs_short_name   = " + pvWbs_short_name 	+ "\r\n";      	 
	 	s = s + "pvTree_sort_string = " + pvTree_sort_string+ "\r\n";
	 	s = s + "pvPlan_start_date  = " + pvPlan_start_date + "\r\n";  	     	
	 	s = s + "pvPlan_end_date    = " + pvPlan_end_date 	+ "\r\n";
	 	s = s + "pvScd_end_date     = " + pvScd_end_date 	+ "\r\n";
	 	s = s + "pvAdd_by_name      = " + pvAdd_by_name 	+ "\r\n";
	 	s = s + "pvStatus_code      = " + pvStatus_code 	+ "\r\n";
	 	s = s + "pvUser_id          = " + pvUser_id 		+ "\r\n";	 	 
	 	s = s + "mxOrgId            = " + mxOrgId 			+ "\r\n";
	 	s = s + "mxSiteId           = " + mxSiteId 			+ "\r\n";
	 	s = s + "mxSessionId        = " + mxSessionId 		+ "\r\n";
    	s = s + "---------------------------------------------------------------------\r\n";
    	return s;
    }   
    
    // Insert into PVSESSION MBO.
    public boolean insert( PVLog log, PVSessionSetRemote pvSessionSet ) 
    {
    	try
    	{
			// add() creates the new record in the set; every setValue call below fills that same
			// record.
			PVSessionRemote pvSession = ( PVSessionRemote ) pvSessionSet.add();			
			
// Truncate the WBS short name to 19 characters
	        if( pvWbs_short_name.length() > 19 )
	        {	pvWbs_short_name = pvWbs_short_name.substring(0, 19);
	        }
            // The 19-character truncation above replaces the field itself, so the record keeps the
            // shortened value after insert. For example, a 25-character short name keeps only its
            // first 19 characters.
            pvSession.setValue( "PV_USER_ID",			pvUser_id );
            pvSession.setValue( "PV_OBS_NAME",			pvObs_name);
            // Appending "" turns a null id into the text "null" rather than passing null to
            // setValue.
            pvSession.setValue( "PV_WBS_ID" ,			pvWbs_id + "");
            pvSession.setValue( "PV_OBS_ID",			pvObs_id + "");
            pvSession.setValue( "PV_TASK_ID",			pvTask_id + "");
            pvSession.setValue( "PV_WBS_NAME",			pvWbs_name );
            pvSession.setValue( "PV_WBS_SHORT_NAME",	pvWbs_short_name );
            pvSession.setValue( "PV_PROJ_ID",			pvProj_id + "" );
            pvSession.setValue( "PV_PROJ_NAME",			pvProj_name );
            // Only this attribute is set with an extra modifier argument, 1L.
            pvSession.setValue( "PV_PROJ_SHORT_NAME",	pvProj_short_name, 1L );
            pvSession.setValue( "PV_PARENT_WBS_ID",		pvParent_wbs_id );	
            if( d_pvPlan_start_date != null ) pvSession.setValue( "PV_PLAN_START_DATE", d_pvPlan_start_date );
            if( d_pvPlan_end_date != null) pvSession.setValue( "PV_PLAN_END_DATE",		d_pvPlan_end_date );
            pvSession.setValue( "PV_ADD_BY_NAME",		pvAdd_by_name );	            
            pvSession.setValue( "PV_STATUS_CODE",		pvStatus_code );			
            pvSession.setValue( "MX_WONUM",				mxWonum );
			pvSession.setValue( "DESCRIPTION", 			mxDescription );
			pvSession.setValue( "MX_SESSION_ID",		mxSessionId);
			pvSession.setValue( "MX_SESSION_STATUS",	mxSessionStatus);			
		    // MX_USERNAME comes from the set's login user, not from any field of this record.
		    pvSession.setValue( "MX_USERNAME" , 		pvSessionSet.getUserInfo().getLoginUserName() );
	        if( mxCreated != null ) pvSession.setValue( "MX_CREATED", mxCreated);
	        pvSession.setValue( "MX_UPDATED",			new Date() ); 		
			pvSession.setValue( "ORGID",				mxOrgId );			
			pvSession.setValue( "SITEID",				mxSiteId );			
			// MXS0 is set to true on every insert, whatever the field values.
			pvSession.setValue( "MXS0",					true );
			
			// MXS2 is set to "E" only for an EXP_ROOT or EXP_PROJ session whose WBS id is null or
			// empty. For example, status EXP_PROJ with pvWbs_id "" sets it, while status EXP_PROJ
			// with pvWbs_id "12" does not.
			if( ( "EXP_ROOT".equals( mxSessionStatus ) || "EXP_PROJ".equals( mxSessionStatus ) ) && 
					( pvWbs_id == null || "".equals( pvWbs_id ) ) 
			)
			{
				pvSession.setValue( "MXS2",	"E" ); // Export session without a WBS id
			}
	        
	        pvSession.setValue( "PREVESTLABHRS",	   		pvEst_lab_hrs );
	        pvSession.setValue( "PREVESTLABCOST",	   		pvEst_lab_cost );     	
	        pvSession.setValue( "PREVESTTOOLCOST",	  		pvEst_tool_cost );
	        pvSession.setValue( "PREVESTMATCOST",	   		pvEst_mat_cost );
	        pvSession.setValue( "PREVESTSERVICECOST",	   	pvEst_serv_cost );
	        pvSession.setValue( "PREVACTLABHRS",	   		pvAct_lab_hrs );
	        pvSession.setValue( "PREVACTLABCOST",	   		pvAct_lab_cost );
	        pvSession.setValue( "PREVACTTOOLCOST",	   		pvAct_tool_cost );
	        pvSession.setValue( "PREVACTMATCOST",	   		pvAct_mat_cost );
	        pvSession.setValue( "PREVACTSERVICECOST",		pvAct_serv_cost );        	
	        pvSession.setValue( "PSSPVPRIMDBNAME",	   		psspvprimdbname );
    	} 
    	catch( MXException e ) 
    	{
			// Both catch blocks log the same message and the exception text at level 1 and return
			// false. True is returned only after every setValue has succeeded.
			log.write( "PvSessionRec.insert() Failed to add new object", 1 );
			log.write( e.toString(), 1 );
			return false;
		}
    	catch( RemoteException e ) 
    	{
			log.write( "PvSessionRec.insert() Failed to add new object", 1 );
			log.write( e.toString(), 1 );
			return false;
		}
    	
    	return true;
    }
}
