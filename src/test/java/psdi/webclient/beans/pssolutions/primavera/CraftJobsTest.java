/*
 * Checks how crafts are exported to the scheduler and deleted from it, using scripted host-console
 * sessions on craft-data.sql. Each test runs a craft bean event and then compares two things: the
 * localhost cache rows that have a scheduler id, and a sorted listing of the scheduler's roles and
 * resources. The listing is read over a direct planner session. The listing follows references by
 * object id and reads unexposed fields through reflection. The scheduler's objects are kept for
 * the whole JVM, so tests check for fragments that are present or absent rather than for exact
 * totals.
 */
package psdi.webclient.beans.pssolutions.primavera;

import static psdi.console.ConsoleOutput.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Resource;
import com.primavera.integration.client.bo.object.ResourceAssignment;
import com.primavera.integration.client.bo.object.Role;

import psdi.console.HostConsole;

/** Crafts as scheduler roles and craft-based resources through the host console, on craft-data.sql.
 *  The scheduler stand-in keeps its objects for the whole JVM, so the data uses craft codes of its own. */
class CraftJobsTest {

    /**
     * Only rows that have a scheduler record id are listed, so cache entries that were never
     * stored in the scheduler do not appear.
     */
    private static final String CACHE = "sql select mx_obj_type, pv_table, mx_rec_id from pvcache where pv_url = 'localhost'"
            + " and pv_rec_id is not null order by mx_obj_type, pv_table, mx_rec_id";

    private static Session scheduler() throws Exception {
        return Session.login("rmi://localhost", "1", "planner", "planner");
    }

    /** The scheduler's roles and resources, one line each: "Role ID<PARENT RATE", "Resource ID<PARENT ROLE RATE...". */
    private static String objects() throws Exception {
        // get is not public, so it is opened by reflection. This is how prices and a resource's
        // primary role, which have no public getters here, are read.
        Method get = BusinessObject.class.getDeclaredMethod("get", String.class);
        get.setAccessible(true);
        GlobalObjectManager gom = scheduler().getGlobalObjectManager();
        // Maps every role and resource object id to its Id, so that parent and primary-role
        // references print as readable codes. A reference outside these two lists prints as null.
        Map<ObjectId, String> ids = new HashMap<>();
        BusinessObject[] roles = gom.loadRoles(null, null, null).getAll(), rsrcs = gom.loadResources(null, null, null).getAll();
        for (BusinessObject o : roles)
            ids.put(o.getObjectId(), ((Role) o).getId());
        for (BusinessObject o : rsrcs)
            ids.put(o.getObjectId(), ((Resource) o).getId());
        // The sorted set makes the listing independent of load order and merges identical lines.
        TreeSet<String> lines = new TreeSet<>();
        for (BusinessObject o : roles)
            lines.add("Role " + ids.get(o.getObjectId()) + "<" + ids.get(((Role) o).getParentObjectId()) + " "
                    + get.invoke(((Role) o).loadRoleRate(null), "PricePerUnit"));
        for (BusinessObject o : rsrcs) {
            StringBuilder b = new StringBuilder("Resource " + ids.get(o.getObjectId()) + "<" + ids.get(((Resource) o).getParentObjectId())
                    + " " + ids.get(get.invoke(o, "PrimaryRoleObjectId")));
            for (BusinessObject rate : ((Resource) o).loadResourceRates(null, null, null).getAll())
                b.append(" ").append(get.invoke(rate, "PricePerUnit"));
            lines.add(b.toString());
        }
        // The wrapping newlines make every line, including the first and the last, end with a
        // newline, which the expected fragments include.
        return "\n" + String.join("\n", lines) + "\n";
    }

    @Test
    void exportsCraftsAsRolesAndCraftBasedLaborPerLocation() throws Exception {
        HostConsole c = new HostConsole("classpath:craft-data.sql");
        // Exporting ORG1's first two crafts creates a role for each craft and a resource for each
        // craft at each location prefix (NY, SITE1, SY). It also creates a resource for the RIGGS
        // labor record.
        has(c.run(String.join("\n", "login PLANNER", "app PVCraftAppBean CRAFT orgid='ORG1'", "select 0,1",
                "event expcraftok", CACHE)), "expcraftok returned 1", "MX_OBJ_TYPE=CRAFT PV_TABLE=ROLES MX_REC_ID=RIGGER\n"
                + "MX_OBJ_TYPE=CRAFT PV_TABLE=ROLES MX_REC_ID=WELDER\nMX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=NY-RIGGER\n"
                + "MX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=NY-WELDER\nMX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SITE1-RIGGER\n"
                + "MX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SITE1-WELDER\nMX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SY-RIGGER\n"
                + "MX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SY-WELDER\nMX_OBJ_TYPE=LABOR PV_TABLE=RSRC MX_REC_ID=RIGGS\n(9 rows)");
        // The craft-based resources take the rate of their craft, 40.0 or 35.0. RIGGS has its own
        // rate, 45.0, and RIGGER as its primary role.
        has(objects(), "Role RIGGER<MAXCRAFT 40.0\n", "Role WELDER<MAXCRAFT 35.0\n", "Resource NY-RIGGER<MAXLABOR RIGGER 40.0\n",
                "Resource SY-RIGGER<MAXLABOR RIGGER 40.0\n", "Resource SITE1-RIGGER<MAXLABOR RIGGER 40.0\n",
                "Resource NY-WELDER<MAXLABOR WELDER 35.0\n", "Resource SY-WELDER<MAXLABOR WELDER 35.0\n",
                "Resource SITE1-WELDER<MAXLABOR WELDER 35.0\n", "Resource RIGGS<MAXLABOR RIGGER 45.0\n");
        // with the work-location option off, one plain resource per craft
        has(c.run(String.join("\n", "exec update organization set psspvworkloc = 0", "app PVCraftAppBean CRAFT craft='WELDER'",
                "select 0", "event expcraftok", CACHE)), "MX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=WELDER\n");
        // With the organization option set to 0, the re-export creates a single resource named
        // after the craft itself.
        has(objects(), "Resource WELDER<MAXLABOR WELDER 35.0\n");
    }

    @Test
    void deletesCraftBasedResourcesTheirAssignmentsAndCacheRows() throws Exception {
        HostConsole c = new HostConsole("classpath:craft-data.sql");
        has(c.run(String.join("\n", "login PLANNER", "app PVCraftAppBean CRAFT orgid='ORG1'", "select 0,1", "event expcraftok")),
                "expcraftok returned 1");
        Session s = scheduler();
        // The project and activity below give NY-WELDER an assignment, so the delete must also
        // remove assignments.
        Resource welder = (Resource) s.getGlobalObjectManager().loadResources(null, "Id = 'NY-WELDER'", null).next();
        Project p = new Project(s);
        p.setId("CRAFTJOBS");
        // The project is placed under EPS node 11.
        p.setParentEPSObjectId(new ObjectId(11));
        Activity a = new Activity(s);
        a.setId("A1");
        a.setProjectObjectId(p.create());
        ResourceAssignment ra = new ResourceAssignment(s);
        ra.setActivityObjectId(a.create());
        ra.setResourceObjectId(welder.getObjectId());
        ra.create();

        has(c.run(String.join("\n", "app PVCraftAppBean CRAFT craft='WELDER'", "select 0", "event delcraftok",
                CACHE.replace("order by", "and mx_rec_id like '%WELDER' order by"))),
                "delcraftok returned 1", "MX_OBJ_TYPE=CRAFT PV_TABLE=ROLES MX_REC_ID=WELDER\n(1 rows)");
        String after = objects();
        // Each craft-based WELDER resource must be gone from the scheduler.
        for (String gone : new String[] { "NY-WELDER<", "SY-WELDER<", "SITE1-WELDER<" })
            assertFalse(after.contains(gone), gone + "\n---\n" + after);
        // The WELDER role itself and resources of other crafts are kept.
        has(after, "Role WELDER<MAXCRAFT 35.0\n", "Resource NY-RIGGER<MAXLABOR RIGGER 40.0\n");
        assertEquals(0, welder.loadResourceAssignments(null, null, null).getCount());
    }

    @Test
    void siteEntryKeepsTheFirstSelectedCraftOfACode() throws Exception {
        // PLAN2's site has no prefixed locations; RIGGER of ORG1 (40) is selected before RIGGER of ORG2 (50)
        has(new HostConsole("classpath:craft-data.sql").run(String.join("\n", "login PLAN2", "app PVCraftAppBean CRAFT craft='RIGGER'",
                "select 0,1", "event expcraftok")), "expcraftok returned 1");
        // The RIGGER selected first, from ORG1 at 40, sets the rate of the site resource instead
        // of ORG2's rate of 50.
        has(objects(), "Resource SITE2-RIGGER<MAXLABOR RIGGER 40.0\n");
    }

    @Test
    void craftExportWithTheCraftPoolCachedWithoutSchedulerIdStillCreatesTheRole() throws Exception {
        // a craft of its own, labor resources left out; the cache holds the craft pool row with no scheduler id
        has(new HostConsole("classpath:craft-data.sql").run(String.join("\n", "login PLANNER", "exec update labor set exclabrsrc = 1",
                "exec insert into craft (craftid, craft, orgid, description) values (4, 'FITTER', 'ORG1', 'Fitter')",
                "exec insert into pvcache (pvcacheid, pv_url, mx_obj_type, pv_table, mx_rec_id) values (90, 'localhost', 'CRAFT', 'ROLES', 'MAXCRAFT')",
                "app PVCraftAppBean CRAFT craft='FITTER'", "select 0", "event expcraftok", CACHE)), "expcraftok returned 1",
                "MX_OBJ_TYPE=CRAFT PV_TABLE=ROLES MX_REC_ID=FITTER\nMX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=NY-FITTER\n"
                        + "MX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SITE1-FITTER\nMX_OBJ_TYPE=CRAFT PV_TABLE=RSRC MX_REC_ID=SY-FITTER\n(4 rows)");
    }
}
