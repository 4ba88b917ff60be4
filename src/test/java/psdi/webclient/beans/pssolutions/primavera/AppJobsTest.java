/*
 * Drives the scheduler application beans through scripted host-console sessions. Each run builds a
 * console from example/data.sql, logs in as planner, and feeds it the given commands, one per
 * line. The output text is then checked for expected messages and SQL result rows. Some tests
 * point the scheduler.datafile property at a test resource, and done clears it after every test so
 * later tests are not affected. Two tests also log into the scheduler directly to check the
 * objects that an event created.
 */
package psdi.webclient.beans.pssolutions.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.object.ActivityCode;
import com.primavera.integration.client.bo.object.ActivityCodeType;
import com.primavera.integration.client.bo.object.ExpenseCategory;

import psdi.console.HostConsole;

/** The labor login test, the EPS lists, the cache clearing and the work-location option through the host console, on the README example's data. */
class AppJobsTest {

    @AfterEach
    void done() {
        // Without this, a datafile set by one test would still be in force for the tests that
        // follow it.
        System.clearProperty("scheduler.datafile");
    }

    private static String run(String... commands) throws Exception {
        // The login command is always placed first, so every command list runs as the planner
        // user.
        return new HostConsole("example/data.sql").run("login planner\n" + String.join("\n", commands));
    }

    private static void ownScheduler() {
        System.setProperty("scheduler.datafile", AppJobsTest.class.getResource("/app-scheduler.txt").getPath());
    }

    @Test
    void testsTheLaborRecordsLogin() throws Exception {
        // With the stored password the connection test returns 1. After the password is
        // overwritten with "wrong" it returns -1, and the messages carry different arguments, (2)
        // and (0).
        has(run("app PVLaborAppBean LABOR laborcode='PLANNER'", "event testConnection", "appset PVUSERPASSWORD wrong",
                "event testConnection"),
                "message: primavera#PVLaborActions.testConnection(2)\ntestConnection returned 1\n",
                "message: primavera#PVLaborActions.testConnection(0)\ntestConnection returned -1\n");
        // the same record without a person has no user to connect as
        has(run("exec update labor set personid = null where laborcode = 'PLANNER'", "app PVLaborAppBean LABOR laborcode='PLANNER'",
                "event testConnection"), "message: primavera#PVLaborActions.testConnection(0)\ntestConnection returned -1\n");
    }

    /**
     * Lists the EPS rows that the eps event wrote into pvsession, in EPS id order.
     */
    private static final String EPS = "sql select mx_username, pv_wbs_id, pv_wbs_short_name, pv_obs_name, psspvprimdbname"
            + " from pvsession where mx_session_status = 'EPS' order by pv_wbs_id";
    /**
     * Counts the cached rows for each scheduler table, so each line shows how many objects of one
     * kind were cached.
     */
    private static final String CACHE = "sql select pv_table, count(*) n from pvcache group by pv_table order by pv_table";

    /** The codes of each activity-code type of a scheduler database: "type count first..last". */
    private static TreeSet<String> codes(GlobalObjectManager gom) throws Exception {
        // The names are sorted, so a list of types compares the same whatever order the scheduler
        // returns them in.
        TreeSet<String> types = new TreeSet<>();
        for (BusinessObject t : gom.loadActivityCodeTypes(null, null, null).getAll()) {
            TreeSet<String> values = new TreeSet<>();
            String name = null;
            for (BusinessObject c : ((ActivityCodeType) t).loadAllActivityCodes(null, null, null).getAll()) {
                values.add(((ActivityCode) c).getCodeValue());
                // The type name is taken from its codes, so every type must have at least one
                // code. With no codes, name stays null and values.first() throws. For example,
                // 1000 codes from 000 to 999 give "WO Priority 1000 000..999".
                name = ((ActivityCode) c).getCodeTypeName();
            }
            types.add(name + " " + values.size() + " " + values.first() + ".." + values.last());
        }
        return types;
    }

    @Test
    void workOrderEpsListsTheEpsNodesWithCategoriesAndCodes() throws Exception {
        ownScheduler();
        // The eps event runs against the scheduler data named by ownScheduler, and the two queries
        // then show what it stored.
        String out = run("app PVWOAppBean WORKORDER wonum='1000'", "event eps", EPS, CACHE);
        has(out, "message: primavera#TRANSACTION_OK\neps returned 1",
                "MX_USERNAME=PLANNER PV_WBS_ID=10 PV_WBS_SHORT_NAME=ENT PV_OBS_NAME=Enterprise PSSPVPRIMDBNAME=localhost@PMDB\n"
                        + "MX_USERNAME=PLANNER PV_WBS_ID=11 PV_WBS_SHORT_NAME=MAINT PV_OBS_NAME=Enterprise PSSPVPRIMDBNAME=localhost@PMDB\n(2 rows)",
                "PV_TABLE=ACTIVITYCODE N=2000\nPV_TABLE=EXPENSE N=3\n(2 rows)");
        GlobalObjectManager gom = Session.login("rmi://localhost", "51", "planner", "planner").getGlobalObjectManager();
        TreeSet<String> categories = new TreeSet<>();
        for (BusinessObject c : gom.loadExpenseCategories(null, null, null).getAll())
            categories.add(((ExpenseCategory) c).getName());
        // Three categories match the three EXPENSE rows counted in the cache output.
        assertEquals(3, categories.size(), categories.toString());
        assertEquals("[Asset Priority 1000 000..999, WO Priority 1000 000..999]", codes(gom).toString());
    }

    @Test
    void pmEpsListsTheEpsNodesWithCodesOnly() throws Exception {
        ownScheduler();
        // Changing the labor record's database name to PMEPS gives a single EPS node, and only
        // activity codes are cached, with no EXPENSE rows.
        String out = run("exec update labor set psspvprimdbname = 'PMEPS'", "app PVPMAppBean PM pmnum='PM100'", "event eps", EPS, CACHE);
        has(out, "message: primavera#TRANSACTION_OK\neps returned 1",
                "MX_USERNAME=PLANNER PV_WBS_ID=10 PV_WBS_SHORT_NAME=ENT PV_OBS_NAME=Enterprise PSSPVPRIMDBNAME=localhost@PMEPS\n(1 rows)",
                "PV_TABLE=ACTIVITYCODE N=2000\n(1 rows)");
        assertEquals("[Asset Priority 1000 000..999, WO Priority 1000 000..999]",
                codes(Session.login("rmi://localhost", "52", "planner", "planner").getGlobalObjectManager()).toString());
    }

    /**
     * Seven cache rows are inserted. Six belong to localhost and row 7 belongs to otherhost:9099,
     * so it must survive both clears.
     */
    private static final String ROWS = "exec insert into pvcache (pvcacheid, pv_url, mx_obj_type, pv_table, mx_rec_id) values"
            + " (1, 'localhost', 'LABOR', 'RSRC', 'TECH'), (2, 'localhost', 'CRAFT', 'RSRC', 'ELEC'),"
            + " (3, 'localhost', 'CRAFT', 'ROLES', 'ELEC'), (4, 'localhost', 'CALENDAR', 'CALENDAR', 'DAY'),"
            + " (5, 'localhost', 'EXPENSE', 'EXPENSE', 'Tools'), (6, 'localhost', 'WO Priority&1', 'ACTIVITYCODE', '1'),"
            + " (7, 'otherhost:9099', 'LABOR', 'RSRC', 'TECH')";
    private static final String LEFT = "sql select pvcacheid from pvcache order by pvcacheid";

    @Test
    void clearCacheDeletesTheRowsOfTheLaborDataSource() throws Exception {
        // The work-order bean clears only rows 1 and 4, the LABOR and CALENDAR rows. The PM bean
        // clears every localhost row and keeps only row 7.
        has(run(ROWS, "app PVWorkorderAppBean WORKORDER wonum='1000'", "event CLEARCACHE", LEFT),
                "CLEARCACHE returned 1", "PVCACHEID=2\nPVCACHEID=3\nPVCACHEID=5\nPVCACHEID=6\nPVCACHEID=7\n(5 rows)");
        has(run(ROWS, "app PSSPVPMAppBean PM pmnum='PM100'", "event CLEARCACHE", LEFT),
                "CLEARCACHE returned 1", "PVCACHEID=7\n(1 rows)");
    }

    @Test
    void copiesTheWorkLocationOptionToEveryOrganisation() throws Exception {
        // Turning the option on for ACME and confirming the dialog sends dialogok and stores 1 for
        // both organizations, ACME and ACMEWEST.
        has(run("app PvSysOptsBean ORGANIZATION orgid='ACME'", "appset PSSPVWORKLOC Y", "event beforedialogok",
                "sql select orgid, psspvworkloc from organization order by orgid"),
                "event sent: dialogok", "beforedialogok returned 1", "ORGID=ACME PSSPVWORKLOC=1\nORGID=ACMEWEST PSSPVWORKLOC=1\n");
    }
}
