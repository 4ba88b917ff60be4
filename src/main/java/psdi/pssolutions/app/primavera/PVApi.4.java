package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Pulls activities of a project from the primavera server and brings the matching work orders in
 * line with them.
 */
public class PVApi
{
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	/**
	 * populateWoTasks method. This method pulls all activities of the project
	 * from the primavera server, updates the matching work orders and, if
	 * enabled, adds work orders for new activities.
	 * 
	 * @param log - PVLog The log object
	 * @param wpid - int The id passed on to the tree nodes
	 * @param dbaBuild - DBABuildRI The dbabuild object
	 * @param session - MXSession 
	 * @param pv_proj_id - String The project primary key
	 * @param pv_proj_name - String The project name
	 * @param taskset - MboSetRemote The task set object (shows tasks)
	 * @param last_parent - String The parent the task set belongs to
	 * @return boolean success if true, otherwise returns false
	 * @exception RemoteException
	 */
    public  boolean populateWoTasks(PVLog log, int wpid, DBABuildRI dbaBuild, MXSession session, String pv_proj_id, String pv_proj_name, MboSetRemote taskset, String last_parent) throws RemoteException
	{
		log.write("PVApi.populateWoTasks() START...", 3);
		
		PVSessionSetRemote woIdsList = null; // PVSESSION records of the project
		WOSetRemote woWorkSet = null;  // Receives the new activities

		try
		{
			woIdsList = (PVSessionSetRemote) session.getMboSet("PVSESSION");
			woWorkSet = (WOSetRemote) session.getMboSet("WORKORDER");
			// The condition is never true, so the set starts empty. It only collects new activity
			// work orders, and saving it never touches existing rows.
			woWorkSet.setWhere("1=2");
			woWorkSet.reset();
		}
		catch (MXException e)
		{
			mxLogger.error("PVApi.populateWoTasks() Failed to get Workorder or PVSESSION MboSet");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to get Workorder or PVSESSION MboSet", 1 );
			log.write( e.toString(), 1);
		}
		
		String pv_task_id;  
		String pv_task_code;
		String pv_task_name; 
		String pv_parent_task_id;
		String pv_task_type;
		Date pv_act_start_date;
		Date pv_act_end_date;
		double pv_drtn_complete_pct;
		Date pv_target_start_date;
		Date pv_target_end_date;
		double pv_target_drtn;
		double pv_rem_work;
		String pv_complete_rule;
		String pv_type;
		String pv_duration_rule;
		String pv_constraint_type;
		Date pv_constraint_date;
		String pv_wbs_id;
		String mx_wonum;

		SyncFields syncfields = new SyncFields(log);

		/**
		 *  Launch a new selectactivities transaction.
		 *  Select all activities for this project
		 */
		dbaBuild.initTransactions();
		// The batch stops at the first failing transaction, and execTransactions then reports
		// failure.
		dbaBuild.stopAtFirstError(true);
		
		Transaction transaction = new Transaction("SELECT_Activities", 4, 8);
		transaction.buildMap(PvTransactionMap.objectMap_SelectActivities, PvTransactionMap.attributeMap_SelectActivities, null);
		transaction.selectSetUsingPvId( pv_proj_id );
		dbaBuild.put(transaction);
		
		// On failure nothing in Maximo has been changed yet. Only the first failed transaction is
		// logged.
		if (!dbaBuild.execTransactions())
		{
			log.error("GeneralError", dbaBuild.getFirstTransactionWithException().toString());
			return false;
		}
		
		/**
		 *  Launch a new populateWoTasks transaction.
		 */ 
		
		try 
		{
			PVSessionSetRemote pvSessionSet = (PVSessionSetRemote) session.getMboSet("PVSESSION");
			WOSetRemote woTmpSet = (WOSetRemote) session.getMboSet("WORKORDER");  // Holds any values found via search

		
			// If work orders map to activities, every PVSESSION record of the project is a
			// candidate. Otherwise only records with status EXP_TASK are.
			if(dbaBuild.isPvWoToAct())
			{
				woIdsList.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "'");
			}else
			{
				woIdsList.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "' AND mx_session_status = 'EXP_TASK'");
			}
			woIdsList.reset();

                            /**
                             *  Parse returned records
                             */
            String mx_task_id;
            String mx_siteid = "";
            int taskId = 0;
            int rows = 1;
            String pv_old_parent_task_id = null;
            boolean found;
            MboRemote tmpmbo;
            Vector vector = new Vector();
            do
            {
                // An empty activity list ends the loop at once. Nothing is created and the method
                // still returns true.
                if(!dbaBuild.next())
                    break;
                dbaBuild.checkWarning("PVApi.populateWoTask()");
                try
                {
                    pv_task_id = dbaBuild.getString(1);
                    pv_task_code = dbaBuild.getString(2);
                    pv_task_name = dbaBuild.getString(3);
                    pv_parent_task_id = dbaBuild.getString(4);
                    pv_task_type = dbaBuild.getString(5);
                    pv_act_start_date = dbaBuild.getDate(6);
                    pv_act_end_date = dbaBuild.getDate(7);
                    // The fraction is turned into a percentage, e.g. 0.35 becomes 35.0, before it
                    // is logged or stored in PCCOMPLETE.
                    pv_drtn_complete_pct = dbaBuild.getDouble(8) * 100D;
                    pv_target_start_date = dbaBuild.getDate(9);
                    pv_target_end_date = dbaBuild.getDate(10);
                    pv_target_drtn = dbaBuild.getDouble(11);
                    pv_rem_work = dbaBuild.getDouble(12);
                    pv_complete_rule = dbaBuild.getString(13);
                    pv_type = dbaBuild.getString(14);
                    pv_duration_rule = dbaBuild.getString(15);
                    pv_constraint_type = dbaBuild.getString(16);
                    pv_constraint_date = dbaBuild.getDate(17);
                    pv_wbs_id = dbaBuild.getString(18);
                    log.write("PVApi.populateWoTask()  " + pv_task_name + " pv_task_id: " + pv_task_id
                        + " pv_drtn_complete_pct: " + pv_drtn_complete_pct + " pv_act_start_date: " + pv_act_start_date
                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date, 9);
                }
                catch(SQLException sqlexception)
                {
                    // A read error closes the transactions and the connection. Work orders saved
                    // for earlier rows stay saved.
                    dbaBuild.handleException("SQL Exception in PVWOActions.populateWoTasks()", sqlexception);
                    dbaBuild.closeTransactions();
                    dbaBuild.close();
                    return false;
                }
                // The PVSESSION list is rewound for each activity and read by index until getMbo
                // returns null.
                woIdsList.moveFirst();
                found = false;
                // Milestones and summaries are neither updated nor created, and they add no tree
                // node.
                if(pv_task_type.trim().endsWith("Milestone") || pv_task_type.trim().endsWith("Summary"))
                {
                    log.write("PVApi.populateWoTasks() Skip Milestone: " + pv_task_id, 9);
                } else
                {
										for(int count = 0; (tmpmbo = woIdsList.getMbo(count)) != null; count++)
                    {
												mx_siteid =  tmpmbo.getString("SITEID");
												mx_wonum =  tmpmbo.getString("MX_WONUM");
												mx_task_id =  tmpmbo.getString("pv_task_id");
		
                        log.write("PVApi.populateWoTasks() MX WONUM: <" + mx_wonum + "> Searching for PV TASK_CODE: " + pv_task_code, 9);
                        log.write("PVApi.populateWoTasks() pv_task_id: <" + pv_task_id + "> Searching for MX TASK_CODE: " + mx_task_id, 9);
                        if(mx_task_id.equals(pv_task_id))
                        {
														woTmpSet.reset();
                            woTmpSet.setWhere("wonum = '" + Conversion.parseSQLString(mx_wonum) + "'");
                            woTmpSet.moveFirst();
                            WORemote wo = (WORemote)woTmpSet.getMbo();
                            if(wo != null)
                            {
                                found = true;
                                try
                                {
                                    log.write("PVApi.populateWoTask() Located mbo. SAVING Dates for WONUM: " + wo.getString("WONUM")
                                        + " pv_task_id: " + pv_task_id + " PV TASK Name: " + pv_task_code
                                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date
                                        + " pv_act_start_date: " + pv_act_start_date + " pv_act_end_date: " + pv_act_end_date, 9);
                                    wo.setValue("REMDUR", pv_rem_work);
                                    wo.setValue("ISIMPORT", true);
                                    wo.setValue("COMPLETETYPE", convertCompleteTypeFromPrimveraToMaximo(pv_complete_rule));
                                    wo.setValue("ACTIVITYTYPE", convertActivityTypeFromPrimveraToMaximo(pv_type));
                                    wo.setValue("DURATIONTYPE", convertDurationTypeFromPrimveraToMaximo(pv_duration_rule));
                                    wo.setValue("PRIMECONSTRAINT", convertPrimeConstraintFromPrimveraToMaximo(pv_constraint_type));
                                    wo.setValue("PRIMECONSTDATE", pv_constraint_date);
                                    // With no actual start, both actual dates are cleared and the
                                    // schedule comes from the target dates. A target end before
                                    // the target start is logged and SCHEDFINISH is left as it
                                    // was.
                                    if(pv_act_start_date == null)
                                    {
                                        wo.setValueNull("ACTSTART", 3L);
                                        wo.setValueNull("ACTFINISH", 3L);
                                        if(pv_target_start_date != null)
                                        {
                                            Date setdate = pv_target_start_date;
                                            log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                            wo.setValue("SCHEDSTART", setdate, 3L);
                                            if(pv_target_end_date != null)
                                            {
                                                Date enddate = pv_target_end_date;
                                                if(enddate.after(setdate) || enddate.equals(setdate))
                                                {
                                                    log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                                    wo.setValue("SCHEDFINISH", enddate, 3L);
                                                } else
                                                {
                                                    log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART", 1);
                                                    mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART");
                                                }
                                            }
                                        }
                                    } else
                                    {
                                        // Once an activity has started, scheduled dates are copied
                                        // only when scheduled-start import is enabled. Actual
                                        // dates are always copied.
                                        if(dbaBuild.isImportScheduledstart() && pv_target_start_date != null)
                                        {
                                            Date setdate = pv_target_start_date;
                                            log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                            wo.setValue("SCHEDSTART", setdate, 3L);
                                            if(pv_target_end_date != null)
                                            {
                                                Date enddate = pv_target_end_date;
                                                if(enddate.after(setdate) || enddate.equals(setdate))
                                                {
                                                    log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                                    wo.setValue("SCHEDFINISH", enddate, 3L);
                                                } else
                                                {
                                                    log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART", 1);
                                                    mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART");
                                                }
                                            }
                                        }
                                        Date setdate = pv_act_start_date;
                                        log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " ACTSTART=<" + setdate + ">", 9);
                                        wo.setValue("ACTSTART", setdate, 3L);
                                        if(pv_act_end_date != null)
                                        {
                                            Date enddate = pv_act_end_date;
                                            // Actual finish must be strictly after actual start,
                                            // while scheduled finish may equal scheduled start.
                                            // For example, start and finish both at 08:00 on the
                                            // same day set SCHEDFINISH but leave ACTFINISH
                                            // untouched.
                                            if(enddate.after(setdate))
                                            {
                                                log.write("PVApi.populateWoTask() set workorder  " + pv_task_code + " ACTFINISH=<" + enddate + ">", 9);
                                                wo.setValue("ACTFINISH", enddate, 3L);
                                            } else
                                            {
                                                log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                    + " ACTFINISH=<" + enddate + "> not after ACTSTART", 1);
                                                mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                    + " ACTFINISH=<" + enddate + "> not after ACTSTART");
                                            }
                                        } else
                                        {
                                            wo.setValueNull("ACTFINISH", 3L);
                                        }
                                    }
                                    // Each matched work order is saved on its own. A failure is
                                    // logged in the catch below, and the loop goes on with the
                                    // next activity.
                                    woTmpSet.save();
                                }
                                catch(MXException mxexception1)
                                {
                                    mxLogger.error("PVApi.populateWoTask() WARNING Failed to set Workorder: " + pv_task_code);
                                    mxLogger.error(mxexception1.toString());
                                    log.write("PVApi.populateWoTasks() WARNING Failed to set Workorder: " + wo.getString("WONUM")
                                        + " pv_task_id: " + pv_task_id + " PV TASK_CODE: " + pv_task_code
                                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date
                                        + " pv_act_start_date: " + pv_act_start_date + " pv_act_end_date: " + pv_act_end_date, 1);
                                    log.write(mxexception1.toString(), 1);
                                }
                                // The node is added even when the save above failed, so map sync
                                // is still attempted for that work order.
                                vector.addElement(new WOTreeNode(pv_task_code, pv_task_id, wpid));
                            }
                            // Only the first PVSESSION record with this task id is used. If its
                            // work order no longer exists, found stays false and the activity may
                            // be added as new.
                            break;
                        }
                    }

                    // A work order is only created when no existing one matched and import of new
                    // activities is enabled.
                    if(found == false && dbaBuild.isPvImpNewAct())
                    {
                        WORemote newworkorder = null;
                        log.write("PVApi.populateWoTasks() Found NEW  workorder: " + pv_task_code, 9);
                        try
                        {
                            newworkorder = (WORemote)woWorkSet.add();
                            // The parent is found by matching the activity's parent id against
                            // MX_WONUM of the project's PVSESSION records. The new work order
                            // takes its site, org and session details from that record.
                            pvSessionSet.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "' and mx_wonum='" + Conversion.parseSQLString(pv_parent_task_id) + "'");
                            pvSessionSet.reset();
                            MboRemote tmpMbo = pvSessionSet.getMbo(0);
                            if(tmpMbo == null)
                            {
                                log.write("The parent of new Activity '" + pv_task_code + "' is '" + pv_parent_task_id
                                    + "', which could not be found in Maximo.", 1);
                                // Inside do/while(true), continue moves straight to the next
                                // activity row. The woWorkSet.save() below is not reached for this
                                // row.
                                continue;
                            } else
                            {
                                newworkorder.setValue("siteid", tmpMbo.getString("siteid"), 11L);
                                newworkorder.setValue("orgid", tmpMbo.getString("orgid"), 11L);
                                // The activity code is used as WONUM only when automatic numbering
                                // is off. Otherwise the number is left to the work order set.
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    newworkorder.setValue("WONUM", pv_task_code);
                                newworkorder.setValue("PARENT", pv_parent_task_id, 11L);
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    newworkorder.setValue("DESCRIPTION", pv_task_name);
                                else
                                    newworkorder.setValue("DESCRIPTION", pv_task_code + " - " + pv_task_name);
                                newworkorder.setValue("WOCLASS", "ACTIVITY", 2L);
                                newworkorder.setValue("ISIMPORT", true);
                                // Task ids start again for each new parent
                                if(pv_old_parent_task_id == null || !pv_old_parent_task_id.equals(pv_parent_task_id))
                                {
                                    pv_old_parent_task_id = pv_parent_task_id;
                                    taskId = 0;
                                }
                                MboSetRemote mboset = null;
                                // The given task set serves only the first activity under the last parent
                                if(last_parent != null && last_parent.equals(pv_parent_task_id) && (!last_parent.equals(pv_parent_task_id) || rows != 0))
                                {
                                    rows = 0;
                                    mboset = taskset;
                                } else
                                {
                                    WOSetRemote tmpSet = (WOSetRemote)session.getMboSet("WORKORDER");
                                    tmpSet.setWhere("WONUM='" + Conversion.parseSQLString(pv_parent_task_id) + "'");
                                    tmpSet.reset();
                                    WORemote tmpPr = (WORemote)tmpSet.getMbo(0);
                                    mboset = tmpPr.getMboSet("SHOWTASKS");
                                }
                                // The returned id is kept in taskId, so the next new activity
                                // under the same parent starts from it.
                                taskId = generateTaskID(mboset, taskId);
                                newworkorder.setValue("TaskID", taskId, 2L);
                                newworkorder.setValue("ESTDUR", pv_target_drtn);
                                newworkorder.setValue("ISTASK", true, 3L);
                                log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " PCCOMPLETE=<" + pv_drtn_complete_pct + ">", 9);
                                newworkorder.setValue("PCCOMPLETE", pv_drtn_complete_pct, 3L);
                                if(pv_target_start_date != null)
                                {
                                    Date enddate;
                                    log.write("PVApi.populateWoTask() MXFormat set new workorder " + pv_task_code + " SCHEDSTART=<" + pv_target_start_date + ">", 9);
                                    Date setdate = pv_target_start_date;
                                    log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                    newworkorder.setValue("SCHEDSTART", setdate, 3L);
                                    if(pv_target_end_date != null)
                                    {
                                        log.write("PVApi.populateWoTask() MXFormat set new workorder " + pv_task_code + " SCHEDFINISH=<" + pv_target_end_date + ">", 9);
                                        enddate = pv_target_end_date;
                                        if(enddate.after(setdate) || enddate.equals(setdate))
                                        {
                                            log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                            newworkorder.setValue("SCHEDFINISH", enddate, 3L);
                                        } else
                                        {
                                            log.write("PVApi.populateWoTask() WARNING: failed to set new workorder " + pv_task_code
                                                + " TARGCOMPDATE=<" + enddate + "> not after SCHEDSTART", 1);
                                            mxLogger.error("PVApi.populateWoTask() WARNING: failed to set new workorder " + pv_task_code
                                                + " TARGCOMPDATE=<" + enddate + "> not after SCHEDSTART");
                                        }
                                    }
                                }
                                newworkorder.setValue("COMPLETETYPE", convertCompleteTypeFromPrimveraToMaximo(pv_complete_rule));
                                newworkorder.setValue("ACTIVITYTYPE", convertActivityTypeFromPrimveraToMaximo(pv_type));
                                newworkorder.setValue("DURATIONTYPE", convertDurationTypeFromPrimveraToMaximo(pv_duration_rule));
                                newworkorder.setValue("PRIMECONSTRAINT", convertPrimeConstraintFromPrimveraToMaximo(pv_constraint_type));
                                newworkorder.setValue("PRIMECONSTDATE", pv_constraint_date);
                                // The new PVSESSION record gets status EXP_TASK so that later runs
                                // still match this activity even when only EXP_TASK records are
                                // searched. Its WBS id and task id both take the activity id, and
                                // its parent WBS id takes the activity's WBS id.
                                PvSessionRec treerec = new PvSessionRec();
                                treerec.pvWbs_id = pv_task_id;
                                treerec.pvTask_id = pv_task_id;
                                treerec.pvWbs_name = pv_task_name;
                                treerec.pvUser_id = tmpMbo.getString("PV_USER_ID");
                                treerec.pvProj_id = tmpMbo.getString("PV_PROJ_ID");
                                treerec.pvProj_name = tmpMbo.getString("PV_PROJ_NAME");
                                treerec.pvProj_short_name = tmpMbo.getString("PV_PROJ_SHORT_NAME");
                                treerec.pvWbs_short_name = pv_task_code;
                                treerec.mxSessionId = tmpMbo.getString("MX_SESSION_ID");
                                treerec.mxSessionStatus = "EXP_TASK";
                                treerec.mxCreated = tmpMbo.getDate("MX_CREATED");
                                treerec.pvParent_wbs_id = pv_wbs_id;
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    treerec.mxWonum = pv_task_code;
                                else
                                    treerec.mxWonum = newworkorder.getString("WONUM");
                                treerec.mxSiteId = tmpMbo.getString("siteid");
                                treerec.mxOrgId = tmpMbo.getString("orgid");
                                // Stored as the server URL and database name joined by "@".
                                treerec.psspvprimdbname = dbaBuild.getPvUrl() + "@" + dbaBuild.getPvDBName();
                                log.write("PVApi.populateWoTasks() Creating new Workorder PVSESSION record: " + treerec.mxWonum, 9);
                                treerec.insert(log, pvSessionSet);
                                // The session record is saved right away, so it is kept even if a
                                // later row fails.
                                pvSessionSet.save();
                                vector.addElement(new WOTreeNode(treerec.mxWonum, pv_task_id, wpid));
                            }
						}
						catch (MXException e1)
						{
							// Any failure while adding a new work order ends the whole run with
							// false.
							mxLogger.error("PVApi.populateWoTasks() Failed to add new Workorder");
							mxLogger.error(e1.toString());
							log.write( "PVApi.populateWoTasks() Failed to add new Workorder", 1 );
							log.write( e1.toString(), 1);
							return false;
						}
						catch (RemoteException e1)
						{
							mxLogger.error("PVApi.populateWoTasks() Failed to add new Workorder");
							mxLogger.error(e1.toString());
							log.write( "PVApi.populateWoTasks() Failed to add new Workorder", 1 );
							log.write( e1.toString(), 1);
							return false;
						}
						// New work orders are saved after each activity, so work orders added
						// before a failing row stay saved.
						woWorkSet.save();
					}
				} // if
			} while (true);

			// Field-map sync runs only after every row has been handled, and only for nodes in the
			// vector. mx_siteid still holds the SITEID of the last PVSESSION record read in the
			// match loop, and that value is passed for every node.
			Enumeration en = vector.elements();
			while (en.hasMoreElements())
			{
				WOTreeNode woptl = (WOTreeNode)en.nextElement();
				boolean tmpbol = syncfields.importMap( dbaBuild,
					session,
					"Activity",		  //objecttype
					woptl.getWoNum(),	  //objectid
					woTmpSet,			  //Destination MboSet
					"WONUM",			  //OBJECT_PK
					woptl.getPvTaskId(),  //SOURCE_PK
					mx_siteid);
				if (tmpbol)
				{
					log.write( "PVApi.populateWoTask() Existing Task. MAP Sync OK for ACTIVITY / WO:" + woptl.getWoNum() +
						" PvTaskId:" + woptl.getPvTaskId(), 9 );
				}
				else  //Sync Failed
				{
					log.write( "PVApi.populateWoTask() Existing Task. MAP Sync FAILED for ACTIVITY / WO:" + woptl.getWoNum() +
						" PvTaskId:" + woptl.getPvTaskId(), 1 );
				}
			}
			woTmpSet.save();
			if (woTmpSet != null)	{woTmpSet.close(); woTmpSet = null;}
			if (pvSessionSet != null)	{pvSessionSet.close(); pvSessionSet = null;}
		}
		catch (RemoteException e)
		{
			mxLogger.error("PVApi.populateWoTasks() Failed to get User Info");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to get User Info", 1 );
			log.write( e.toString(), 1);
			return false;
		}
		catch (MXException e)
		{
			mxLogger.error("PVApi.populateWoTasks() Failed to set Workorder Mbo");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to set Workorder Mbo", 1 );
			log.write( e.toString(), 1);
		}
                   
		log.write("PVApi.populateWoTasks() END.", 3);

		return true;
	}

}
