/*
 * Exercises PVWOAppBean's project events, pvupdate, pvoverwrite, pvappend, pvdelete and
 * changeowner, on the project that EXPORT creates for WO500 from maintain-data.sql, plus the
 * option rules of the export and PVPROJECT screens. Each test runs EXPORT, so PLANNER owns the
 * project for group PLANNERS, and later logins as TECH or OUTSIDER check who may act on it. one()
 * reads host tables straight through MXServer's connection, and scheduler() prints the scheduler's
 * WBS and activities, so each test compares both sides after an event.
 */
package psdi.pssolutions.app.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.ActivityExpense;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.ResourceAssignment;
import com.primavera.integration.client.bo.object.WBS;

import psdi.console.HostConsole;
import psdi.server.MXServer;

/** Maintaining an exported project through the host console, on maintain-data.sql. */
class MaintainProjectJobsTest {

    /** PLANNER refreshes the EPS list and exports WO500 under Maintenance for group PLANNERS, cost method 3. */
    private static final String EXPORT = "login PLANNER\napp PVWOAppBean WORKORDER wonum = 'WO500'\nevent eps\npick WO_EPS 1\n"
            + "appset COSTMETHOD 3\nappset GROUPNAME PLANNERS\nselect 0\nevent pvexport\n";
    /**
     * Selects the first work order and picks the first PVPROJECT row; the project events act on
     * the picked row.
     */
    private static final String PROJECT = "select 0\npick PVPROJECT 0\n";

    private static HostConsole console() throws Exception {
        return new HostConsole("classpath:maintain-data.sql");
    }

    /** The first column of the first row of a host query. */
    private static String one(String sql) throws Exception {
        try (Statement st = MXServer.getMXServer().getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // null when the query returns no row; only the first column of the first row is read.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static String projectId() throws Exception {
        // The project id comes from WO500's EXP_PROJ mapping, not from the console output.
        return one("select pv_proj_id from pvsession where mx_session_status = 'EXP_PROJ' and mx_wonum = 'WO500'");
    }

    /** The scheduler's project, a line per WBS and activity (with its assignments' units and expenses' cost and category). */
    private static String scheduler(String projectId) throws Exception {
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "admin", "admin");
        StringBuilder b = new StringBuilder();
        try {
            Project p = Project.load(s, new String[] { "Id" }, ObjectId.fromString(projectId));
            // Each WBS line ends in its ObjectId, which the overwrite test uses to tell the old
            // root WBS from the new one.
            for (BusinessObject w : p.loadAllWBS(WBS.getAllFields(), null, null).getAll())
                b.append("WBS ").append(field(w, "Name")).append(" under ").append(field(w, "ParentObjectId")).append(" id ")
                        .append(w.getObjectId()).append('\n');
            for (BusinessObject o : p.loadAllActivities(Activity.getAllFields(), null, null).getAll()) {
                Activity a = (Activity) o;
                b.append("Activity ").append(a.getName()).append(' ').append(field(a, "PlannedDuration"));
                for (BusinessObject r : a.loadResourceAssignments(ResourceAssignment.getAllFields(), null, null).getAll())
                    b.append(" units ").append(field(r, "PlannedUnits"));
                for (BusinessObject e : a.loadActivityExpenses(ActivityExpense.getAllFields(), null, null).getAll())
                    b.append(" cost ").append(field(e, "PlannedCost")).append(field(e, "ExpenseCategoryObjectId") == null ? " (no category)" : "");
                b.append('\n');
            }
        } catch (com.primavera.ServerException e) {
            b.append(e.getMessage());
        }
        return b.toString();
    }

    private static Object field(BusinessObject o, String name) throws Exception {
        // get(String) is looked up with getDeclaredMethod and made accessible, which reads any
        // field by its name without a typed getter.
        Method get = BusinessObject.class.getDeclaredMethod("get", String.class);
        get.setAccessible(true);
        return get.invoke(o, name);
    }

    @Test
    void updateSendsChangesAndNewTasksOption1OnlyCosts() throws Exception {
        HostConsole c = console();
        // Changes WO500's description, renames the first activity and sets its duration to 12,
        // adds Test pump, and books 10 labor hours on WO501 before pvupdate.
        String out = c.run(EXPORT + "open WORKORDER wonum='WO500'\nset DESCRIPTION Pump overhaul and test\n"
                + "rel WOACTIVITY\nrow 0\nset DESCRIPTION Strip and clean\nset ESTDUR 12\nadd\nset DESCRIPTION Test pump\nset ESTDUR 2\n"
                + "back\nsave\nopen WPLABOR wonum='WO501'\nset LABORHRS 10\nsave\n"
                + "app PVWOAppBean WORKORDER wonum = 'WO500'\n" + PROJECT + "event pvupdate yes\n"
                + "sql select count(*) n from wopvstatus\n"
                + "sql select count(*) tasks from pvsession where mx_session_status = 'EXP_TASK'");
        String pv = scheduler(projectId());
        // N=0 shows the update cleared every queued change and TASKS=3 that the new activity got
        // its task mapping; the labor hours appear as 10 units next to the cost of 100 on Strip
        // and clean.
        has(out, "pvupdate returned 1", "N=0\n", "TASKS=3\n");
        has(pv, "WBS WO500: Pump overhaul and test", "Activity Strip and clean 12.0 units 10.0 cost 100.0\n",
                "Activity Rebuild pump 8.0\n", "Activity Test pump 2.0\n");
        // With UPDATEOPTION 1, WO501's new description and duration are not sent but its material
        // cost of 150 is, and one wopvstatus row stays queued.
        out = c.run("open PVPROJECT\nset UPDATEOPTION 1\nsave\n"
                + "open WORKORDER wonum='WO501'\nset DESCRIPTION Strip only\nset ESTDUR 20\nset ESTMATCOST 150\nsave\n"
                + "app PVWOAppBean WORKORDER wonum = 'WO500'\n" + PROJECT + "event pvupdate yes\n"
                + "sql select count(*) n from wopvstatus");
        has(out, "pvupdate returned 1", "N=1\n");
        has(scheduler(projectId()), "Activity Strip and clean 12.0 ", "cost 150.0\n");
    }

    @Test
    void overwriteByGroupMemberThenDelete() throws Exception {
        HostConsole c = console();
        c.run(EXPORT);
        // The old root WBS id is kept to show that the overwrite replaced the root WBS rather than
        // editing it.
        String id = projectId(), oldRoot = one("select pv_wbs_id from pvsession where mx_session_status = 'EXP_ROOT'");
        String out = c.run("login TECH\napp PVWOAppBean WORKORDER wonum = 'WO500'\n" + PROJECT + "event pvoverwrite yes\n"
                + "sql select count(*) n from pvsession where pv_proj_id = '" + id + "' and mx_session_status <> 'EXP_PROJ'");
        String root = one("select pv_wbs_id from pvsession where mx_session_status = 'EXP_ROOT'");
        String pv = scheduler(id);
        // N=3 counts the mappings other than EXP_PROJ rebuilt for the project; the activities
        // carry the values from maintain-data.sql, Strip pump with 8 planned hours and 8 units.
        has(out, "pvoverwrite returned 1", "N=3\n");
        assertTrue(!root.equals(oldRoot) && pv.contains(" id " + root + "\n") && !pv.contains(" id " + oldRoot + "\n"), pv);
        has(pv, "Activity Strip pump 8.0 units 8.0 cost 100.0\n", "Activity Rebuild pump 8.0\n");

        // Editing WO502 first leaves a row in wopvstatus, so W=0 afterwards shows pvdelete cleared
        // that queue along with the mappings and the project row.
        out = c.run("login PLANNER\nopen WORKORDER wonum='WO502'\nset ESTDUR 9\nsave\n"
                + "app PVWOAppBean WORKORDER wonum = 'WO500'\npick PVPROJECT 0\nevent pvdelete yes\n"
                + "sql select (select count(*) from pvsession where pv_proj_id = '" + id + "') s,"
                + " (select count(*) from wopvstatus) w, (select count(*) from pvproject) p from dual");
        has(out, "pvdelete returned 1", "S=0 W=0 P=0\n");
        has(scheduler(id), "Project " + id + " does not exist.");
    }

    @Test
    void appendAddsNewChildUnderTheRoot() throws Exception {
        HostConsole c = console();
        // WO510 is a new child of the exported root with one activity; pvappend is raised with
        // WO510 selected, not WO500.
        String out = c.run(EXPORT + "open WORKORDER 1=2\nadd\nset WONUM WO510\nset PARENT WO500\nset DESCRIPTION Motor check\nsave\n"
                + "rel WOACTIVITY\nadd\nset DESCRIPTION Megger motor\nset ESTDUR 3\nback\nsave\n"
                + "app PVWOAppBean WORKORDER wonum = 'WO510'\n" + PROJECT + "event pvappend yes\n"
                + "sql select count(*) n from wopvstatus\n"
                + "sql select s.mx_session_status from pvsession s, workorder w where w.parent = 'WO510' and s.mx_wonum = w.wonum");
        String root = one("select pv_wbs_id from pvsession where mx_session_status = 'EXP_ROOT'");
        has(out, "pvappend returned 1", "N=0\n", "MX_SESSION_STATUS=EXP_TASK\n(1 rows)");
        assertTrue(one("select pv_wbs_id from pvsession where mx_wonum = 'WO510' and mx_session_status = 'EXP_WBS'") != null);
        // The new WBS hangs under the root WBS id read just before, and its activity carries the 3
        // hours as its duration.
        has(scheduler(projectId()), "WBS WO510: Motor check under " + root + " id", "Activity Megger motor 3.0\n");
    }

    @Test
    void appendAddsEverySelectedWorkOrder() throws Exception {
        // Three work orders are appended at once: WO530 under the exported WO500 becomes a WBS,
        // while WO600 and the parentless WO700 become roots; rows with project id 999 are left out
        // of the query.
        String out = console().run(EXPORT + "open WORKORDER 1=2\nadd\nset WONUM WO530\nset PARENT WO500\nadd\nset WONUM WO700\nsave\n"
                + "app PVWOAppBean WORKORDER wonum in ('WO530', 'WO600', 'WO700')\nselect 0,1,2\npick PVPROJECT 0\nevent pvappend yes\n"
                + "sql select mx_wonum, mx_session_status from pvsession where mx_wonum in ('WO530', 'WO600', 'WO700') and pv_proj_id <> '999' order by 1");
        has(out, "pvappend returned 1",
                "MX_WONUM=WO530 MX_SESSION_STATUS=EXP_WBS\nMX_WONUM=WO600 MX_SESSION_STATUS=EXP_ROOT\nMX_WONUM=WO700 MX_SESSION_STATUS=EXP_ROOT\n(3 rows)");
    }

    @Test
    void changeOwnerAndItsLookups() throws Exception {
        HostConsole c = console();
        c.run(EXPORT);
        String name = one("select name from pvproject");
        // Lists both lookups, then tries NOBODY, which is rejected with system/notvalid, before
        // setting TECH and raising changeowner.
        String out = c.run("open WORKORDER wonum='WO500'\nrel PSSPVCHANOWNER\nadd\nlist PVPROJECTNAME\nlist PVPROJECTOWNER\n"
                + "app PVWOAppBean WORKORDER wonum = 'WO500'\npick PSSPVCHANOWNER\nappset PVPROJECTNAME " + name + "\n"
                + "appset PVPROJECTOWNER NOBODY\nappset PVPROJECTOWNER TECH\nevent changeowner\n"
                + "sql select mx_username, count(*) n from pvsession where mx_session_status like 'EXP%' group by mx_username order by 1\n"
                + "sql select addby from pvproject\nevent cancelchangeowner");
        // After changeowner TECH holds four EXP mappings and the pvproject row's ADDBY is TECH,
        // while OUTSIDER still shows one mapping; the owner lookup lists three users.
        has(out, "PVPROJECTNAME list: 2 rows\nPV_PROJ_SHORT_NAME=OLD1\nPV_PROJ_SHORT_NAME=" + name + "\n",
                "PVPROJECTOWNER list: 3 rows\nUSERID=PLANNER\nUSERID=TECH\nUSERID=OUTSIDER\n",
                "error: system/notvalid [PVPROJECTOWNER, NOBODY]", "changeowner returned 1",
                "MX_USERNAME=OUTSIDER N=1\nMX_USERNAME=TECH N=4\n", "ADDBY=TECH\n", "cancelchangeowner returned 1");
    }

    @Test
    void onlyOwnerOrGroupMemberMayMaintainTheProject() throws Exception {
        // Events are raised without yes, so only the confirmation or refusal dialog appears;
        // UserInvalid carries owner PLANNER, group PLANNERS and the action.
        String out = console().run(EXPORT + "login OUTSIDER\napp PVWOAppBean WORKORDER wonum = 'WO500'\npick PVPROJECT 0\n"
                + "event pvupdate\nevent pvoverwrite\nevent pvimport\nevent pvappend\nevent pvdelete\n"
                + "login TECH\napp PVWOAppBean WORKORDER wonum = 'WO500'\npick PVPROJECT 0\nevent pvupdate\nevent pvappend\n"
                + "login PLANNER\napp PVWOAppBean WORKORDER wonum = 'WO500'\npick PVPROJECT 0\nevent pvdelete");
        for (String action : new String[] { "update", "overwrite", "import", "append", "delete" })
            has(out, "dialog: pvproject#UserInvalid [PLANNER, PLANNERS, " + action + "]");
        // TECH gets the ordinary update and append dialogs and PLANNER the delete dialog, so the
        // owner and group members are let through.
        has(out, "login TECH", "dialog: pvproject#UpdateProejct []\n> event pvappend\ndialog: pvproject#AppendToProject []",
                "dialog: pvproject#DeleteProject []");
    }

    @Test
    void projectAndExportOptions() throws Exception {
        // LABORDETAIL is read-only until COSTMETHOD is 3 and read-only again at 2; the project
        // short name takes at most 17 characters, so the 18-letter ABCDEFGHIJKLMNOPQR is refused
        // and the 17-letter one kept.
        String out = console().run("login PLANNER\napp PVWOAppBean WORKORDER wonum = 'WO500'\nevent eps\npick WO_EPS 1\n"
                + "appset LABORDETAIL 1\nappset COSTMETHOD 3\nappset LABORDETAIL 1\n"
                + "appset COSTMETHOD 2\nappset LABORDETAIL 1\nappset PV_PROJ_SHORT_NAME ABCDEFGHIJKLMNOPQR\n"
                + "appset PV_PROJ_SHORT_NAME ABCDEFGHIJKLMNOPQ\n" + EXPORT
                + "open PVPROJECT\nset UPDATEDESCRIPTION 1\nset UPDATEOPTION 3\nset UPDATEDESCRIPTION 1\nset UPDATEOPTION 1\n"
                + "show UPDATEDESCRIPTION\nset UPDATEDESCRIPTION 1\n"
                + "login OUTSIDER\napp PVWOAppBean WORKORDER wonum = 'WO500'\npick WO_EPS\nappset COSTMETHOD 3\nappset LABORDETAIL 1");
        // UPDATEDESCRIPTION can be set only while UPDATEOPTION is 3; switching back to 1 resets it
        // to N and makes it read-only, and OUTSIDER with COSTMETHOD 3 still cannot set
        // LABORDETAIL.
        has(out, "picked WO_EPS row 1 of 3\n> appset LABORDETAIL 1\nerror: system/readonly",
                "appset COSTMETHOD 3\nCOSTMETHOD=3\n> appset LABORDETAIL 1\nLABORDETAIL=Y\n",
                "appset COSTMETHOD 2\nCOSTMETHOD=2\n> appset LABORDETAIL 1\nerror: system/readonly",
                "error: primavera/maxProjIDLength [17]", "PV_PROJ_SHORT_NAME=ABCDEFGHIJKLMNOPQ\n",
                "open PVPROJECT\nPVPROJECT: 1 rows\n> set UPDATEDESCRIPTION 1\nerror: system/readonly",
                "set UPDATEOPTION 3\nUPDATEOPTION=3\n> set UPDATEDESCRIPTION 1\nUPDATEDESCRIPTION=Y\n",
                "UPDATEDESCRIPTION=N\n> set UPDATEDESCRIPTION 1\nerror: system/readonly",
                "login OUTSIDER", "COSTMETHOD=3\n> appset LABORDETAIL 1\nerror: system/readonly");
    }
}
