/*
 * Exports PM hierarchies to the scheduler as projects, then deletes them, through one host console
 * session on pm-data.sql whose state carries over between runs. The checks read each project back
 * over a direct session and flatten its EPS node, WBS codes, activities and assigned resources
 * into one string. They also inspect pvsession rows and the log file. The steps depend on their
 * order: export, a failing export, delete, and then a re-export with work orders as activities.
 */
package psdi.webclient.beans.pssolutions.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceAssignment;
import com.primavera.integration.client.bo.object.WBS;

import psdi.console.HostConsole;
import psdi.pssolutions.app.primavera.PVLog;

/** PM projects (export, delete, forecast duration) through the host console, on pm-data.sql. */
class PMProjectJobsTest {

    /** The scheduler's projects of that name: EPS node, WBS codes, activities (type, planned duration, resources). */
    private static String projects(String name) throws Exception {
        // Logs in fresh on every call, so each check reads the scheduler's current state.
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "admin", "admin");
        StringBuilder b = new StringBuilder();
        // Projects are matched by exact name, and a name with no project gives an empty string.
        for (BOIterator ps = s.getGlobalObjectManager().loadProjects(null, "Name = '" + name + "'", null); ps.hasNext();) {
            Project p = (Project) ps.next();
            b.append("EPS ").append(field(p, "ParentEPSObjectId"));
            // WBS entries are loaded sorted by Code and activities sorted by Id, so the expected
            // strings are in a fixed order.
            for (BOIterator w = p.loadAllWBS(null, null, "Code"); w.hasNext();)
                b.append(" | WBS ").append(((WBS) w.next()).getCode());
            for (BOIterator i = p.loadAllActivities(null, null, "Id"); i.hasNext();) {
                Activity a = (Activity) i.next();
                b.append(" | ").append(a.getId()).append(' ').append(a.getType()).append(' ').append(field(a, "PlannedDuration"));
                for (BOIterator r = a.loadResourceAssignments(null, null, null); r.hasNext();)
                    b.append(' ').append(Resource.load(s, null, ((ResourceAssignment) r.next()).getResourceObjectId()).getId());
            }
        }
        return b.toString();
    }

    private static Object field(BusinessObject o, String name) throws Exception {
        // Reads a field by name through the non-public get method, for values such as
        // PlannedDuration that have no getter here.
        Method get = BusinessObject.class.getDeclaredMethod("get", String.class);
        get.setAccessible(true);
        return get.invoke(o, name);
    }

    @Test
    void exportAndDeletePMProjects() throws Exception {
        HostConsole console = new HostConsole("classpath:pm-data.sql");
        // The script selects three PMs, lists the EPS nodes, picks the first node, prints its id,
        // selects the first two rows, and exports. It then lists the exported PM project rows.
        String out = console.run(String.join("\n", "login PLANNER",
                "app PVPMAppBean PM pmnum in ('PM100', 'PM110', 'PM200')", "event eps", "pick PM_EPS 0",
                "sql select pv_wbs_id from pvsession where mx_session_status = 'EPS'",
                "select 0,1", "event pvexport",
                "sql select mx_wonum from pvsession where mx_session_status = 'EXP_PROJ' order by mx_wonum"));
        has(out, "pvexport returned 1", "MX_WONUM=PM100-1\nMX_WONUM=PM110-1\n(2 rows)");
        // The text after "PV_WBS_ID=" (10 characters) up to the end of the line is the picked
        // node's id. For example, "PV_WBS_ID=11" gives "EPS 11".
        String eps = "EPS " + out.substring(out.indexOf("PV_WBS_ID=") + 10).split("\n")[0];
        // PM111's job plan JP1 lasts 6 with TECH1 and HOIST; PM120's job plan JPX does not exist
        assertEquals(eps + " | WBS PM100-1 | WBS PM110-1 | F-PM100-1 Finish Milestone null | F-PM110-1 Finish Milestone null"
                + " | PM111-1 Task Dependent 6.0 TECH1 HOIST | PM120-1 Task Dependent 0.0"
                + " | S-PM100-1 Start Milestone null | S-PM110-1 Start Milestone null", projects("PM100-1: Pump station"));
        assertEquals(eps + " | WBS PM110-1 | F-PM110-1 Finish Milestone null | PM111-1 Task Dependent 6.0 TECH1 HOIST"
                + " | S-PM110-1 Start Milestone null", projects("PM110-1: Pump A"));

        // a hierarchy with a member that is not active stops the run
        out = console.run("select 2\nevent pvexport");
        has(out, "pvexport returned -1");
        assertEquals("", projects("PM200-1: Fan room"));
        has(new String(Files.readAllBytes(Paths.get(PVLog.getInstance().logfile))), "PM in the hierarchy is not active!");

        // the picked PM_PROJ row's project goes from the scheduler, its PM_PROJ rows from the host
        out = console.run(String.join("\n", "pick PM_PROJ 0", "event pvdelete",
                "sql select mx_wonum from pvsession where mx_session_status = 'EXP_PROJ'"));
        has(out, "pvdelete returned 1", "MX_WONUM=PM110-1\n(1 rows)");
        assertEquals("", projects("PM100-1: Pump station"));
        assertTrue(projects("PM110-1: Pump A").startsWith(eps + " | WBS PM110-1"));

        // with work orders as activities: the PM nodes take the connection and the API from their PM tree
        out = console.run(String.join("\n", "exec update labor set pvwotoact = 1", "select 1", "event pvexport",
                "sql select count(*) n from pvsession where mx_wonum = 'PM110-1' and mx_session_status = 'EXP_ROOT' and pv_task_id is not null"));
        has(out, "primavera#TRANSACTION_OK", "N=1\n");
        String both = projects("PM110-1: Pump A");
        assertTrue(both.endsWith(eps + " | PM110-1 Task Dependent 0.0 | PM111-1 Task Dependent 6.0 TECH1 HOIST"), both);
    }
}
