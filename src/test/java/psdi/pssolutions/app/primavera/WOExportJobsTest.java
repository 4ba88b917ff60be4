/*
 * Drives the work-order export events through a scripted host console on export-data.sql, then
 * checks both sides. On one side are the session, project and cache rows printed by SQL. On the
 * other are the projects, activities, resources and links that the scheduler API reads back.
 * projectOf pulls a project id out of the rows printed by SESSIONS, and scheduler opens the API
 * session for the read-back. Test cases share the scheduler database unless scheduler.datafile
 * points elsewhere, so each case exports its own root or group.
 */
package psdi.pssolutions.app.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.enm.ActivityType;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.ActivityCodeType;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Relationship;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceAssignment;
import com.primavera.integration.client.bo.object.UDFValue;
import com.primavera.integration.client.bo.object.WBS;

import psdi.console.HostConsole;

/** Exporting work orders (PVWOAppBean pvexport / pvgrpexport) through the host console, on export-data.sql. */
class WOExportJobsTest {

    /**
     * Joins the commands into one newline-separated script for a new console built over the same
     * seed file.
     */
    private static String run(String... lines) throws Exception {
        return new HostConsole("classpath:export-data.sql").run(String.join("\n", lines));
    }

    /**
     * Returns the PV_PROJ_ID digits of the work order's EXP_ROOT row in the printed output. If no
     * such row exists, it fails the test and shows the whole output. For example, "MX_WONUM=WO100
     * MX_SESSION_STATUS=EXP_ROOT PV_PROJ_ID=4521" yields "4521".
     */
    private static String projectOf(String out, String wonum) {
        Matcher m = Pattern.compile("MX_WONUM=" + wonum + " MX_SESSION_STATUS=EXP_ROOT PV_PROJ_ID=(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    /**
     * Drains the iterator into a list so results can be counted and indexed.
     */
    private static List<BusinessObject> all(BOIterator it) throws Exception {
        List<BusinessObject> l = new ArrayList<>();
        while (it.hasNext())
            l.add(it.next());
        return l;
    }

    /**
     * Activities map to their Id and everything else is cast to WBS and mapped to its Code, so
     * only activities and WBS nodes may be passed in.
     */
    private static List<String> ids(List<BusinessObject> objects) throws Exception {
        List<String> l = new ArrayList<>();
        for (BusinessObject o : objects)
            l.add(o instanceof Activity ? ((Activity) o).getId() : ((WBS) o).getCode());
        return l;
    }

    /**
     * Logs into the first database instance listed at the RMI URL built from 0.
     */
    private static Session scheduler() throws Exception {
        // the server's database (PMDB), found as the project finds it
        String url = RMIURL.getRmiUrl(0);
        return Session.login(url, Session.getDatabaseInstances(url)[0].getDatabaseId(), "planner", "planner");
    }

    /**
     * One line per exported node, with EPS picks left out. Rows are ordered by status and then
     * work-order number, so the expected row fragments and projectOf can find them.
     */
    private static final String SESSIONS = "sql select mx_wonum, mx_session_status, pv_proj_id from pvsession"
            + " where mx_session_status <> 'EPS' order by mx_session_status, mx_wonum";

    @Test
    void exportsOneProjectPerRootWithItsResources() throws Exception {
        // a scheduler database of its own: activity codes are cached only by the run that creates them
        System.setProperty("scheduler.datafile", WOExportJobsTest.class.getResource("/export-scheduler.txt").getPath());
        // Clearing the property in finally keeps a failed assertion from leaving later cases on
        // the dedicated data file.
        try {
            exportBothRoots();
        } finally {
            System.clearProperty("scheduler.datafile");
        }
    }

    private void exportBothRoots() throws Exception {
        // Opens the two roots, picks EPS option 1, sets cost method 3, selects both rows and
        // exports. It then prints the session rows, the project count and the cached master data.
        String out = run("login PLANNER", "app PVWOAppBean WORKORDER wonum in ('WO100','WO200')", "event eps",
                "pick WO_EPS 1", "appset COSTMETHOD 3", "select 0,1", "event pvexport", SESSIONS,
                "sql select count(*) n from pvproject",
                "sql select mx_rec_id, pv_table from pvcache where pv_table in ('CALENDAR','RSRC','ROLES') order by pv_table, mx_rec_id");
        // Two projects are expected, one per root. Cache rows list the calendar, the role and the
        // resources in table order and then id order. The craft MECHFIT is cached both as a role
        // and as a resource.
        has(out, "primavera#TRANSACTION_OK", "N=2\n", "MX_REC_ID=SHIFT1 PV_TABLE=CALENDAR\nMX_REC_ID=MECHFIT PV_TABLE=ROLES\n"
                + "MX_REC_ID=HOIST PV_TABLE=RSRC\nMX_REC_ID=MECH7 PV_TABLE=RSRC\nMX_REC_ID=MECHFIT PV_TABLE=RSRC\n");
        // Roots show as EXP_PROJ, their children as EXP_WBS and leaf tasks as EXP_TASK. WO200's
        // EXP_ROOT row is read later through projectOf.
        for (String row : new String[] { "WO100 MX_SESSION_STATUS=EXP_PROJ", "WO200 MX_SESSION_STATUS=EXP_PROJ",
                "WO100 MX_SESSION_STATUS=EXP_ROOT", "WO110 MX_SESSION_STATUS=EXP_WBS", "WO210 MX_SESSION_STATUS=EXP_WBS",
                "WO101 MX_SESSION_STATUS=EXP_TASK", "WO111 MX_SESSION_STATUS=EXP_TASK", "WO112 MX_SESSION_STATUS=EXP_TASK",
                "WO211 MX_SESSION_STATUS=EXP_TASK" })
            has(out, "MX_WONUM=" + row);

        Session s = scheduler();
        GlobalObjectManager gom = s.getGlobalObjectManager();
        // calendar with its work periods, resources in their pools with rates, the craft as a role
        assertEquals(1, all(gom.loadCalendars(null, "Name = 'SHIFT1' AND DetailedWorkHours LIKE '%2026-03-03=%'", null)).size());
        // night shifts on days apart: each carries only its own hours into the next day
        assertEquals(1, all(gom.loadCalendars(null, "Name = 'SHIFT1' AND DetailedWorkHours LIKE '%2026-05-08=0:00-3:59}'", null)).size());
        Resource mech = (Resource) all(gom.loadResources(null, "Id = 'MECH7'", null)).get(0);
        // The parent of each resource is its pool: labor sits under MAXLABOR and tools under
        // MAXTOOL.
        assertEquals("MAXLABOR", Resource.load(s, null, mech.getParentObjectId()).getId());
        assertFalse(all(mech.loadResourceRates(null, "PricePerUnit = '45.0'", null)).isEmpty());
        Resource hoist = (Resource) all(gom.loadResources(null, "Id = 'HOIST'", null)).get(0);
        assertEquals("MAXTOOL", Resource.load(s, null, hoist.getParentObjectId()).getId());
        assertEquals(1, all(gom.loadRoles(null, "Id = 'MECHFIT'", null)).size());

        // the WO100 project under the picked EPS node
        String id = projectOf(out, "WO100");
        // The project must sit under EPS object 11, and its Id must end with the root's work-order
        // number.
        assertEquals(1, all(gom.loadProjects(null, "ObjectId = '" + id + "' AND ParentEPSObjectId = '11' AND Id LIKE '% WO100'",
                null)).size());
        Project p = Project.load(s, null, ObjectId.fromString(id));
        // Only WO100 and its child WO110 appear here, because WO200's tree went into the other
        // project.
        assertEquals(List.of("WO100", "WO110"), ids(all(p.loadAllWBS(null, null, "Code"))));
        List<BusinessObject> acts = all(p.loadAllActivities(null, null, "Id"));
        // Each WBS node gets an S- and an F- activity, and the PO line becomes an activity of its
        // own. Leaf tasks keep their work-order numbers. The indexes used below depend on this Id
        // order: 2 is the PO activity, 3 is S-WO100, and 6 and 7 are WO111 and WO112.
        assertEquals(List.of("F-WO100", "F-WO110", "PO: PO1:1", "S-WO100", "S-WO110", "WO101", "WO111", "WO112"), ids(acts));
        Activity wo111 = (Activity) acts.get(6), wo112 = (Activity) acts.get(7);
        assertEquals(ActivityType.RESOURCE_DEPENDENT, wo111.getType());
        // Compared as epoch milliseconds, with both sides read in the JVM's default time zone.
        // Planned start and finish are four hours apart.
        assertEquals(Timestamp.valueOf("2026-03-02 10:00:00").getTime(), wo111.getPlannedStartDate().getTime());
        assertEquals(Timestamp.valueOf("2026-03-02 14:00:00").getTime(), wo111.getPlannedFinishDate().getTime());
        assertEquals(ActivityType.MILESTONE, ((Activity) acts.get(3)).getType());
        // the lead is the primary resource
        assertEquals(1, all(p.loadAllActivities(null, "Id = 'WO111' AND PrimaryResourceObjectId = '" + mech.getObjectId() + "'",
                null)).size());
        // Order matters: the lead labor resource is expected before the tool.
        List<String> assigned = new ArrayList<>();
        for (BusinessObject a : all(wo111.loadResourceAssignments(null, null, null)))
            assigned.add(Resource.load(s, null, ((ResourceAssignment) a).getResourceObjectId()).getId());
        assertEquals(List.of("MECH7", "HOIST"), assigned);
        // WO112's material cost arrives as an activity expense, not as a resource assignment.
        assertEquals(1, all(wo112.loadActivityExpenses(null, "ExpenseItem = 'Maximo Materials' AND PlannedCost = '55.0'",
                null)).size());
        // The PO activity carries the line cost as a planned expense of 20.
        assertEquals(1, all(((Activity) acts.get(2)).loadActivityExpenses(null, "PlannedCost = '20.0'", null)).size());
        // Looks up code value 002 of the priority code type, then requires WO111 to hold exactly
        // one assignment of that code.
        ActivityCodeType woPriority = (ActivityCodeType) all(gom.loadActivityCodeTypes(null, "Name = 'WO Priority'", null)).get(0);
        BusinessObject code002 = all(woPriority.loadAllActivityCodes(null, "CodeValue = '002'", null)).get(0);
        assertEquals(1, all(wo111.loadActivityCodeAssignments(null, "ActivityCodeObjectId = '" + code002.getObjectId() + "'",
                null)).size());
        // Rebuilds each relationship as predecessor>successor by activity Id. Exactly two links
        // are expected: between the two tasks, and from the PO activity into WO112.
        List<String> links = new ArrayList<>();
        for (BusinessObject r : all(p.loadRelationships(null, null, null)))
            links.add(((Activity) Activity.load(s, null, ((Relationship) r).getPredecessorActivityObjectId())).getId() + ">"
                    + ((Activity) Activity.load(s, null, ((Relationship) r).getSuccessorActivityObjectId())).getId());
        assertTrue(links.containsAll(List.of("WO111>WO112", "PO: PO1:1>WO112")) && links.size() == 2, links.toString());
        // A UDF value is addressed by the pair of UDF type id and activity id.
        BusinessObject lead = all(gom.loadUDFTypes(null, "Title = 'Lead'", null)).get(0);
        assertEquals("MECH7",
                UDFValue.load(s, null, UDFValue.createObjectId(lead.getObjectId(), wo111.getObjectId())).getText());

        // the WO200 project holds the PR line's constraint activity
        Project p2 = Project.load(s, null, ObjectId.fromString(projectOf(out, "WO200")));
        assertEquals(List.of("F-WO210", "PR: PR1:1", "S-WO210", "WO211"), ids(all(p2.loadAllActivities(null, null, "Id"))));
        s.logout();
    }

    @Test
    void groupExportPutsBothRootsInOneNamedProject() throws Exception {
        // Group export picks EPS option 2 and gives the shared project a short name, a name and a
        // planned start before exporting both selected roots.
        String out = run("login PLANNER", "app PVWOAppBean WORKORDER wonum in ('WO100','WO200')", "event eps",
                "pick WO_EPS 2", "appset PV_PROJ_SHORT_NAME SHUT26", "appset PV_PROJ_NAME Spring shutdown",
                "appset PV_PLAN_START_DATE 2026-03-02 08:00:00", "select 0,1", "event pvgrpexport", SESSIONS,
                "sql select count(distinct pv_proj_id) n from pvsession where mx_session_status <> 'EPS'",
                "sql select description, plannedstart from pvproject");
        // A single distinct project id is expected, with the name and start taken from the dialog
        // values. Here WO200's row is the EXP_ROOT one and WO100 is EXP_PROJ.
        has(out, "primavera#TRANSACTION_OK", "N=1\n", "DESCRIPTION=Spring shutdown PLANNEDSTART=2026-03-02 08:00:00\n(1 rows)",
                "MX_WONUM=WO100 MX_SESSION_STATUS=EXP_PROJ", "MX_WONUM=WO200 MX_SESSION_STATUS=EXP_ROOT",
                "MX_WONUM=WO211 MX_SESSION_STATUS=EXP_TASK");
        String id = projectOf(out, "WO100");
        assertEquals(id, projectOf(out, "WO200"));
        Session s = scheduler();
        assertEquals(1, all(s.getGlobalObjectManager().loadProjects(null,
                "ObjectId = '" + id + "' AND ParentEPSObjectId = '12' AND Name = 'Spring shutdown' AND Id LIKE '% SHUT26'", null)).size());
        Project p = Project.load(s, null, ObjectId.fromString(id));
        // Filtering on the project as parent keeps the top WBS level only, one node per root.
        assertEquals(List.of("WO100", "WO200"), ids(all(p.loadAllWBS(null, "ParentObjectId = '" + id + "'", "Code"))));
        // 12 activities: the 8 of WO100's tree plus the 4 of WO200's tree seen in the separate
        // export.
        assertEquals(12, all(p.loadAllActivities(null, null, null)).size());
        s.logout();
    }

    @Test
    void exportOfOnlyExportedWorkOrdersWarnsOfTheDuplicates() throws Exception {
        // The update turns on excdupproj for every labor row. WO200 is then exported twice, and
        // the second attempt must warn and add no project, so the count stays 1.
        String out = run("login PLANNER", "exec update labor set excdupproj = 1", "app PVWOAppBean WORKORDER wonum = 'WO200'",
                "event eps", "pick WO_EPS 1", "select 0", "event pvexport", "select 0", "event pvexport",
                "sql select count(*) n from pvproject");
        has(out, "message: primavera#DUP_PROJ_WARN WO200", "N=1\n");
    }

    @Test
    void exportOfATaskWithPlannedLaborAndNoDurationsSucceeds() throws Exception {
        // WO100 alone: no other case gives it a project of its own on the shared scheduler database (ids are unique there)
        String out = run("login PLANNER", "exec update workorder set estdur = null, remdur = null where wonum = 'WO111'",
                "app PVWOAppBean WORKORDER wonum = 'WO100'", "event eps", "pick WO_EPS 1", "select 0", "event pvexport", SESSIONS);
        has(out, "pvexport returned 1", "MX_WONUM=WO111 MX_SESSION_STATUS=EXP_TASK");
    }

    @Test
    void groupExportWithoutShortNameExportsNothing() throws Exception {
        String out = run("login PLANNER", "app PVWOAppBean WORKORDER wonum in ('WO100','WO200')", "event eps",
                "pick WO_EPS 2", "appset PV_PROJ_NAME Spring shutdown", "select 0,1", "event pvgrpexport",
                "sql select count(*) n from pvsession where mx_session_status <> 'EPS'", "sql select count(*) n from pvproject");
        // Both counts are matched in one fragment with the echoed second command between them, so
        // each N=0 is tied to its own query.
        has(out, "dialog: pvgrpexport#projectnamenull", "N=0\n(1 rows)\n> sql select count(*) n from pvproject\nN=0\n");
    }

    @Test
    void anActivityRefusedInTheBatchIsLoggedAsException() throws Exception {
        // without leading zeros the tasks 0301 and 301 get the same activity id in one project
        String out = run("login PLANNER", "exec update maxpropvalue set propvalue = 'N' where propname = 'mxe.primavera.leadingzero'",
                "open WORKORDER 1=2", "add", "set WONUM WO300", "set DESCRIPTION Valve job", "set STATUS APPR",
                "add", "set WONUM 0301", "set PARENT WO300", "set ISTASK Y", "set TASKID 10", "set DESCRIPTION Open valve",
                "add", "set WONUM 301", "set PARENT WO300", "set ISTASK Y", "set TASKID 20", "set DESCRIPTION Close valve", "save",
                "app PVWOAppBean WORKORDER wonum = 'WO300'", "event eps", "pick WO_EPS 1", "select 0", "event pvexport",
                "sql select wonum, pvexp, createby from pvexception");
        has(out, "primavera#CompleteError",
                "WONUM=301 PVEXP=Activity Id 301 already exists in the project. CREATEBY=PLANNER\n(1 rows)");
    }
}
