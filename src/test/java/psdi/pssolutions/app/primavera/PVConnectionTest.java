/*
 * Checks that a scheduler connection is built from the credentials on the logged-in user's LABOR
 * row, and that wrong credentials fail with a logged message. host seeds the linked rows once for
 * the class. connect logs in as that user and asks PVConnection for a connection. text flattens
 * the log so a failed assertion shows it. The test's update is never undone, so the working
 * connection is checked before it.
 */
package psdi.pssolutions.app.primavera;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.server.MXServer;
import psdi.util.MXSession;

/** A scheduler session opens for a user whose LABOR row holds the scheduler credentials. */
class PVConnectionTest {
    /**
     * Each insert links to the previous one: organization, site, person, the user with its default
     * site, then the labor row holding the data source, user name, password and database name.
     */
    @BeforeAll
    static void host() throws Exception {
        MXServer s = MXServer.start();
        s.execute("INSERT INTO ORGANIZATION (ORGANIZATIONID, ORGID) VALUES (1, 'EAGLENA')");
        s.execute("INSERT INTO SITE (SITEID, ORGID) VALUES ('BEDFORD', 'EAGLENA')");
        s.execute("INSERT INTO PERSON (PERSONID, STATUS) VALUES ('WILSON', 'ACTIVE')");
        s.execute("INSERT INTO MAXUSER (MAXUSERID, USERID, LOGINID, PERSONID, DEFSITE, STATUS) VALUES (1, 'WILSON', 'wilson', 'WILSON', 'BEDFORD', 'ACTIVE')");
        s.execute("INSERT INTO LABOR (LABORID, LABORCODE, ORGID, PERSONID, STATUS, PVDATASOURCE, PVUSERNAME, PVUSERPASSWORD, PSSPVPRIMDBNAME)"
                + " VALUES (1, 'WILSON', 'EAGLENA', 'WILSON', 'ACTIVE', 'localhost', 'Planner', 'planner', 'PMDB')");
    }

    static DBABuildRI connect(PVLog log) throws Exception {
        MXSession session = MXSession.getNewSession();
        session.setUserName("WILSON");
        session.connect();
        return PVConnection.setConnectionDetails(log, session, 0);
    }

    /**
     * Errors win over warnings: only when the errors list is empty are the warnings printed, one
     * line per message as its key followed by its parts joined with spaces.
     */
    static String text(PVLog log) {
        StringBuilder sb = new StringBuilder();
        for (Object o : log.errors.isEmpty() ? log.warnings : log.errors)
            sb.append(((PVMessage) o).key).append(String.join(" ", ((PVMessage) o).message)).append('\n');
        return sb.toString();
    }

    @Test
    void connectsWithTheLaborCredentialsAndRefusesAWrongPassword() throws Exception {
        PVLog log = PVLog.getInstance();
        DBABuildRI conn = connect(log);
        assertTrue(conn != null && conn.isConnected(), text(log));
        conn.close();

        // With no WHERE clause, every LABOR row gets the wrong password and the other data source.
        MXServer.getMXServer().execute("UPDATE LABOR SET PVUSERPASSWORD = 'wrong', PVDATASOURCE = 'pvhost:9099'");
        // Drops warnings from the first connect so the text check sees the failing attempt. Errors
        // are not cleared, and text shows warnings only while errors is empty.
        log.warnings.clear();
        conn = connect(log);
        assertFalse(conn != null && conn.isConnected());
        assertTrue(text(log).contains("PVWOActions.setConnectionDetails(0)") && text(log).contains("Invalid user name or password"), text(log));
    }
}
