/*
 * Runs job J26, PVWOExpCronTask, through HostConsole's cron command on cron-data.sql, then checks
 * the host's pvsession and pvproject tables, the scheduler's activities and the PVLog file. Each
 * test gets its own console from console(), which logs in PLANNER and raises the eps event before
 * any cron run. value() reads one mapped id from pvsession, and activities() turns a project id
 * into id=name lines. Within a test the cron runs build on each other: later runs with
 * APPENDONUPDATE?, APPENDONLY? or OVERWRITEPRO? act on the mappings the first run left.
 */
package psdi.pssolutions.app.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.Project;

import psdi.console.HostConsole;

/** Job J26 (PVWOExpCronTask) through the console's cron command, on cron-data.sql (WO100 in SITE1, WO200 in SITE2). */
class CronJobsTest {

    /**
     * Ends in a space so each call can append SITEID, EPSPARENT, OBSPARENT and option flags
     * straight after it; the quoted WOWHERECLAUSE picks only work orders with no parent as roots.
     */
    private static final String CRON = "cron PVWOExpCronTask USERNAME=PLANNER PASSWORD=planner PROJECTNAME=CRON"
            + " WOWHERECLAUSE=\"parent is null\" ";
    /**
     * Counts EXP_ROOT mappings per work order; ONE_ROOT_EACH is the expected printout when WO100
     * and WO200 each have exactly one, so a rerun that exported a root twice would print N=2 and
     * fail the check.
     */
    private static final String ROOTS = "sql select mx_wonum, count(*) n from pvsession where mx_session_status = 'EXP_ROOT' group by mx_wonum order by mx_wonum";
    private static final String ONE_ROOT_EACH = "MX_WONUM=WO100 N=1\nMX_WONUM=WO200 N=1\n(2 rows)";
    /** A nightly run over sites NORTH (roots N100, N200) and SOUTH (root S100) of cron-data.sql. */
    private static final String NIGHTLY = "cron PVWOExpCronTask USERNAME=planner PASSWORD=planner SITEID=NORTH;SOUTH"
            + " PROJECTNAME=NIGHTLY EPSPARENT=Shutdowns OBSPARENT=Maintenance WOWHERECLAUSE=\"parent is null\"";
    /**
     * Starts on a new line and stops after SITEID so the caller appends the site and the new
     * task's other fields; ISTASK 1 and TASKID 40 make the added work order a task.
     */
    private static final String NEW_TASK = "\nadd\nset ISTASK 1\nset TASKID 40\nset SITEID ";

    @AfterAll
    static void noState() {
        new File("PVWOExpCronTask.ser").delete(); // where the task's store() would keep its state
    }

    /** A console where the planner has refreshed the EPS list. */
    private static HostConsole console() throws Exception {
        HostConsole c = new HostConsole("classpath:cron-data.sql");
        // The empty-export check counts only pvsession rows whose status is not EPS, since this
        // EPS refresh can leave EPS rows there.
        c.run("login PLANNER\napp PVWOAppBean WORKORDER wonum='WO100'\nselect 0\nevent eps");
        return c;
    }

    /**
     * Finds COLUMN= in the console printout and returns the text up to the next whitespace, so
     * only the first printed row counts; for pv_proj_id and the output PV_PROJ_ID=4711 followed by
     * (1 rows) it returns 4711.
     */
    private static String value(HostConsole c, String column, String where) {
        String out = c.run("sql select " + column + " from pvsession where " + where);
        return out.substring(out.indexOf(column.toUpperCase() + "=") + column.length() + 1).split("\\s")[0];
    }

    /** Activity ids and names of a project in the scheduler. */
    private static List<String> activities(String projectId) throws Exception {
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "planner", "planner");
        List<String> l = new ArrayList<>();
        for (BOIterator it = Project.load(s, null, ObjectId.fromString(projectId)).loadAllActivities(null, null, "Id"); it.hasNext();) {
            Activity a = (Activity) it.next();
            l.add(a.getId() + "=" + a.getName());
        }
        s.logout();
        return l;
    }

    @Test
    void exportsThenUpdatesAppendsAndOverwrites() throws Exception {
        HostConsole c = console();
        // The first run exports both sites; the pvproject query checks that each site's project
        // got the OBS and EPS passed as parameters.
        String out = c.run(CRON + "SITEID=SITE1;SITE2 EPSPARENT=Maintenance OBSPARENT=Maintenance\n" + ROOTS
                + "\nsql select siteid, obs, eps from pvproject order by siteid");
        has(out, ONE_ROOT_EACH, "SITEID=SITE1 OBS=Maintenance EPS=Maintenance\n"
                + "SITEID=SITE2 OBS=Maintenance EPS=Maintenance\n(2 rows)");
        String wo100 = value(c, "pv_proj_id", "mx_wonum = 'WO100' and mx_session_status = 'EXP_ROOT'");
        String wo101 = value(c, "pv_task_id", "mx_wonum = 'WO101'");
        assertTrue(activities(wo100).containsAll(List.of("WO101=Isolate pump", "WO102=Drain pump")), activities(wo100).toString());

        // a changed task and a new child of WO100: the second run updates the project, WO100 stays its only root
        c.run("open WORKORDER wonum='WO101'\nset DESCRIPTION Isolate and lock pump\nadd\nset WONUM WO103\nset PARENT WO100\n"
                + "set ISTASK 1\nset TASKID 30\nset DESCRIPTION Flush pump\nsave");
        // APPENDONUPDATE?=Y after the edit: the renamed WO101 and the new WO103 reach the existing
        // project while ROOTS still shows one root per work order.
        out = c.run(CRON + "SITEID=SITE1;SITE2 EPSPARENT=Maintenance OBSPARENT=Maintenance APPENDONUPDATE?=Y\n" + ROOTS);
        has(out, ONE_ROOT_EACH);
        assertTrue(activities(wo100).containsAll(List.of("WO101=Isolate and lock pump", "WO103=Flush pump")),
                activities(wo100).toString());

        // append only: the mapped root is not appended again
        has(c.run(CRON + "SITEID=SITE1 EPSPARENT=Maintenance OBSPARENT=Maintenance APPENDONLY?=Y\n" + ROOTS),
                ONE_ROOT_EACH);
        // overwrite: the project's activities are deleted and exported again
        c.run(CRON + "SITEID=SITE1 EPSPARENT=Maintenance OBSPARENT=Maintenance OVERWRITEPRO?=Y");
        // Compared with the id saved after the first run: a different task id shows WO101's
        // activity was deleted and created again.
        assertNotEquals(wo101, value(c, "pv_task_id", "mx_wonum = 'WO101'"));
        assertTrue(activities(wo100).containsAll(List.of("WO101=Isolate and lock pump", "WO102=Drain pump",
                "WO103=Flush pump")), activities(wo100).toString());
    }

    @Test
    void appendOnlyAppendsToMappedRootsThenExportsANewRoot() throws Exception {
        HostConsole c = console();
        // After a first nightly run, adds tasks N104 under N100, N301 under N300 and S102 under
        // S100, plus a new top-level work order N300, writes their woancestor rows directly (level
        // 1 to the root, N300 level 0 to itself), then runs NIGHTLY again with APPENDONLY?=Y.
        c.run(NIGHTLY + "\nopen WORKORDER 1=2" + NEW_TASK + "NORTH\nset WONUM N104\nset PARENT N100\nset DESCRIPTION Close boiler"
                + NEW_TASK + "NORTH\nset WONUM N301\nset PARENT N300\nset DESCRIPTION Climb stack" + NEW_TASK + "SOUTH\nset WONUM S102"
                + "\nset PARENT S100\nadd\nset WONUM N300\nset SITEID NORTH\nsave\nexec insert into woancestor values (18, 'N104', 'N100',"
                + " 'NORTH', 'ORG1', 1), (19, 'N300', 'N300', 'NORTH', 'ORG1', 0), (20, 'N301', 'N300', 'NORTH', 'ORG1', 1),"
                + " (21, 'S102', 'S100', 'SOUTH', 'ORG1', 1)\n" + NIGHTLY + " APPENDONLY?=Y");
        // Expected: each new task becomes EXP_TASK, N300 gets both EXP_ROOT and EXP_PROJ and a
        // fourth project, while N100, N200 and S100 keep one root each, so existing roots were
        // appended to and only the new root was exported.
        has(c.run("sql select mx_wonum, mx_session_status from pvsession where mx_wonum in ('N104', 'N300', 'N301', 'S102')"
                + " or mx_session_status = 'EXP_ROOT' order by 1, 2\nsql select substr(name, 1, 4) wo from pvproject order by 1"),
                "MX_WONUM=N100 MX_SESSION_STATUS=EXP_ROOT\nMX_WONUM=N104 MX_SESSION_STATUS=EXP_TASK\n"
                + "MX_WONUM=N200 MX_SESSION_STATUS=EXP_ROOT\nMX_WONUM=N300 MX_SESSION_STATUS=EXP_PROJ\n"
                + "MX_WONUM=N300 MX_SESSION_STATUS=EXP_ROOT\nMX_WONUM=N301 MX_SESSION_STATUS=EXP_TASK\n"
                + "MX_WONUM=S100 MX_SESSION_STATUS=EXP_ROOT\nMX_WONUM=S102 MX_SESSION_STATUS=EXP_TASK\n(8 rows)",
                "WO=N100\nWO=N200\nWO=N300\nWO=S100\n(4 rows)");
        assertTrue(activities(value(c, "pv_proj_id", "mx_wonum = 'N100' and mx_session_status = 'EXP_ROOT'")).contains("N104=Close boiler"));
        assertTrue(activities(value(c, "pv_proj_id", "mx_wonum = 'N300' and mx_session_status = 'EXP_ROOT'")).contains("N301=Climb stack"));
    }

    @Test
    void eachWorkOrderOfASiteKeepsItsMappings() throws Exception {
        HostConsole c = console();
        c.run(NIGHTLY + "\nopen WORKORDER 1=2" + NEW_TASK + "NORTH\nset WONUM N103\nset PARENT N100\nset DESCRIPTION Clean boiler\nsave\n"
                + NIGHTLY + "\n" + NIGHTLY);
        has(c.run("sql select substr(name, 1, 4) wo from pvproject order by 1\nsql select mx_session_status from pvsession where mx_wonum = 'N103'"),
                "WO=N100\nWO=N200\nWO=S100\n(3 rows)", "MX_SESSION_STATUS=EXP_TASK\n(1 rows)");
        List<String> n100 = activities(value(c, "pv_proj_id", "mx_wonum = 'N100' and mx_session_status = 'EXP_ROOT'"));
        // Counts exact matches, so a second activity for N103 in N100's project would make the
        // count 2.
        assertEquals(1, n100.stream().filter("N103=Clean boiler"::equals).count(), n100.toString());
    }

    @Test
    void aRootThatFailsLeavesTheConnectionToTheNextSiteAndFailsTheRun() throws Exception {
        HostConsole c = console();
        Path log = Path.of(PVLog.getInstance().logfile);
        // Log size before the run; only text past this offset is checked, so entries from earlier
        // tests cannot satisfy the assertions.
        long from = Files.exists(log) ? Files.size(log) : 0;
        // a purchase order line without a description stops WO100's export
        String out = c.run("open POLINE 1=2\nadd\nset REFWO WO101\nset SITEID SITE1\nset PONUM 1001\nset POLINENUM 1\nsave\n"
                + CRON + "SITEID=SITE1;SITE2 EPSPARENT=Maintenance OBSPARENT=Maintenance\n" + ROOTS);
        has(out, ONE_ROOT_EACH);
        // One completion is false for the failed root and one true, and ROOTS still shows WO200's
        // root, so SITE2's export went on after SITE1's failed.
        has(Files.readString(log).substring((int) from), "completed OK? false", "completed OK? true", "Transaction failed when exporting WO.");
    }

    @Test
    void noSiteOrUnknownEpsExportsNothing() throws Exception {
        HostConsole c = console();
        Path log = Path.of(PVLog.getInstance().logfile);
        long from = Files.exists(log) ? Files.size(log) : 0;
        String out = c.run(CRON + "SITEID= EPSPARENT=Maintenance OBSPARENT=Maintenance\n"
                + CRON + "SITEID=SITE1 EPSPARENT=Shutdowns OBSPARENT=Enterprise\n"
                + "sql select count(*) n from pvsession where mx_session_status <> 'EPS'\nsql select count(*) n from pvproject");
        // Both counts must be zero and follow each other in the printout, so neither the empty
        // SITEID nor the unknown OBS/EPS pair wrote mappings or projects.
        has(out, "N=0\n(1 rows)\n> sql select count(*) n from pvproject\nN=0\n");
        String written = Files.readString(log).substring((int) from);
        has(written, "No work order is processed because site not defined",
                "No PV_WBS_ID found for OBS=Enterprise and EPS=Shutdowns.");
    }
}
