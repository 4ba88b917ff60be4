/*
 * Collects SQL text templates for project, WBS, task, link, role, resource, rate and cost tables,
 * plus two static helpers that run stored procedures through a DBABuildRI batch. Placeholders
 * appear both bare and inside quotes, and some bare ones stand for whole column assignments, so
 * callers must replace each ? in order with text that fits its position. refresh and commitSDK
 * follow the same steps: initialise the batch, set stop-at-first-error, queue one CALL, execute
 * it, then log and return false on failure.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PvSql 
{
	/**
	 * One static logger shared by both helpers, used alongside the caller's PVLog.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	// Scope levels	
	public static int SCOPE_LEVEL_PROJECT_ONLY = 1;
	/**
	 * The scope-level constants are public static but not final, so a reassignment anywhere
	 * changes the value every reader sees.
	 */
	public static int SCOPE_LEVEL_MAX_WBS = 2;
	public static int SCOPE_LEVEL_ALL = 7;

	// Token used for setting the scope level in project
	public static final String updateScopeLevel =
	"UPDATE PROJECT SET scope_level = ? WHERE proj_id = ?";

	// Set the project access level to 1
	 public static final String updateAccessLevel  =
     "UPDATE PROJECT SET access_level = 1 WHERE proj_id = ?";  
	 
	// Token used for retrieving the last assigned key of an API table
	 public static final String selectLastAssignedKey  =
     "SELECT last_assigned_key FROM SYSTABLES WHERE api_table_name = '?'";	 
	 
	// Token used for retrieving EPS nodes with their project and OBS data
	public static final String selectEPS =
	 "SELECT o.obs_name, o.obs_id, p.proj_name, p.proj_short_name, p.add_by_name,        p.plan_start_date, p.plan_end_date, p.scd_end_date, p.proj_id, p.root_wbs_id,        w.wbs_name, w.wbs_short_name, w.status_code, w.wbs_id, w.parent_wbs_id, w.tree_sort_string  \r\n" +
	 "FROM   PROJECT p, PROJWBS w, OBS o       \r\n" +
	 "WHERE  w.node_type = 'EPS' and p.proj_id = w.proj_id and w.obs_id = o.obs_id \r\n" +                    
	 "ORDER  BY w.tree_sort_string     \r\n";
		 
	// Token used for creating a project
	public static final String insertProject =
	 "CALL create_project(?, '?')";
	// Token used for deleting a project	
	 public static final String deleteProject =
	 "CALL delete_project(?)"; 
	// Token used for getting the ProjectId on the basis of the ShortName. 
	 public static final String selectProjectId =
	 "SELECT proj_id FROM PROJECT WHERE proj_short_name = '?'";	 
	 // Token used for updating the ShortName of a project. 
	 public static final String updateProj =
	 "UPDATE PROJECT set proj_short_name = '?' WHERE proj_id = ?";	 
	 
	 // Token used for getting the ShortName on the basis of the ProjectId. 
	 public static final String selectProjectShortName =
	 "SELECT proj_short_name FROM PROJECT WHERE  proj_id = ?";	 
	 	 
	// Token used for retrieving the WBS nodes of a project
	 public static final String selectWbs =
	 "SELECT wbs_id, wbs_short_name, act_start_date, act_end_date, drtn_pct_spent, forecast_start_date, forecast_end_date, act_drtn_hr_cnt, remain_drtn_hr_cnt FROM projwbs WHERE proj_id = ? ";
	
	// Create new root WBS
	 public static final String insertRootWbs =
	 "INSERT INTO projwbs (wbs_id, proj_id, wbs_short_name, wbs_name) VALUES (?, ?, '?', '?')"; 
	 
	// Create new root WBS with Start Date
	 public static final String insertRootWbsWithStart =
	 "INSERT INTO projwbs (wbs_id, proj_id, wbs_short_name, wbs_name, forecast_start_date) VALUES (?, ?, '?', '?', '?')";

    // Create new root WBS with Start and Finish Date
	 public static final String insertRootWbsWithStartFinish =
	 "INSERT INTO projwbs (wbs_id, proj_id, wbs_short_name, wbs_name, forecast_start_date, forecast_end_date) VALUES (?, ?, '?', '?', '?', '?')";
	 
	 // Create new child WBS
	 public static final String insertWbs =
	 "INSERT INTO projwbs (wbs_id, proj_id, parent_wbs_id, wbs_short_name, wbs_name) VALUES (?, ?, ?, '?', '?')"; 
	 
	//	 Create new child WBS with Start Date
	 public static final String insertWbsWithStart =
	 "INSERT INTO projwbs (wbs_id, proj_id, parent_wbs_id, wbs_short_name, wbs_name, forecast_start_date) VALUES (?, ?, ?, '?', '?', '?')";
	 
	 //	 Create new child WBS with Start and Finish Date
	 public static final String insertWbsWithStartFinish =
	 "INSERT INTO projwbs (wbs_id, proj_id, parent_wbs_id, wbs_short_name, wbs_name, forecast_start_date, forecast_end_date) VALUES (?, ?, ?, '?', '?', '?', '?')";	 

	 // Update WBS name
	 public static final String updateProjWbs =
	 "UPDATE projwbs SET wbs_name = '?' WHERE wbs_id = ? ";	 
	 	 
	//	 Select tasks and resource dependent tasks, excluding those with PO in user_text8
	 public static final String selectTask =
	 "SELECT t.task_id, t.task_code , t.task_name, w.wbs_short_name, t.task_type, t.act_start_date, t.act_end_date, t.drtn_complete_pct, t.target_start_date, t.target_end_date, act_drtn_hr_cnt, remain_drtn_hr_cnt FROM   task t, projwbs w  WHERE  t.wbs_id     = w.wbs_id  AND        t.proj_id    = ?         AND         (t.task_type  = 'TT_Task' OR t.task_type  = 'TT_Rsrc') AND        (t.user_text8 != 'PO' OR t.user_text8 IS NULL)";	
	 
//	 Insert task	 
	 public static final String insertTask =
	 "INSERT INTO task (task_id, wbs_id) VALUES (0,?)";
	 // Update task 
	 public static final String updateTask =
	 "UPDATE task SET   task_code = '?',              task_name = '?',              task_type = '?',              duration_type = '?',          user_text8 = '?',        ?  ?       cstr_type = '?',         ?       status_code = '?',            target_drtn_hr_cnt = ?,       act_drtn_hr_cnt = ?,       remain_drtn_hr_cnt = ?  ?  ?  ?  ?  ?  ? WHERE task_id   =  ? ";

	 // Update start milestone
	 public static final String updateStartMileStone =
	 "UPDATE task SET   task_code = '?',              task_name = 'START: ?',       task_type = '?',              user_text8 = 'TASK'           ?                       WHERE task_id   =  ? ";
	 
	 // Update finish milestone
	 public static final String updateFinishMileStone =
	 "UPDATE task SET   task_code = '?',               task_name = 'FINISH: ?',       task_type = '?',               user_text8 = 'TASK'            ?                        WHERE task_id   =  ? ";
		 	 
	 //	 Insert link	 
	 public static final String insertTaskLink =
	  "INSERT INTO taskpred (task_id, pred_task_id, pred_type, lag_hr_cnt) VALUES (?, ?, '?', ?)";
	 
	//	 Retrieve link
	 public static final String selectTaskLink =
	  "SELECT p.task_id, p.pred_task_id, p.pred_type, p.lag_hr_cnt FROM taskpred p, task t1, task t2 WHERE p.task_id = t1.task_id AND p.pred_task_id = t2.task_id AND      (t1.user_text8 != 'PO' OR t1.user_text8 IS NULL) AND      (t2.user_text8 != 'PO' OR t2.user_text8 IS NULL) AND p.proj_id = ? ";
	 	 
	 /**
	  * Looks up a calendar id by its name; the name goes inside the quotes.
	  */
	 public static final String selectCalendar =
	 "SELECT clndr_id FROM calendar WHERE clndr_name = '?'"; 	
	 
	 /**
	  * Returns both the role id and its parent role id for a short name, or no row if none
	  * matches.
	  */
	 public static final String selectRoleId =
	 "SELECT role_id, parent_role_id FROM roles WHERE role_short_name = '?'  ";
	 	 	 
	 /**
	  * The insert carries only role_id 0; names and the parent link are set by updateParentRole or
	  * updateChildRole, whose last placeholder is the role_id.
	  */
	 public static final String insertRole =
	 "INSERT INTO roles (role_id) VALUES (0) ";
	 
	 /**
	  * The parent variant leaves parent_role_id untouched, while updateChildRole also sets it.
	  */
	 public static final String updateParentRole =
	 "UPDATE roles SET role_name       = '?',     role_short_name = '?'  WHERE role_id = ? ";
	 
	 public static final String updateChildRole =
	 "UPDATE roles SET role_name       = '?',     role_short_name = '?',     parent_role_id  =  ?   WHERE role_id = ? ";
	 
	 /**
	  * Placeholders in order: resource id, maximum quantity per hour, cost per quantity, then a
	  * quoted start date.
	  */
	 public static final String insertResourceRate =
	  "INSERT INTO rsrcrate ( rsrc_id, max_qty_per_hr, cost_per_qty, start_date) VALUES ( ?, ?, ?, '?')  ";
	 
	 public static final String selectResourceId =
	 "SELECT rsrc_id FROM rsrc WHERE rsrc_short_name = '?'  ";
	  	 
	 /**
	  * Like insertRole, only a zero id is given; names, parent, calendar and role are set by one
	  * of the update*Resource templates.
	  */
	 public static final String insertResource =
	 "INSERT INTO rsrc (rsrc_id) VALUES (0) ";
	 
	 /**
	  * The unquoted ? after rsrc_short_name sits where a column = value pair belongs, so it takes
	  * a whole assignment rather than a value.
	  */
	 public static final String updateParentResource =
	 "UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                      WHERE rsrc_id = ? ";
	 
	 /**
	  * The child resource variants differ only in whether clndr_id and/or role_id are also set.
	  * Each keeps parent_rsrc_id and rsrc_id as its last two placeholders.
	  */
	 public static final String updateChildResource =
	 "UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ";
	 
	 public static final String updateChildResourceWithCalendar =
	 "UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     clndr_id        =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ";
	 
	 public static final String updateChildResourceWithCraft =
			 "UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     role_id         =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ";
	  
	 /**
	  * Seven placeholders in order: name, short name, extra assignment, calendar id, role id,
	  * parent resource id, resource id.
	  */
	 public static final String updateChildResourceWithCraftCalendar =
			 "UPDATE rsrc SET rsrc_name       = '?',     rsrc_short_name = '?',     ?                    ,     clndr_id        =  ? ,     role_id         =  ? ,     parent_rsrc_id  =  ?   WHERE rsrc_id = ? ";
	 
	 
	 /**
	  * cost_qty_link_flag, target_qty and target_qty_per_hr are fixed at 'N', 1 and 1. The five
	  * placeholders are task, resource, target duration, actual quantity and remaining duration.
	  */
	 public static final String insertTaskResource =
	 "INSERT INTO taskrsrc        (cost_qty_link_flag, target_qty,  target_qty_per_hr, task_id, rsrc_id, target_drtn_hr_cnt, act_qty, remain_drtn_hr_cnt ) VALUES ('N', 1, 1, ?,  ?, ?, ?, ?  )" ;	 
	 
	 /**
	  * The three pre-assignment inserts give a task a role only, a resource only, or both.
	  */
	 public static final String insertPreTaskRole =
	 "INSERT INTO taskrsrc        (task_id, role_id ) VALUES (?,  ? )" ;	 
	 
	 public static final String insertPreTaskResource =
	 "INSERT INTO taskrsrc        (task_id, rsrc_id ) VALUES (?,  ? )" ;	 

	 public static final String insertPreTaskResourceWithRole =
			 "INSERT INTO taskrsrc        (task_id, rsrc_id, role_id ) VALUES (?,  ?, ? )" ;	 	 
	 
	 /**
	  * Both quantity updates set the same three columns; this one matches on rsrc_id and
	  * updateTaskRole matches on role_id.
	  */
	 public static final String updateTaskResource =
	 "UPDATE taskrsrc SET    target_qty = ?,  act_qty = ?, remain_qty = ? WHERE  task_id = ? AND rsrc_id = ?";

	 public static final String updateTaskRole =
			 "UPDATE taskrsrc SET    target_qty = ?,  act_qty = ?, remain_qty = ? WHERE  task_id = ? AND role_id = ?";	 
	 
	 /**
	  * Eight placeholders; only cost_name is quoted, and the others are numbers or ids.
	  */
	 public static final String insertProjCost = 
			 "INSERT INTO projcost        (task_id, proj_id, cost_name, target_cost, target_qty, cost_per_qty, act_cost, remain_cost) VALUES (?,  ?, '?', ?, ?, ?, ?, ?)";
	 	 
	 /**
	  * Finds a cost item by the same cost_name, task_id and proj_id that insertProjCost writes.
	  */
	 public static final String selectProjectCostId = 
			 "SELECT cost_item_id FROM projcost WHERE cost_name = '?'  AND task_id = ? AND proj_id = ?";	 
   
	 /**
	  * Runs the stored procedure "refresh" as a one-statement batch. Returns false after logging
	  * if execution fails; a RemoteException from sqlM propagates to the caller.
	  */
	 public static boolean refresh( PVLog log, DBABuildRI sqlM ) throws RemoteException
	 {
		 sqlM.initTransactions();
		 sqlM.stopAtFirstError( true );			

		 String sql = "CALL refresh";
		 // Only the SQL text is supplied; the first and third arguments of put are left empty.
		 sqlM.put("", sql, "");
		 // On failure the error goes both to the shared server logger and, at level 1, to the
		 // session's PVLog.
		 if( !sqlM.execTransactions() )
		 {
			mxLogger.error("PvSql.refresh() Failed to refresh this session");
			log.write( "PvSql.setProjectScope() Failed to refresh this session", 1 );
			return false; 
		 }
		 return true;
	 }	          	
	 
	 /**
	  * Same sequence as refresh but calls commit_changes. Callers learn of a failed commit only
	  * through the false return.
	  */
	 public static boolean commitSDK( PVLog log, DBABuildRI sqlM ) throws RemoteException
	 {
		 sqlM.initTransactions();
		 sqlM.stopAtFirstError( true );			

		 String sql = "CALL commit_changes";
		 sqlM.put("", sql, "");
		 if( !sqlM.execTransactions() )
		 {
			mxLogger.error("PvSql.commitSDK() Failed to commit SDK changes this session");
			log.write( "PvSql.setProjectScope() Failed to to commit SDK changes this session", 1 );
			return false; 
		 }
		 return true;
	 }	          	
}
