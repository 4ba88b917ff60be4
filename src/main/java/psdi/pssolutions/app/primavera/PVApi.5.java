package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import psdi.app.location.LocationSetRemote;
import psdi.app.site.SiteSetRemote;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.CommonUtil;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVApi
{
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	// Syncs the PVSession WBS data onto the matching Maximo Work Orders.
	// Only "PV" data fields of existing Work Orders are updated.
	// One WO record updated for each table entry (WBS Object)
	/**
	 * Directly populates the Work Order Table with WBS Objects.
	 * @param session
	 * @param sessionSet
	 * @param projectId
	 */
	public boolean populateWoWbs(PVLog _oLog, int _iSyncMode, DBABuildRI dbabuildri, MXSession session, PVSessionSetRemote sessionSet, String projectId, String primavera_csv_session_id)	throws RemoteException
    {
        Transaction transaction = null;
        String WBS_CODE = null;
        String pv_wbs_id = null;
        double PERCENT_COMPLETE = 0.0d;
        String siteId = "";
        Date pv_act_start_date = null;
        Date pv_act_end_date = null;
        Date pv_target_start_date = null;
        Date pv_target_end_date = null;
        Date TARGETSTART = null;
		Date schedStart = null;
		Date finishDate = null;
		// Both durations start at -1 and are replaced by columns 8 and 9 for every row read.
		double pv_est_drtn_hrs = -1;
		double pv_remain_drtn_hrs = -1;
		
        _oLog.write("PVApi.populateWoWbs() START...", 3);
		SyncFields sync_fields = new SyncFields(_oLog);
		// Holds a WOTreeNode for each Work Order updated in this run.
		Vector wotree_nodes = new Vector();
        
        // Add the SQL Statement:
		dbabuildri.initTransactions();
		// With stop-at-first-error set, a failing SELECT_WBS transaction ends execution, and the
		// first transaction holding an exception is reported.
		dbabuildri.stopAtFirstError(true);
        transaction = new Transaction("SELECT_WBS", 4, 8);
        transaction.buildMap(PvTransactionMap.objectMap_SelectWBS, PvTransactionMap.attributeMap_SelectWBS, null);
        transaction.selectSetUsingPvId(projectId);
        dbabuildri.put(transaction);

		// Execute the SQL Query:
		if (!dbabuildri.execTransactions())
		{
			// Log the exception to the Maximo Application Server Console log. 
			_oLog.error("GeneralError", dbabuildri.getFirstTransactionWithException().toString());
			return false;
		}
        
        // Iterate through the SQL returned WBS records, updating the Work Order Table:
		try
        {
            // Get a handle to the Work Order MboSet
            WOSetRemote woSet = (WOSetRemote)session.getMboSet("WORKORDER");
            sessionSet.reset();
            
            // Uses the project ID as a qualifier
            sessionSet.setWhere((new StringBuffer()).append("pv_proj_id = '").append(Conversion.parseSQLString(projectId)).append("' AND mx_session_status IN ('EXP_WBS', 'EXP_ROOT')").toString());

            // Iterate through our Result Set of WBS objects.
            while(dbabuildri.next())
            {
                // Warnings are checked once per fetched row, before its columns are read.
                dbabuildri.checkWarning("PVApi.populateWoWbs()");
                try{
                    pv_wbs_id = dbabuildri.getString(1);
                    WBS_CODE = dbabuildri.getString(2);
                    pv_act_start_date = dbabuildri.getDate(3);
                    pv_act_end_date = dbabuildri.getDate(4);
                    // Column 5 holds the completion as a fraction, so it is scaled to a percentage
                    // before going into PCCOMPLETE. For example, 0.25 becomes 25.0.
                    PERCENT_COMPLETE = dbabuildri.getDouble(5) * 100D;
                    pv_target_start_date = dbabuildri.getDate(6);
                    pv_target_end_date = dbabuildri.getDate(7);	
                    pv_est_drtn_hrs = dbabuildri.getDouble(8);
                    pv_remain_drtn_hrs = dbabuildri.getDouble(9);
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() SQL Fetched: pv_wbs_short_name: ").append(WBS_CODE).append(" pv_wbs_id: ").append(pv_wbs_id).append(" pv_drtn_complete_pct: ").append(PERCENT_COMPLETE).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).toString(), 9);
                    
                }catch (SQLException sqlexception)
                {
                    // A bad row aborts the whole sync. The transactions and the connection are
                    // closed, and rows not yet read are never applied.
                    dbabuildri.handleException("SQL Exception in PVWOActions.populateWoWbs()", sqlexception);
                    dbabuildri.closeTransactions();
                    dbabuildri.close();

                    return false;
                }
            
                // Fetch the Work Order MBO:
                sessionSet.moveFirst();
                MboRemote sessionMbo;
            
                // getMbo returns null past the last row, which ends the loop. Every WBS record
                // rescans the whole session set.
                for(int i = 0; (sessionMbo = sessionSet.getMbo(i)) != null; i++)
                {
                    String WONUM = sessionMbo.getString("MX_WONUM");
                    siteId = sessionMbo.getString("SITEID");
                    
                    // The match is exact and case-sensitive between MX_WONUM and the WBS short
                    // name.
                    if(WONUM.equals(WBS_CODE))
                    {
                        // fetch the mbo:
                        WORemote wo = null;
                        woSet.reset(); 
                        // The lookup is by wonum alone, with no site qualifier, and moveFirst
                        // takes the first match.
                        woSet.setWhere((new StringBuffer()).append("wonum = '").append(Conversion.parseSQLString(WBS_CODE)).append("'").toString());
                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() _woSetRemote.setWhere(wonum = '").append(WBS_CODE).append("')").toString(), 9);
                        wo = (WORemote)woSet.moveFirst();
                        
                        // A null here means no Work Order carries this number. The error is logged
                        // and the scan continues with the remaining session rows.
                        if(wo != null)
                        {
                            try
                            {
    							// SAVE Work Order Dates & Duration Details:
    							_oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Located mbo. SAVING Dates for WONUM: ").append(wo.getString("WONUM")).append(" pv_wbs_id: ").append(pv_wbs_id).append(" PV WBS Name: ").append(WBS_CODE).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).toString(), 9);

    							// Set Maximo Work Order Object:
                                wo.setValue("PCCOMPLETE", PERCENT_COMPLETE);
                                wo.setValue("ESTDUR", pv_est_drtn_hrs);
                                wo.setValue("REMDUR", pv_remain_drtn_hrs);
                                
                                // Check actual start date values:
                                if(pv_act_start_date == null)
                                {
                                    _oLog.write("PVApi.populateWoWbs() pv_act_start_date is null ", 9);
                                    // With no actual start, both actual dates are cleared, so an
                                    // ACTFINISH can never remain without an ACTSTART.
                                    wo.setValueNull("ACTSTART", 3L);
                                    wo.setValueNull("ACTFINISH", 3L);

                                    // Set the workorder scheduled start date to the target start:
                                    if(pv_target_start_date != null)
                                    {
                                        TARGETSTART = pv_target_start_date;
                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() pv_target_start_date is valid ").append(WBS_CODE).append(" TARGSTARTDATE=<").append(schedStart).append(">").toString(), 9);
                                        schedStart = TARGETSTART;
							            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set WBS ").append(WBS_CODE).append(" SCHEDSTART=<").append(schedStart).append(">").toString(), 9);
                                        wo.setValue("SCHEDSTART", schedStart, 3L);
                                                
    									// Set the Scheduled Finish Date:
    									if(pv_target_end_date != null)
    									{
    										finishDate = pv_target_end_date;
                                            // The finish must be strictly after the start. An
                                            // equal or earlier date is only logged, and the
                                            // SCHEDFINISH already on the Work Order is left
                                            // unchanged.
                                            if(finishDate.after(schedStart))
                                            {
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append(">").toString(), 9);
                                                wo.setValue("SCHEDFINISH", finishDate, 3L);
                                            }else
                                            {                                                
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString(), 1);
                                                mxLogger.error((new StringBuffer()).append("PVApi.populateWoTask() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString());

                                            }
    								    }
                                    }else{
                                        _oLog.write("PVApi.populateWoWbs() pv_target_start_date is null", 9);
                                    }
                                }else{
                                        // If scheduled start import is enabled, set the scheduled start & finish dates.
                                        if(dbabuildri.isImportScheduledstart())
                                        {
                                            // Set the Scheduled Start Date:
                                            if(pv_target_start_date != null)
                                            {
                                                TARGETSTART = pv_target_start_date;
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() pv_target_start_date is valid ").append(WBS_CODE).append(" TARGSTARTDATE=<").append(schedStart).append(">").toString(), 9);
                                                schedStart = TARGETSTART;
								                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set WBS ").append(WBS_CODE).append(" SCHEDSTART=<").append(schedStart).append(">").toString(), 9);
                                                wo.setValue("SCHEDSTART", schedStart, 3L);
                                                    
        									    // Set the Scheduled Finish Date:
        									    if(pv_target_end_date != null)
        									    {
        											finishDate = pv_target_end_date;
                                                    if(finishDate.after(schedStart))
                                                    {
                                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append(">").toString(), 9);
                                                        wo.setValue("SCHEDFINISH", finishDate, 3L);
                                						}else
                                                        {                                                
                                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString(), 1);
                        						        mxLogger.error((new StringBuffer()).append("PVApi.populateWoTask() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString());
                                                    }
							                    }
                                            }else{
                                                        _oLog.write("PVApi.populateWoWbs() pv_target_start_date is null", 9);
                                            }
                                    }
                                    
                                    // pv_act_start_date is known to be non-null in this branch, so
                                    // it can serve as the lower bound for ACTFINISH.
                                    Date actStart = pv_act_start_date;
                                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" ACTSTART=<").append(actStart).append(">").toString(), 9);
                                    wo.setValue("ACTSTART", actStart, 3L);
                                
                                
                                    if(pv_act_end_date != null)
                                    {
                                        finishDate = pv_act_end_date;
                                        // A finish on the same instant as ACTSTART is rejected
                                        // too, and the existing ACTFINISH is kept.
                                        if(finishDate.after(actStart))
                                        {
                                            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder  ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append(">").toString(), 9);
                                            wo.setValue("ACTFINISH", finishDate, 3L);
									    }else
                                        {                                                
                                            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append("> not after ACTSTART").toString(), 1);
	                				        mxLogger.error((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append("> not after ACTSTART").toString());
                                        }
                                    }else
                                    {
                                        // No actual end from the schedule clears any earlier
                                        // ACTFINISH, so it does not outlive a reopened WBS.
                                        wo.setValueNull("ACTFINISH", 3L);
                                        _oLog.write("PVApi.populateWoWbs() pv_act_end_date is null", 9);
                                    }
    							}
                                
                                // Insert a task node into list: 
                                WOTreeNode wotree_node = new WOTreeNode(WBS_CODE, pv_wbs_id, _iSyncMode);
                                // Each updated Work Order is queued so its mapped fields can be
                                // imported after all dates have been processed.
                                wotree_nodes.addElement(wotree_node);
                                
                                // Save changes to Maximo:
                                woSet.save();
                                // Stop at the first session row whose MX_WONUM matches, so each
                                // WBS record updates at most one Work Order.
                                break;
                            }catch(MXException e)
                            {
								mxLogger.error((new StringBuffer()).append("PVApi.populateWoWbs() WARNING Failed to set Workorder: ").append(WBS_CODE).toString());
								mxLogger.error(e.toString());
								_oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING Failed to set Workorder: ").append(wo.getString("WONUM")).append(" pv_wbs_id: ").append(pv_wbs_id).append(" PV WBS_CODE: ").append(WBS_CODE).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).toString(), 1);
                                _oLog.write(e.toString(), 1);
                                // A failed update also ends the scan for this WBS record, and the
                                // loop moves on to the next one. Work Orders saved earlier stay
                                // saved.
                                break;
                            }
                        }else{
                            // Log an Error:
                            _oLog.error("GeneralError", (new StringBuffer()).append("Failed to fetch mbo for workorder: ").append(WONUM).toString());
                        }
                        
                    }// end if       
                }// end for record exist
        
            }// end while result set looop

            // Import the mapped fields for each updated WBS:
            Enumeration nodeEnum = wotree_nodes.elements();
            
            // Mapped fields are imported only for Work Orders updated in the loop above. A failed
            // import is logged and does not stop the rest.
            while(nodeEnum.hasMoreElements())
            {
                WOTreeNode node = (WOTreeNode)nodeEnum.nextElement();
                if(sync_fields.importMap(dbabuildri, session, "WBS", node.getWoNum(), woSet, "WONUM", node.getPvTaskId(), siteId))
                {
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Existing Task. MAP Sync OK for WBS --> WORKORDER:").append(node.getWoNum()).append(" PvTaskId:").append(node.getPvTaskId()).toString(), 9);
                }else
                {
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Existing Task. MAP Sync FAILED for WBS --> WORKORDER:").append(node.getWoNum()).append(" PvTaskId:").append(node.getPvTaskId()).toString(), 1);
                }
            }
        }catch(RemoteException e)
        {
            mxLogger.error("PVApi.populateWoWbs() Failed to get User Info");
            mxLogger.error(e.toString());
            _oLog.write("PVApi.populateWoWbs() Failed to get User Info", 1);
            _oLog.write(e.toString(), 1);
            return false;
        }catch(MXException e1)
        {
            mxLogger.error("PVApi.populateWoWbs() Failed to set Workorder Mbo");
            mxLogger.error(e1.toString());
            _oLog.write("PVApi.populateWoWbs() Failed to set Workorder Mbo", 1);
            _oLog.write(e1.toString(), 1);
        }
        
        _oLog.write("PVApi.populateWoWbs() END.", 3);
		// An MXException caught by the outer handler still falls through to here and returns true.
		// Only a failed query, a SQLException while reading a row, or a RemoteException returns
		// false.
		return true;
    }

	/**
	 * Generates a Unique Task ID number (TaskID) for use with a Task.
	 * @param woset The Work Order MboSet.
	 * @param id Previous Task ID.
	 * @return new unique TaskID
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int generateTaskID(MboSetRemote woset, int id)
    	throws MXException, RemoteException
	{
		// The set is scanned only when no previous ID is given. The highest TaskID found becomes
		// the base. For example, tasks with 10 and 20 give 20. If no row has a TaskID, the id
		// passed in is used unchanged.
		if(id <= 0)
		{
			Mbo wo = (Mbo)woset.getMbo(0);
			for(int count = 0; wo != null; count++)
			{
				if(!wo.isNull("TaskID"))
				{
					int tempId = wo.getInt("TaskID");
					if(tempId > id)
						id = tempId;
				}
				// The scan ends at the first index that returns no Mbo.
				wo = (Mbo)woset.getMbo(count + 1);
			}
		}
		// The next ID is computed from the TASKSEED and TASKINTERVAL settings at the owner's org
		// and site, so woset must have an owner.
		return CommonUtil.getNextTaskID(id, "TASKSEED", "TASKINTERVAL", woset.getOwner().getOrgSiteForMaxvar("TASKSEED"));
	}

	/**
	 * Returns a list of location prefixes, limited to the given Organisation if one is set.
	 * @param locationSetRemote Handle to the LocationSet.
	 * @param _sOrgId Organisation ID parameter.
	 * @param _oLog Handle to our Log;
	 * @see LocationSetRemote
	 * @see PVLog
	 * @return List of location prefixes.
	 */
	public List getLocationPrefixList(LocationSetRemote locationSetRemote, String _sOrgId, PVLog _oLog)
	{
	    List list = new ArrayList();
		try
		{
		    // The ORGID filter is applied only for a non-empty org. Otherwise the set is read as
		    // it is already qualified.
		    if(_sOrgId != null && !_sOrgId.equals(""))
		    {
		        locationSetRemote.setQbe("ORGID", _sOrgId);
		        locationSetRemote.reset();
		    }

		    MboRemote location = null;
		    int index = 0;
		    while ((location = locationSetRemote.getMbo(index)) != null)
			{

                // Duplicate prefixes are kept and no sorting is done; the order follows the set.
                list.add(location.getString("PSSPVWORKLOCPREFIX"));
                index++;
		    }
		} catch(RemoteException _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch (MXException _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		catch (Exception _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		
		// After any exception, the prefixes read so far are returned. The list may be empty but is
		// never null.
		return list;
	}
	
	/**
	 * Returns a list of all the SiteIDs defined in the Site table.
	 * @param _oSiteSetRemote Handle to the SiteSet.
	 * @param _sOrgId Organisation ID parameter.
	 * @param _oLog Handle to Log Trace Diagnostics Class.
	 * @see PVLog
	 * @see SiteSetRemote
	 * @return List of SiteIDs.
	 */
	public List getSiteIdList(SiteSetRemote _oSiteSetRemote, String _sOrgId, PVLog _oLog)
	{
	    List list = new ArrayList();
		try
		{
		    // Enforce the selected Organisation;		    
		    if(_sOrgId != null && !_sOrgId.equals(""))
		    {
		        // The ORGID filter is applied only for a non-empty org, and reset() requeries the
		        // set with it.
		        _oSiteSetRemote.setQbe("ORGID", _sOrgId);
		        _oSiteSetRemote.reset();
		    }

		    int index = 0;
		    MboRemote _oSiteRemote = null;
		    while ((_oSiteRemote = _oSiteSetRemote.getMbo(index)) != null)
		    {
                list.add(_oSiteRemote.getString("SITEID"));
                index++;
		    }
	
		}catch(RemoteException _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch (MXException _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch(Exception _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		// After any exception, the site IDs read so far are returned. The list may be empty but is
		// never null.
		return list;
	}
	
	// ------------------------------------------------------------------------------------
	// Returns a Criteria String used for the where clause of the setWhere() LABOR method.
	// ------------------------------------------------------------------------------------
	/**
	 * Returns a Criteria String used for the where clause of the setWhere() LABOR method.
	 * @param personId Person ID.
	 * @param orgId Organisation ID
	 * @return Criteria String.
	 */
	public static String getLaborCriteria(String personId, String orgId)
	{
		String Criteria = null;
		
		// When both values are given, both are used. Otherwise only the non-null one is used. For
		// example, "P1" and "ORG1" give personid='P1' AND orgid='ORG1'. When both are null, the
		// result is null.
		if(personId != null && orgId != null)
			Criteria = (new StringBuffer()).append("personid='").append(Conversion.parseSQLString(personId)).append("' AND orgid='").append(Conversion.parseSQLString(orgId)).append("'").toString();
		else
		if(personId != null)
			Criteria = (new StringBuffer()).append("personid='").append(Conversion.parseSQLString(personId)).append("'").toString();
		else
		if(orgId != null)
			Criteria = (new StringBuffer()).append("orgid='").append(Conversion.parseSQLString(orgId)).append("'").toString();
		return Criteria;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Fetch an existing Task if it exists. Uses the WONUM as the qualifier.
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a handle to a Task, if it exists, else return null.
	 * @param WONUM Work Order number.
	 * @param _oUserInfo Handle to the session UserInfo.
	 * @return Handle to a Task else null.
	 * @exception MXException If failed to complete.
	 * @exception RemoteException If failed to complete.
	 */
	public WORemote getTaskbyWONum(String WONUM, UserInfo _oUserInfo)
    	throws MXException, RemoteException
	{
		MXServerRemote _oServerRemote = MXServer.getMXServer();
		WOSetRemote woSet = (WOSetRemote)_oServerRemote.getMboSet("WORKORDER", _oUserInfo);
		// ISTASK = 1 restricts the match to tasks, so a non-task Work Order with this number
		// yields null.
		woSet.setWhere((new StringBuffer()).append("WONUM='").append(Conversion.parseSQLString(WONUM)).append("' and ISTASK = 1").toString());
		woSet.reset();
		// getMbo(0) returns null when nothing matches, which is the "no task" result.
		WORemote task = (WORemote)woSet.getMbo(0);
		woSet.close();
		return task;
	}

    // ------------------------------------------------------------------
    // Deletes a Logic chain given a Root Work Order. Deletes the Logic of
    // the Work Order, then recursively follows down to all its children.
    // ------------------------------------------------------------------
    public void deleteAllLogicInHierarchy(String WONUM, UserInfo _oUserInfo)
        throws MXException, RemoteException                
    {
 		MXServerRemote _oMXServer = MXServer.getMXServer();

        // Delete all logic associated with the Root Activity:
        PVLogicSetRemote _oLogicSetRemote = null; 
        _oLogicSetRemote = (PVLogicSetRemote)_oMXServer.getMboSet("PVLOGIC", _oUserInfo);
        // Removes every PVLOGIC row rooted at this Work Order. It is saved before the children are
        // visited, so each level is committed on its own.
        _oLogicSetRemote.setWhere((new StringBuffer()).append("MX_ROOT_ID = '").append(Conversion.parseSQLString(WONUM)).append("'").toString());
        _oLogicSetRemote.reset();
        _oLogicSetRemote.deleteAll();
        _oLogicSetRemote.save();
        _oLogicSetRemote.close();
        
        
        // Now cycle to all chidren:
        WOSetRemote _oWOSet = (WOSetRemote)_oMXServer.getMboSet("WORKORDER", _oUserInfo);
        _oWOSet.setWhere((new StringBuffer()).append("PARENT='").append(Conversion.parseSQLString(WONUM)).append("'").toString());
        _oWOSet.reset();

        // A Work Order with no children ends the recursion.
        if(_oWOSet.count() <= 0)
            return;
        
        // Process all children, time to go recursive:
        for(int i = 0; i < _oWOSet.count(); i++)
        {
            deleteAllLogicInHierarchy(_oWOSet.getMbo(i).getString("WONUM"), _oUserInfo);
        }
        
        // Cleanup:
        _oWOSet.close();
    }


    // -----------------------------------------------------------------------
    // Deletes Dependencies for all the Logic associated 'Root Activities' and 
    // 'Activities' in the specified PVSession.
    //
    // Instigates the delete logic chain routine.
    // -----------------------------------------------------------------------
    public void deleteAllLogicofWBSorRootinPVSession(String primavera_csv_session_id, UserInfo _oUserInfo)
        throws MXException, RemoteException                
    {
        
        // Delete all Logic associated with PVSessions:
        String Where = (new StringBuffer()).append("pv_proj_id = '").append(Conversion.parseSQLString(primavera_csv_session_id)).append("' AND mx_session_status in ('EXP_ROOT', 'EXP_WBS')").toString();
        MXServerRemote _oServerRemote = MXServer.getMXServer();
        PVSessionSet mboSet = (PVSessionSet)_oServerRemote.getMboSet("PVSESSION", _oUserInfo);
        mboSet.setWhere(Where);
        mboSet.reset();
        
        // Cycle through all records, deleting Logic and Recursively Cycle to all chidren:
        for(int i = 0; mboSet != null && i < mboSet.count(); i++)
        {
            // Each root's logic and that of all its descendants is deleted before the next root is
            // processed.
            deleteAllLogicInHierarchy(mboSet.getMbo(i).getString("MX_WONUM"), _oUserInfo);
        }
        
        // Cleanup:
        mboSet.close();
    }

	//  ------------------------------------------------------------
	//  Helper method:
	//  Return Maximo relationship type given a Primavera Relationship:
	//  ------------------------------------------------------------
	public static String convertRelationshipFromPrimveraToMaximo(String _sRelationship)
	{
	    // Null and unrecognised values fall back to "FS". Long and short names are both accepted
	    // case-insensitively, so "start to start" and "ss" both give "SS".
	    if(_sRelationship == null)
	        return "FS";
	    
		if (_sRelationship.equalsIgnoreCase("Finish to Start") || _sRelationship.equalsIgnoreCase("FS"))
			return "FS";
		else
		if (_sRelationship.equalsIgnoreCase("Finish to Finish") || _sRelationship.equalsIgnoreCase("FF"))
			return "FF";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Finish") || _sRelationship.equalsIgnoreCase("SF"))
			return "SF";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Start") || _sRelationship.equalsIgnoreCase("SS"))
			return "SS";
		else
			return "FS";
	}

	//  ------------------------------------------------------------
	//  Helper method:
	//  Return Primavera relationship type given a Maximo Relationship:
	//  ------------------------------------------------------------
	public static String convertRelationshipFromMaximoToPrimvera(String _sRelationship)
	{	    
	    // Returns the long form for either input form. Null and unrecognised values fall back to
	    // "Finish to Start".
	    if(_sRelationship == null)
	        return "Finish to Start";

		if (_sRelationship.equalsIgnoreCase("Finish to Start") || _sRelationship.equalsIgnoreCase("FS"))
			return "Finish to Start";
		else
		if (_sRelationship.equalsIgnoreCase("Finish to Finish") || _sRelationship.equalsIgnoreCase("FF"))
			return "Finish to Finish";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Finish") || _sRelationship.equalsIgnoreCase("SF"))
			return "Start to Finish";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Start") || _sRelationship.equalsIgnoreCase("SS"))
			return "Start to Start";
		else
			return "Finish to Start";  // Primavera SQL States "Finish to Start", Maximo "FS"
	}
}
