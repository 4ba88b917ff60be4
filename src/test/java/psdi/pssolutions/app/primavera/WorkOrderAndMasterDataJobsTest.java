/*
 * Covers the scheduler-related behaviour attached to work orders, job plans, locations, sites and
 * master data, each as one console script on workorder-data.sql. The cases cover cache rows marked
 * stale by master-data saves, status rows queued for activities already in the scheduler, and the
 * task-based logic links on work orders and job plans. They also cover how those links are copied,
 * the scheduling-field rules and site field maps. has matches substrings of the output, so
 * expected fragments often include echoed commands or row counts to pin each one to its step.
 */
package psdi.pssolutions.app.primavera;

import static psdi.console.ConsoleOutput.has;

import org.junit.jupiter.api.Test;

import psdi.console.HostConsole;

/** Work-order, job-plan and master-data changes through the host console, on src/test/resources/workorder-data.sql. */
class WorkOrderAndMasterDataJobsTest {

    /**
     * Same script runner as the export tests, on a different seed file.
     */
    private static String run(String... lines) throws Exception {
        return new HostConsole("classpath:workorder-data.sql").run(String.join("\n", lines));
    }

    @Test
    void savingMasterDataMarksCacheStale() throws Exception {
        // The first four saves each mark one cache row, giving N=4. After the marks are cleared,
        // five more saves mark four distinct rows, listed by cache id, and the location save
        // renames its row to the new B9 prefix. Adding a new craft then sets the cache-validate
        // flag on two labor rows.
        String out = run("login PLANNER",
                "open CRAFT craft='ELEC'", "set DESCRIPTION Electricians", "save",
                "open TOOLITEM itemnum='DRILL'", "set DESCRIPTION Big drill", "save",
                "open CALENDAR calnum='DAY'", "set DESCRIPTION Days", "save",
                "open LABOR laborcode='TECH1'", "set PVCLIENTHOST h", "save",
                "sql select count(*) n from pvcache where mxupdated is not null",
                "exec update pvcache set mxupdated = null",
                "open WORKPERIOD calnum='DAY'", "set WORKHOURS 7", "save",
                "open PERSON personid='TECH1'", "set DISPLAYNAME Terry T", "save",
                "open CRAFTRATE craft='ELEC'", "set STANDARDRATE 41", "save",
                "open LABORCRAFTRATE laborcode='TECH1'", "set RATE 46", "save",
                "open LOCATIONS location='BLDG1'", "set PSSPVWORKLOCPREFIX B9", "save",
                "sql select mx_rec_id from pvcache where mxupdated is not null order by pvcacheid",
                "open CRAFT 1=2", "add", "set CRAFT WELD", "save",
                "sql select count(*) n from labor where psspvcachevalidate = 1");
        has(out, "N=4\n", "MX_REC_ID=TECH1\nMX_REC_ID=ELEC\nMX_REC_ID=DAY\nMX_REC_ID=B9-ELEC\n(4 rows)", "N=2\n");
    }

    @Test
    void changesQueueStatusRows() throws Exception {
        // Status rows are deleted between steps, so each printout of this query holds only what
        // the step before it queued.
        String q = "sql select wonum, pvprojid, pvactivityid, actiontype from wopvstatus order by wonum";
        String out = run("login PLANNER",
                "open WORKORDER wonum='WO100'", "rel WOACTIVITY", "row 1", "set ESTDUR 9", "save", q,
                "exec delete from wopvstatus",
                "open WPLABOR wonum='WO101'", "set LABORHRS 9", "save",
                "open POLINE refwo='WO102'", "set ORDERQTY 3", "save", q,
                "exec delete from wopvstatus",
                "open WORKORDER wonum='WO100'", "rel SHOWWORKLOGIC", "set PV_LAG 2", "save", q,
                "exec delete from wopvstatus",
                "open WORKORDER wonum='WO102'", "delete", "save", q);
        // Row 1 of WOACTIVITY is WO102, so its duration change queues only activity 3002. Labor on
        // WO101 and a PO line on WO102 queue both activities. A logic lag queues both tasks with
        // activity 2001. Deleting WO102 queues it with action V.
        has(out, "WONUM=WO102 PVPROJID=1001 PVACTIVITYID=3002 ACTIONTYPE=A\n(1 rows)",
                "WONUM=WO101 PVPROJID=1001 PVACTIVITYID=3001 ACTIONTYPE=A\nWONUM=WO102 PVPROJID=1001 PVACTIVITYID=3002 ACTIONTYPE=A\n(2 rows)",
                "WONUM=WO101 PVPROJID=1001 PVACTIVITYID=2001 ACTIONTYPE=A\nWONUM=WO102 PVPROJID=1001 PVACTIVITYID=2001 ACTIONTYPE=A\n(2 rows)",
                "WONUM=WO102 PVPROJID=1001 PVACTIVITYID=3002 ACTIONTYPE=V\n(1 rows)");
    }

    @Test
    void logicLookupsAndChecks() throws Exception {
        // Task 10 is WO101 and task 20 is WO102. A link from a task to itself is refused with
        // taskid, so the new row becomes 20 to 10, resolving to WO102 and WO101. The second new
        // row, 10 to 20, repeats the existing FS link and is refused. Job plans follow the same
        // rule. Deleting WO101 removes every logic row naming it.
        String out = run("login PLANNER",
                "open WORKORDER wonum='WO100'", "rel SHOWWORKLOGIC", "show MX_PRED_TASKID MX_SUCC_TASKDESC",
                "add", "set MX_PRED_TASKID 20", "set MX_SUCC_TASKID 20", "set MX_SUCC_TASKID 10",
                "show MX_ROOT_ID MX_PRED_ID MX_SUCC_ID MX_PRED_TASKDESC", "save",
                "add", "set MX_PRED_TASKID 10", "set MX_SUCC_TASKID 20", "save",
                "open JOBPLAN jpnum='JP1'", "rel SHOWJPLOGIC", "add", "show JPNUM JOBPLANID",
                "set PRECTASK 20", "set SUCCTASK 20", "set SUCCTASK 10", "show PRECTASKDESC SUCCTASKDESC", "save",
                "sql select prectask, succtask from psspvjplogic order by prectask",
                "open WORKORDER wonum='WO100'", "rel WOACTIVITY", "row 0", "delete", "back", "save",
                "sql select count(*) links from pvlogic where mx_pred_id = 'WO101' or mx_succ_id = 'WO101'");
        has(out, "MX_PRED_TASKID=10\nMX_SUCC_TASKDESC=Rebuild",
                "set MX_SUCC_TASKID 20\nerror: primavera_logic/taskid",
                "MX_ROOT_ID=WO100\nMX_PRED_ID=WO102\nMX_SUCC_ID=WO101\nMX_PRED_TASKDESC=Rebuild",
                "error: primavera_logic/duplicated_logic [WO101, WO102, FS]",
                "JPNUM=JP1\nJOBPLANID=1", "set SUCCTASK 20\nerror: primavera_logic/taskid",
                "PRECTASKDESC=Replace seal\nSUCCTASKDESC=Isolate",
                "PRECTASK=10 SUCCTASK=20\nPRECTASK=20 SUCCTASK=10\n(2 rows)", "LINKS=0\n");
    }

    @Test
    void logicCarriedBetweenJobPlanAndWorkOrder() throws Exception {
        // Applying JP1 to WO200 creates tasks 10 and 20 with the job plan's scheduling values and
        // one link between them. A job plan created from WO100 gets its link as FS 10 to 20, and
        // duplicating WO100 copies the link into the new tree with the new parent as root.
        String out = run("login PLANNER",
                "open WORKORDER wonum='WO200'", "set JPNUM JP1", "save",
                "sql select w.taskid, w.activitytype, w.primeconstraint, w.pccomplete from workorder w where parent = 'WO200' order by taskid",
                "sql select count(*) n from pvlogic l, workorder p, workorder s where l.mx_root_id = 'WO200'"
                        + " and p.wonum = l.mx_pred_id and p.taskid = 10 and s.wonum = l.mx_succ_id and s.taskid = 20",
                "open WORKORDER wonum='WO100'", "call createJPHeaderFromWO JP9 ORG1 SITE1", "save",
                "sql select prectask, succtask, type from psspvjplogic where jpnum = 'JP9'",
                "open WORKORDER wonum='WO100'", "call duplicate", "save",
                "sql select count(*) dup from pvlogic l, workorder p, workorder s where p.wonum = l.mx_pred_id and p.parent not in ('WO100', 'WO200')"
                        + " and p.taskid = 10 and s.wonum = l.mx_succ_id and s.parent = p.parent and s.taskid = 20 and l.mx_root_id = p.parent");
        has(out, "TASKID=10 ACTIVITYTYPE=TASK PRIMECONSTRAINT= PCCOMPLETE=100\nTASKID=20 ACTIVITYTYPE=RESOURCE PRIMECONSTRAINT=START ON PCCOMPLETE=\n",
                "N=1\n", "PRECTASK=10 SUCCTASK=20 TYPE=FS\n(1 rows)", "DUP=1\n");
    }

    @Test
    void schedulingFieldsAndWorkLocations() throws Exception {
        // With COMPLETETYPE DURATION, percent and remaining duration drive each other. Both
        // results fit a duration of 4: (4 - 1) / 4 gives 75 percent, and 50 percent of 4 leaves 2.
        String out = run("login PLANNER",
                "open WORKORDER wonum='WO200'", "set PCCOMPLETE 120", "set COMPLETETYPE DURATION",
                "set REMDUR 1", "show PCCOMPLETE", "set PCCOMPLETE 50", "show REMDUR",
                "set PRIMECONSTRAINT AS LATE AS POSSIBLE", "set PRIMECONSTDATE 2026-02-01",
                "set PSSPVRESLOCATION NOPE", "set PSSPVRESLOCATION BLDG1",
                "add", "show ACTIVITYTYPE DURATIONTYPE COMPLETETYPE",
                "open LOCATIONS location='BLDG2'", "set PSSPVWORKLOCPREFIX b1");
        // Over 100 percent is refused, and so is a constraint date with AS LATE AS POSSIBLE. An
        // unknown location is refused and a real one accepted. A new row defaults to TASK, FIXED
        // DUR and PHYSICAL, and prefix b1 is refused as already in use.
        has(out, "set PCCOMPLETE 120\nerror: asset/invalidPercentAmount", "PCCOMPLETE=75", "REMDUR=2",
                "error: primavera/NeedNullPrimeConstDate", "error: system/notvalid [PSSPVRESLOCATION, NOPE]",
                "PSSPVRESLOCATION=BLDG1", "ACTIVITYTYPE=TASK\nDURATIONTYPE=FIXED DUR\nCOMPLETETYPE=PHYSICAL",
                "set PSSPVWORKLOCPREFIX b1\nerror: primavera/LocPrefixExists");
    }

    @Test
    void siteFieldMapRows() throws Exception {
        // A new PVMAP row under the site takes the site id and WORKORDER as its object. After
        // saving, pvmap_id equals pvmapid.
        String out = run("login PLANNER",
                "open SITE siteid='SITE1'", "rel PVMAP", "add", "show SITEID MX_MBO",
                "set MX_FIELD DESCRIPTION", "set PV_OBJECT Activity", "set PV_FIELD Name", "set TRANSACTION_TYPE EXPORT",
                "set MX_TYPE String", "set PV_TYPE String", "save",
                "sql select count(*) n from pvmap where pvmap_id = pvmapid and mx_field = 'DESCRIPTION'");
        has(out, "SITEID=SITE1\nMX_MBO=WORKORDER", "N=1\n");
    }

    @Test
    void workLocationPrefixWithDollarOrQuoteRenamesCacheRows() throws Exception {
        // A dollar sign is special in Java regex replacement strings and a quote is special in SQL
        // literals, so each prefix must reach cache row 5 unchanged as part of its id.
        String q = "sql select mx_rec_id from pvcache where pvcacheid = 5";
        String out = run("login PLANNER",
                "open LOCATIONS location='BLDG1'", "set PSSPVWORKLOCPREFIX B$9", "save", q,
                "open LOCATIONS location='BLDG1'", "set PSSPVWORKLOCPREFIX O'B", "save", q,
                "open LOCATIONS location='BLDG1'", "set PSSPVWORKLOCPREFIX B2", "save", q);
        has(out, "MX_REC_ID=B$9-ELEC\n", "MX_REC_ID=O'B-ELEC\n", "MX_REC_ID=B2-ELEC\n");
    }

    @Test
    void workOrderWithActivitiesUndeleteDuplicateAndJobPlan() throws Exception {
        // Undelete before save keeps WO101. With every link's predecessor cleared, duplicating
        // WO100 still copies a link whose predecessor is null onto the new tree's task 20.
        // Applying JP1 to WO100 leaves 4 child activities tied to that job plan.
        String out = run("login PLANNER",
                "open WORKORDER wonum='WO101'", "delete", "call undelete", "save",
                "sql select count(*) kept from workorder where wonum = 'WO101'",
                "exec update pvlogic set mx_pred_taskid = null, mx_pred_id = null",
                "open WORKORDER wonum='WO100'", "call duplicate", "save",
                "sql select count(*) dup from pvlogic l, workorder s where l.mx_root_id <> 'WO100' and l.mx_pred_id is null"
                        + " and s.wonum = l.mx_succ_id and s.parent = l.mx_root_id and s.taskid = 20",
                "open WORKORDER wonum='WO100'", "set JPNUM JP1", "save",
                "sql select count(*) acts from workorder where parent = 'WO100' and jpnum = 'JP1'");
        has(out, "call undelete\nundelete: ok", "KEPT=1\n", "call duplicate\nduplicate: row 1\n> save\nsaved", "DUP=1\n",
                "set JPNUM JP1\nJPNUM=JP1", "ACTS=4\n");
    }

    @Test
    void costMethodThreeForUserWithoutLabor() throws Exception {
        // CLERK has a user and person but no labor row. With cost method 3 on the session row,
        // LABORDETAIL comes out N.
        String out = run("exec insert into person (personid, displayname) values ('CLERK', 'Chris Clerk')",
                "exec insert into maxuser (maxuserid, userid, loginid, personid, defsite, status) values (3, 'CLERK', 'CLERK', 'CLERK', 'SITE1', 'ACTIVE')",
                "exec insert into pvsession (pvsessionid, mx_wonum, siteid, orgid, mx_session_status, mx_username, costmethod)"
                        + " values (9, 'WO200', 'SITE1', 'ORG1', 'EPS', 'CLERK', 3)",
                "login CLERK", "open WORKORDER wonum='WO200'", "rel WO_EPS", "set COSTMETHOD 3", "show LABORDETAIL");
        has(out, "rel WO_EPS\nWO_EPS -> PVSESSION: 1 rows", "set COSTMETHOD 3\nCOSTMETHOD=3\n", "LABORDETAIL=N");
    }

    @Test
    void logicTaskMatchingNoTaskClearsLinkedTask() throws Exception {
        // Tasks 30 and 40 belong to WO200, not WO100. Pointing WO100's logic row or JP1's logic at
        // them matches no task, so the stored ids and descriptions come out empty.
        String out = run("login PLANNER",
                "exec insert into workorder (workorderid, wonum, siteid, orgid, parent, status, description, istask, taskid)"
                        + " values (5, 'WO201', 'SITE1', 'ORG1', 'WO200', 'WAPPR', 'Check', 1, 30), (6, 'WO202', 'SITE1', 'ORG1', 'WO200', 'WAPPR', 'Close', 1, 40)",
                "open WORKORDER wonum='WO100'", "rel SHOWWORKLOGIC", "add", "set MX_PRED_TASKID 20", "set MX_SUCC_TASKID 10",
                "set MX_PRED_TASKID 30", "set MX_SUCC_TASKID 40", "save",
                "sql select mx_pred_id, mx_pred_taskdesc, mx_succ_id, mx_succ_taskdesc from pvlogic where mx_pred_taskid = 30",
                "open JOBPLAN jpnum='JP1'", "rel SHOWJPLOGIC", "add", "set PRECTASK 20", "set SUCCTASK 10",
                "set PRECTASK 30", "set SUCCTASK 40", "save",
                "sql select prectaskdesc, succtaskdesc from psspvjplogic where prectask = 30");
        has(out, "MX_PRED_ID= MX_PRED_TASKDESC= MX_SUCC_ID= MX_SUCC_TASKDESC=\n(1 rows)", "PRECTASKDESC= SUCCTASKDESC=\n(1 rows)");
    }

    @Test
    void mappedServiceFieldChangeQueuesStatusRow() throws Exception {
        // The new map row makes a service description change count as a mapped field, so saving it
        // queues WO102's activity 3002.
        String out = run("login PLANNER",
                "exec insert into pvmap (pvmapid, pvmap_id, transaction_type, siteid, mx_mbo, mx_field) values (2, 2, 'EXPORT', 'SITE1', 'WPSERVICE', 'DESCRIPTION')",
                "open WPSERVICE wonum='WO102'", "set DESCRIPTION Crane hire", "save",
                "sql select wonum, pvprojid, pvactivityid, actiontype from wopvstatus");
        has(out, "WONUM=WO102 PVPROJID=1001 PVACTIVITYID=3002 ACTIONTYPE=A\n(1 rows)");
    }
}
