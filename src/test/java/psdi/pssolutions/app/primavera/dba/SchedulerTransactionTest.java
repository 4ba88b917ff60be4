/*
 * Tests the transaction layer that builds, runs and reads back scheduler changes through a proxy
 * connection. A single DBABuildRI is connected once before all tests and is shared by them, so
 * queued transactions, the open unit of work and the result cursor carry over from one call to the
 * next. The run helper builds one Transaction from an object map, an attribute map, parameters and
 * values, runs it on its own, and reads the first column of the first result row. The tests chain
 * inserts, updates, deletes, commit and rollback, and check each step with a lookup.
 */
package psdi.pssolutions.app.primavera.dba;

import static org.junit.jupiter.api.Assertions.*;
import static psdi.pssolutions.app.primavera.PvTransactionMap.*;

import java.util.Date;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import psdi.pssolutions.app.primavera.jdbcproxy.JdbcProxyServer;

/** Transaction sets run through DBABuildRI and JdbcProxyBuild create, find, update and delete scheduler objects. */
class SchedulerTransactionTest {
    /**
     * Set only by connect; the tests fail with a null pointer if they run without it.
     */
    static DBABuildRI ri;

    @BeforeAll
    static void connect() throws Exception {
        ri = new DBABuildRI("//JdbcProxyServer");
        // connect returns a status string, and with these credentials it must be exactly
        // "CONNECTED".
        assertEquals("CONNECTED", ri.connect("WILSON", "localhost", "admin", "admin", "PMDB"));
    }

    /** Runs one transaction; gives the first result field (the new or found id), or null when none. */
    static String run(String name, int type, String[] objMap, String[][] attrMap, String[] params, String pvId, Object... values)
            throws Exception {
        // Lookups (type 4) take 8 as the third constructor argument and every other type takes 7.
        // The callers pass types 4, 5 and 6.
        Transaction t = new Transaction(name, type, type == 4 ? 8 : 7);
        // The values are cleared first and then added in the order the caller lists them. buildMap
        // runs after the values are in place.
        t.resetValueSet();
        for (Object v : values)
            t.addValueSet(v);
        t.buildMap(objMap, attrMap, params);
        // Only the update and delete calls pass an id, which names the existing scheduler object
        // the transaction acts on.
        if (pvId != null)
            t.selectUsingPvId(pvId);
        // Clearing the queue before put makes execTransactions run only this transaction and not
        // leftovers from an earlier call.
        ri.initTransactions();
        ri.stopAtFirstError(true);
        ri.put(t);
        // The failure message is built lazily, so getFirstTransactionWithException is called only
        // when the run fails.
        assertTrue(ri.execTransactions(), () -> String.valueOf(ri.getFirstTransactionWithException()));
        // This advances the shared cursor once. A null return stands for "no row", which the
        // not-found assertions rely on, and later getString calls read this same row.
        return ri.next() ? ri.getString(1) : null;
    }

    static String find(String[] objMap, String[][] attrMap, String key) throws Exception {
        // The key is the only parameter and no values are added, so the SELECT maps filter on that
        // key alone.
        return run("SELECT", 4, objMap, attrMap, new String[] { key }, null);
    }

    @Test
    void createFindUpdateDeleteAndRollBack() throws Exception {
        String parent = run("INSERT_PARENT_ROLE", 6, objectMap_InsertParentRole, attributeMap_InsertParentRole, null, null, "Mechanics", "MECH");
        String role = run("INSERT_ROLE", 6, objectMap_InsertRole, attributeMap_InsertRole, null, null, "Mechanic A", "MECH-A", parent);
        assertNotEquals(parent, role);
        assertEquals(role, find(objectMap_SelectRole, attributeMap_SelectRole, "MECH-A"));
        // This reads the second column of the row that find left on the cursor, and it must be the
        // parent role's id.
        assertEquals(parent, ri.getString(2));
        assertNull(find(objectMap_SelectRole, attributeMap_SelectRole, "MECH-B"));

        String cal = run("INSERT_CALENDAR", 6, objectMap_InsertCalendar, attributeMap_InsertCalendar, null, null, "DAY", "GLOBAL");
        // The calendar is renamed from DAY to NIGHT by its id, so a lookup under the old name must
        // now come back empty.
        run("UPDATE_CALENDAR", 5, objectMap_UpdateCalendar, attributeMap_UpdateCalendar, null, cal, "NIGHT");
        assertEquals(cal, find(objectMap_SelectCalendar, attributeMap_SelectCalendar, "NIGHT"));
        assertNull(find(objectMap_SelectCalendar, attributeMap_SelectCalendar, "DAY"));

        String res = run("INSERT_PARENT_LABOR", 6, objectMap_InsertParentLabor, attributeMap_InsertParentLabor, null, null,
                "Wilson", "WILSON", Boolean.FALSE, Boolean.TRUE);
        assertEquals(res, find(objectMap_SelectTool, attributeMap_SelectTool, "WILSON"));
        run("DELETE_CRAFTBASEDRSRC", 5, objectMap_DeleteCraftBsdRsrc, attributeMap_DeleteCraftBsdRsrc, null, res);
        // The delete is queued in the open unit of work, so the resource can still be found until
        // commit.
        assertEquals(res, find(objectMap_SelectTool, attributeMap_SelectTool, "WILSON"), "deleted only at commit");
        ri.commit();
        assertNull(find(objectMap_SelectTool, attributeMap_SelectTool, "WILSON"));

        run("INSERT_PARENT_ROLE", 6, objectMap_InsertParentRole, attributeMap_InsertParentRole, null, null, "Electricians", "ELEC");
        // Rollback drops the uncommitted ELEC insert. MECH-A survives because the commit above
        // already stored it.
        ri.rollback();
        assertNull(find(objectMap_SelectRole, attributeMap_SelectRole, "ELEC"));
        assertEquals(role, find(objectMap_SelectRole, attributeMap_SelectRole, "MECH-A"));
    }

    static int projects(String id) throws Exception {
        // Counts the projects whose Id matches, read straight from the proxy server's object
        // manager for this connection's session, without going through the transaction layer.
        return JdbcProxyServer.getInstance().getGlobalObjectManager(ri.getApiProxySessionId())
                .loadProjects(null, "Id = '" + id + "'", null).getCount();
    }

    @Test
    void newProjectIsCreatedUnderItsEpsAndRollbackKeepsTheEps() throws Exception {
        // Built by hand rather than with run, because this test uses the resetValueSet overload
        // that takes an argument, and it also calls incrementValueSet after adding the values.
        Transaction t = new Transaction("INSERT_PROJECT", 6, 7);
        t.buildMap(objectMap_InsertProject, attributeMap_InsertProject, null);
        // "11" is the EPS node that the new project goes under. The test checks at the end that
        // this node still exists.
        t.selectUsingPvId("11");
        t.resetValueSet("Pump overhaul");
        t.addValueSet("WO1000");
        t.addValueSet("Pump overhaul");
        t.addValueSet("1000");
        t.addValueSet(new Date());
        t.incrementValueSet();
        ri.initTransactions();
        ri.put(t);
        assertTrue(ri.execTransactions(), () -> String.valueOf(ri.getFirstTransactionWithException()));
        assertTrue(ri.next());
        String shortName = (String) ri.getResultTransaction().getValueForMXAttributeName("PvProjShortName");
        // The expected short name is digits, a space, and then the work-order number, for example
        // "1000 WO1000".
        assertTrue(shortName.matches("\\d+ WO1000"), shortName);
        assertEquals(1, projects(shortName));

        ri.rollback();
        assertEquals(0, projects(shortName));
        // run has already moved to the first row, so the do-while below checks that row before it
        // calls next again.
        run("SELECTEPS", 4, objectMap_SelectEPS, attributeMap_SelectEPS, null, null);
        boolean eps = false;
        do
            eps |= "11".equals(ri.getString(2));
        while (ri.next());
        assertTrue(eps, "the parent EPS survives the rollback");
    }
}
