/*
 * Exports WO100 from import-data.sql with PVWOAppBean's pvexport event, changes its project
 * directly in the scheduler through an API Session, then raises pvimport and checks what came back
 * into workorder, pvsession and pvlogic. exportAndEdit() makes the shared scheduler edits and
 * returns the console with the project already picked, so each test only sets its import options
 * with appset before the event. value() and task() look up the scheduler ids that pvsession maps
 * to each work order and status, which is how both the edits and the checks find the right
 * activity or WBS.
 */
package psdi.pssolutions.app.primavera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static psdi.console.ConsoleOutput.has;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import com.primavera.common.value.BeginDate;
import com.primavera.common.value.Duration;
import com.primavera.common.value.EndDate;
import com.primavera.common.value.ObjectId;
import com.primavera.common.value.Percent;
import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.enm.ActivityType;
import com.primavera.integration.client.bo.enm.ConstraintType;
import com.primavera.integration.client.bo.enm.DurationType;
import com.primavera.integration.client.bo.enm.PercentCompleteType;
import com.primavera.integration.client.bo.enm.RelationshipType;
import com.primavera.integration.client.bo.object.Activity;
import com.primavera.integration.client.bo.object.Project;
import com.primavera.integration.client.bo.object.Relationship;
import com.primavera.integration.client.bo.object.WBS;

import psdi.console.HostConsole;

/** Importing the schedule through the host console: export WO100, edit its project in the scheduler, import it back. */
class ImportJobsTest {

    /**
     * Same printout parsing as in the cron tests: the text after COLUMN= up to the next
     * whitespace, from the first printed row.
     */
    private static String value(HostConsole c, String column, String where) {
        String out = c.run("sql select " + column + " from pvsession where " + where);
        return out.substring(out.indexOf(column.toUpperCase() + "=") + column.length() + 1).split("\\s")[0];
    }

    private static ObjectId task(HostConsole c, String wonum) {
        // Only EXP_TASK rows count, so a work order exported as a WBS or root has no task id here.
        return ObjectId.fromString(value(c, "pv_task_id", "mx_wonum = '" + wonum + "' and mx_session_status = 'EXP_TASK'"));
    }

    private static java.util.Date at(String s) throws Exception {
        // Minute precision in the default time zone; the host prints these values back with :00
        // seconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
    }

    /** Exports WO100, then plays the scheduler's user on its project; returns the console with the project picked. */
    private static HostConsole exportAndEdit() throws Exception {
        HostConsole c = new HostConsole("classpath:import-data.sql");
        // The export must report TRANSACTION_OK before the scheduler is edited, since the edits
        // need the pvsession ids it writes.
        has(c.run("login PLANNER\napp PVWOAppBean WORKORDER wonum='WO100'\nselect 0\nevent eps\npick WO_EPS 0\nevent pvexport yes"),
                "TRANSACTION_OK");
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "planner", "planner");
        Activity a = new Activity(s, task(c, "WO111")); // started: actual start, new plan, progress and constraint
        a.setName("Remove and tag motor");
        a.setActualStartDate(new BeginDate(at("2026-03-02 09:00")));
        a.setPlannedStartDate(new BeginDate(at("2026-03-05 08:00")));
        a.setPlannedFinishDate(new EndDate(at("2026-03-05 16:00")));
        // Actual 1 plus remaining 3 comes back as REMDUR 3 and ESTDUR 4 on WO111, and the parents'
        // percent complete follows (ESTDUR - REMDUR) / ESTDUR: WO110 gives 1/10 = 10 and WO100
        // gives 1/13 = 7.69.
        a.setActualDuration(new Duration(1));
        a.setRemainingDuration(new Duration(3));
        // With the UNITS percent type this 25 percent is expected to leave PCCOMPLETE empty, while
        // WO113's PHYSICAL 50 percent is imported as 50.
        a.setPercentComplete(new Percent(0.25));
        a.setType(ActivityType.TASK_DEPENDENT);
        // FIXED_DURATION_AND_UNITS_PER_TIME is expected back as the host value FIXED DUR, and the
        // other settings as TASK, UNIT and START ON OR AFTER.
        a.setDurationType(DurationType.FIXED_DURATION_AND_UNITS_PER_TIME);
        a.setPercentCompleteType(PercentCompleteType.UNITS);
        a.setPrimaryConstraintType(ConstraintType.START_ON_OR_AFTER);
        a.setPrimaryConstraintDate(at("2026-03-05 08:00"));
        a.update();
        Activity b = new Activity(s, task(c, "WO112")); // not started: moved
        // With IMPORTSCHEDSTART N these planned dates still reach WO112, which has no actual
        // start, while the started WO111 keeps empty schedule dates.
        b.setPlannedStartDate(new BeginDate(at("2026-03-06 08:00")));
        b.setPlannedFinishDate(new EndDate(at("2026-03-06 12:00")));
        b.setRemainingDuration(new Duration(4));
        b.update();
        Activity n = new Activity(s); // a new activity under WO110's WBS
        n.setId("WO113");
        n.setName("Align motor");
        n.setType(ActivityType.TASK_DEPENDENT);
        n.setDurationType(DurationType.FIXED_DURATION_AND_UNITS_PER_TIME);
        n.setPercentCompleteType(PercentCompleteType.PHYSICAL);
        n.setPercentComplete(new Percent(0.5));
        n.setPlannedStartDate(new BeginDate(at("2026-03-07 08:00")));
        n.setPlannedFinishDate(new EndDate(at("2026-03-07 10:00")));
        n.setPlannedDuration(new Duration(2));
        n.setRemainingDuration(new Duration(2));
        // The WBS is found through WO110's EXP_WBS mapping, which is how the import later gives
        // WO113 the parent WO110.
        n.setWBSObjectId(ObjectId.fromString(value(c, "pv_wbs_id", "mx_wonum = 'WO110' and mx_session_status = 'EXP_WBS'")));
        n.create();
        Relationship r = new Relationship(s); // a link between two exported tasks of WO100
        r.setPredecessorActivityObjectId(task(c, "WO101"));
        r.setSuccessorActivityObjectId(task(c, "WO102"));
        // START_TO_START with lag 2 is expected in pvlogic as link type SS and PV_LAG 2 once
        // IMPORTLOGIC is on.
        r.setType(RelationshipType.START_TO_START);
        r.setLag(new Duration(2));
        r.create();
        BOIterator links = new Project(s, ObjectId.fromString(value(c, "pv_proj_id", "mx_wonum = 'WO100' and mx_session_status = 'EXP_ROOT'")))
                .loadRelationships(new String[] { "ObjectId" }, "", null);
        while (links.hasNext()) { // the exported link WO111 -> WO112 gets a lag
            Relationship l = (Relationship) links.next();
            // Skips the relationship just created, so only the one from the export gets lag 4;
            // object ids are compared because both belong to the same project.
            if (!l.getObjectId().equals(r.getObjectId())) {
                l.setLag(new Duration(4));
                l.update();
            }
        }
        s.logout();
        // The project is picked here so callers can raise pvimport directly; a second import in
        // the same test has to pick it again.
        c.run("pick PVPROJECT 0");
        return c;
    }

    /**
     * WO113 exists only after an import with IMPORTACT Y, so without it the query prints four
     * rows.
     */
    private static final String WO = "sql select wonum, parent, taskid, description, schedstart, schedfinish, actstart, remdur, estdur, pccomplete,"
            + " activitytype, durationtype, completetype, primeconstraint, primeconstdate from workorder where wonum in ('WO100', 'WO110', 'WO111', 'WO112', 'WO113') order by wonum";

    @Test
    void importsDatesProgressAndMappedFields() throws Exception {
        HostConsole c = exportAndEdit();
        // IMPORTACT N keeps WO113 out, and IMPORTSCHEDSTART N leaves the scheduled dates of WO100,
        // WO110 and WO111 empty.
        String out = c.run("appset IMPORTACT N\nappset IMPORTSCHEDSTART N\nevent pvimport yes\n" + WO);
        has(out, "dialog: pvproject#ImportProject", "pvimport returned 1",
                "WONUM=WO100 PARENT= TASKID= DESCRIPTION=Pump overhaul SCHEDSTART= SCHEDFINISH= ACTSTART=2026-03-02 09:00:00 REMDUR=12 ESTDUR=13 PCCOMPLETE=7.69",
                "WONUM=WO110 PARENT=WO100 TASKID= DESCRIPTION=Motor work SCHEDSTART= SCHEDFINISH= ACTSTART=2026-03-02 09:00:00 REMDUR=9 ESTDUR=10 PCCOMPLETE=10 ",
                "WONUM=WO111 PARENT=WO110 TASKID=10 DESCRIPTION=Remove and tag motor SCHEDSTART= SCHEDFINISH= ACTSTART=2026-03-02 09:00:00 REMDUR=3 ESTDUR=4"
                        + " PCCOMPLETE= ACTIVITYTYPE=TASK DURATIONTYPE=FIXED DUR COMPLETETYPE=UNIT PRIMECONSTRAINT=START ON OR AFTER PRIMECONSTDATE=2026-03-05 08:00:00",
                "WONUM=WO112 PARENT=WO110 TASKID=20 DESCRIPTION=Refit motor SCHEDSTART=2026-03-06 08:00:00 SCHEDFINISH=2026-03-06 12:00:00 ACTSTART= REMDUR=4",
                "(4 rows)");
        // With IMPORTSCHEDSTART Y, WO110 gets a finish equal to WO113's planned finish, although
        // WO113 has no work order in this run.
        out = c.run("pick PVPROJECT 0\nappset IMPORTSCHEDSTART Y\nevent pvimport yes\n" + WO);
        has(out, "WONUM=WO110 PARENT=WO100 TASKID= DESCRIPTION=Motor work SCHEDSTART=2026-03-05 08:00:00 SCHEDFINISH=2026-03-07 10:00:00",
                "WONUM=WO111 PARENT=WO110 TASKID=10 DESCRIPTION=Remove and tag motor SCHEDSTART=2026-03-05 08:00:00 SCHEDFINISH=2026-03-05 16:00:00 ACTSTART=2026-03-02 09:00:00");
        // the import's saves are not queued for the next update, the user's later edits are
        out = c.run("exec delete from wopvstatus\nopen WORKORDER wonum='WO111'\nset ESTDUR 5\nsave\n"
                + "sql select wonum, actiontype from wopvstatus");
        has(out, "WONUM=WO111 ACTIONTYPE=A\n(1 rows)");
        // a scheduling field changed after another listed field also queues the WBS's tasks
        out = c.run("exec delete from wopvstatus\nopen WORKORDER wonum='WO112'\nset DESCRIPTION Refit and align motor\n"
                + "set PCCOMPLETE 10\nsave\nsql select count(*) n from wopvstatus where wonum = 'WO112'");
        has(out, "N=3\n");
    }

    @Test
    void durationTypesSurviveExportAndImport() throws Exception {
        HostConsole c = new HostConsole("classpath:import-data.sql");
        // Duration types are set in the table before login, so the export reads them; after the
        // round trip each of the four tasks must hold the type it started with.
        String out = c.run("exec update workorder set durationtype = 'FIXED RATE' where wonum = 'WO102'\n"
                + "exec update workorder set durationtype = 'FIXED DUR UNITS' where wonum = 'WO112'\n"
                + "login PLANNER\napp PVWOAppBean WORKORDER wonum='WO100'\nselect 0\nevent eps\npick WO_EPS 0\nevent pvexport yes\n"
                + "pick PVPROJECT 0\nappset IMPORTACT N\nevent pvimport yes\n"
                + "sql select wonum, durationtype from workorder where istask = 1 order by wonum");
        has(out, "pvimport returned 1", "WONUM=WO101 DURATIONTYPE=FIXED DUR\nWONUM=WO102 DURATIONTYPE=FIXED RATE\n"
                + "WONUM=WO111 DURATIONTYPE=FIXED UNITS\nWONUM=WO112 DURATIONTYPE=FIXED DUR UNITS\n");
    }

    @Test
    void newActivityBecomesTaskWorkOrder() throws Exception {
        HostConsole c = exportAndEdit();
        // IMPORTACT Y creates WO113 as a task under WO110 with TASKID 30, after its siblings' 10
        // and 20, and adds an EXP_TASK mapping whose parent WBS id is WO110's EXP_WBS id.
        String out = c.run("appset IMPORTACT Y\nappset IMPORTWONUM N\nevent pvimport yes\n" + WO
                + "\nsql select mx_session_status, mx_wonum, pv_parent_wbs_id, siteid from pvsession where mx_wonum = 'WO113'");
        has(out, "WONUM=WO113 PARENT=WO110 TASKID=30 DESCRIPTION=Align motor SCHEDSTART=2026-03-07 08:00:00 SCHEDFINISH=2026-03-07 10:00:00 ACTSTART= REMDUR= ESTDUR=2"
                        + " PCCOMPLETE=50 ACTIVITYTYPE=TASK DURATIONTYPE=FIXED DUR COMPLETETYPE=PHYSICAL",
                "MX_SESSION_STATUS=EXP_TASK MX_WONUM=WO113 PV_PARENT_WBS_ID=" + value(c, "pv_wbs_id", "mx_wonum = 'WO110' and mx_session_status = 'EXP_WBS'") + " SITEID=SITE1");
        // A second export and edit, imported with IMPORTACT N, must still yield WO112 and four
        // rows, with no WO113.
        c = exportAndEdit();
        has(c.run("appset IMPORTACT N\nevent pvimport yes\n" + WO), "WONUM=WO112", "(4 rows)");
    }

    @Test
    void idMappedFieldDoesNotStopTheMapImport() throws Exception {
        HostConsole c = exportAndEdit(); // a second IMPORT mapping that reads an id attribute of the activity
        // The extra IMPORT mapping reads the activity's WBSObjectId, an id, into WOCLASS; the
        // import must still return 1 and apply the activity name to WO111.
        String out = c.run("exec insert into pvmap (pvmapid, pvmap_id, transaction_type, siteid, mx_mbo, mx_field, mx_type, pv_object, pv_field, pv_type)"
                + " values (2, 2, 'IMPORT', 'SITE1', 'WORKORDER', 'WOCLASS', 'String', 'Activity', 'WBSObjectId', 'Id')\n"
                + "appset IMPORTACT N\nevent pvimport yes\nsql select wonum, description from workorder where wonum = 'WO111'");
        has(out, "pvimport returned 1", "WONUM=WO111 DESCRIPTION=Remove and tag motor");
    }

    @Test
    void newActivityUnderUnknownWbsAddsNoWorkOrder() throws Exception {
        HostConsole c = exportAndEdit();
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "planner", "planner");
        WBS w = new WBS(s); // a WBS that matches no work order, under the project's root WBS, holding an activity
        w.setCode("NOSUCHWO");
        w.setName("Unknown");
        w.setProjectObjectId(ObjectId.fromString(value(c, "pv_proj_id", "mx_wonum = 'WO100' and mx_session_status = 'EXP_ROOT'")));
        w.setParentObjectId(ObjectId.fromString(value(c, "pv_wbs_id", "mx_wonum = 'WO100' and mx_session_status = 'EXP_ROOT'")));
        Activity o = new Activity(s);
        o.setId("ORPHAN1");
        o.setName("Orphan");
        // create() returns the new WBS's ObjectId, which puts ORPHAN1 under a WBS whose code
        // matches no work order.
        o.setWBSObjectId(w.create());
        o.create();
        Activity n = new Activity(s); // a later new activity under WO110's WBS
        n.setId("WO114");
        n.setName("Test motor");
        n.setWBSObjectId(ObjectId.fromString(value(c, "pv_wbs_id", "mx_wonum = 'WO110' and mx_session_status = 'EXP_WBS'")));
        n.create();
        s.logout();
        String out = c.run("appset IMPORTACT Y\nappset IMPORTWONUM N\nevent pvimport yes\n"
                + "sql select wonum, parent, description from workorder where wonum = 'WO114' or parent is null order by wonum");
        // Only WO100 has no parent afterwards, so ORPHAN1 produced no work order, while WO114,
        // created after it, still becomes a child of WO110.
        has(out, "pvimport returned 1", "WONUM=WO100 PARENT= DESCRIPTION=Pump overhaul\nWONUM=WO114 PARENT=WO110 DESCRIPTION=Test motor\n(2 rows)");
    }

    @Test
    void largeProjectGetsNoLinkOfAnotherSite() throws Exception {
        HostConsole c = new HostConsole("classpath:import-data.sql"); // 1000 more tasks under WO100: the ids need two IN lists
        // T1 to T1000 take workorderid and taskid 101 to 1100; their woancestor rows use ids 101
        // to 1100 for the self rows and 1101 to 2100 for the rows to WO100, so no id collides. The
        // pvlogic row is an SS link between WO101 and WO102 recorded for SITE2.
        has(c.run("exec update maxpropvalue set propvalue = '2000' where propname = 'mxe.primavera.workorder.sqlcount'\n"
                + "exec insert into workorder (workorderid, wonum, siteid, orgid, parent, status, description, istask, taskid, estdur)"
                + " select 100 + x, 'T' || x, 'SITE1', 'ORG1', 'WO100', 'APPR', 'Check ' || x, 1, 100 + x, 1 from system_range(1, 1000)\n"
                + "exec insert into woancestor (woancestorid, wonum, ancestor, siteid, orgid, hierarchylevels)"
                + " select 100 + x, 'T' || x, 'T' || x, 'SITE1', 'ORG1', 0 from system_range(1, 1000)\n"
                + "exec insert into woancestor (woancestorid, wonum, ancestor, siteid, orgid, hierarchylevels)"
                + " select 1100 + x, 'T' || x, 'WO100', 'SITE1', 'ORG1', 1 from system_range(1, 1000)\n"
                + "exec insert into pvlogic (pvlogicid, mx_root_id, mx_succ_root_id, mx_pred_id, mx_succ_id, mx_pred_taskid, mx_succ_taskid, pv_linktype, pv_lag,"
                + " siteid, orgid) values (2, 'WO100', 'WO100', 'WO101', 'WO102', 10, 20, 'SS', 0, 'SITE2', 'ORG1')\n"
                + "login PLANNER\napp PVWOAppBean WORKORDER wonum='WO100'\nselect 0\nevent eps\npick WO_EPS 0\nevent pvexport yes"), "TRANSACTION_OK");
        Session s = Session.login(RMIURL.getRmiUrl(0), "1", "planner", "planner");
        BOIterator links = new Project(s, ObjectId.fromString(value(c, "pv_proj_id", "mx_wonum = 'WO100' and mx_session_status = 'EXP_ROOT'")))
                .loadRelationships(new String[] { "ObjectId", "Type" }, "", null);
        StringBuilder types = new StringBuilder();
        while (links.hasNext())
            types.append(((Relationship) links.next()).getType()).append(' ');
        s.logout();
        // The string holds one type per relationship, so an exported SITE2 SS link would add Start
        // to Start and break the equality.
        assertEquals("Finish to Start ", types.toString()); // only SITE1's link WO111 -> WO112
    }

    @Test
    void schedulerLinksReplaceHostLogic() throws Exception {
        HostConsole c = exportAndEdit();
        String out = c.run("appset IMPORTLOGIC Y\nevent pvimport yes\n"
                + "sql select mx_root_id, mx_pred_id, mx_succ_id, mx_pred_taskid, mx_succ_taskid, pv_linktype, pv_lag from pvlogic order by mx_root_id");
        // Expected pvlogic after import: the new WO101 to WO102 link as SS lag 2 under root WO100,
        // the exported WO111 to WO112 link as FS with the lag 4 set in the scheduler under root
        // WO110, and no other row.
        has(out, "MX_ROOT_ID=WO100 MX_PRED_ID=WO101 MX_SUCC_ID=WO102 MX_PRED_TASKID=10 MX_SUCC_TASKID=20 PV_LINKTYPE=SS PV_LAG=2\n"
                + "MX_ROOT_ID=WO110 MX_PRED_ID=WO111 MX_SUCC_ID=WO112 MX_PRED_TASKID=10 MX_SUCC_TASKID=20 PV_LINKTYPE=FS PV_LAG=4\n(2 rows)");
    }
}
