package psdi.console;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Engine rules through the host console: a where with (sysdate-COL)>n runs, and set/save write the row. */
class HostConsoleTest {

    @BeforeAll
    static void props() {
        System.setProperty("mxe.system.psslog", System.getProperty("java.io.tmpdir") + "/hostconsoletest.log");
        System.setProperty("mxe.system.pvversion", "8");
    }

    @Test
    void setSaveAndSysdateWhere() throws Exception {
        HostConsole c = new HostConsole();
        String out = c.run(String.join("\n",
                "exec INSERT INTO SITE (SITEID, ORGID) VALUES ('S1', 'O1')",
                "exec INSERT INTO MAXUSER (MAXUSERID, USERID, LOGINID, DEFSITE) VALUES (9, 'U1', 'u1', 'S1')",
                "exec INSERT INTO PVCACHE (PVCACHEID, PV_URL, PV_TABLE, MX_OBJ_TYPE, MX_REC_ID, MXVALIDATED) VALUES (1, 'U', 'RSRC', 'LABOR', 'OLD', SYSDATE - 30)",
                "exec INSERT INTO PVCACHE (PVCACHEID, PV_URL, PV_TABLE, MX_OBJ_TYPE, MX_REC_ID, MXVALIDATED) VALUES (2, 'U', 'RSRC', 'LABOR', 'NEW', SYSDATE)",
                "login u1",
                "open PVCACHE pv_url='U' and (sysdate-MXVALIDATED)>7 and PV_TABLE in ('RSRC')",
                "show MX_REC_ID",
                "open WORKORDER 1=2",
                "add",
                "set WONUM T1",
                "set ISTASK Y",
                "set PCCOMPLETE 120",
                "save",
                "sql SELECT WONUM, SITEID, ISTASK FROM WORKORDER"));
        assertTrue(out.contains("PVCACHE: 1 rows\n> show MX_REC_ID\nMX_REC_ID=OLD"), out);
        assertTrue(out.contains("error: asset/invalidPercentAmount"), out);
        assertTrue(out.contains("WONUM=T1 SITEID=S1 ISTASK=1\n(1 rows)"), out);
    }
}
