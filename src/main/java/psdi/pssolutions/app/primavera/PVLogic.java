/*
 * Business object for a predecessor/successor link between work order tasks in the Primavera
 * integration. New rows take their root ids, organization and site from the owning work order. On
 * save, the object decides whether the link changed. If it did, it rebuilds the WOPVSTATUS rows
 * for the root work order, so that each project the work order was exported to gets a status entry
 * for the predecessor and one for the successor. createJPLogicFromWOLogic copies the link into a
 * job plan logic row, and skipCopyField keeps the id fields out of copies.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWO;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PVLogic extends Mbo implements PVLogicRemote

{

    public PVLogic(MboSet ms) throws MXException, RemoteException

    {

        super(ms);

    }


    public void add() throws MXException, RemoteException {
        // The owner is cast to PSSPVWO; its WONUM becomes both the root and the successor-root id,
        // and its organization and site are copied.
        PSSPVWO parent = (PSSPVWO) this.getOwner();
        if (parent != null) {
            setValue("MX_ROOT_ID", parent.getString("WONUM"), 11L);
            setValue("MX_SUCC_ROOT_ID", parent.getString("WONUM"), 11L);
            String orgid = parent.getString("ORGID");
            String siteid = parent.getString("SITEID");
            this.setValue("ORGID", orgid, 11L);
            this.setValue("SITEID", siteid, 11L);
        }
        super.add();
    }

    /**
     * Adds a row to the given set and fills in the job plan number, predecessor and successor task
     * ids, link type and lag from this link; the row is returned unsaved, so the caller saves the
     * set.
     */
    public MboRemote createJPLogicFromWOLogic(String jpnum, MboSetRemote jplogicset) throws MXException, RemoteException {
        Mbo jplogic = (Mbo) jplogicset.add();

        jplogic.setValue("JPNUM", jpnum);
        jplogic.setValue("PRECTASK", this.getString("MX_PRED_TASKID"));
        jplogic.setValue("SUCCTASK", this.getString("MX_SUCC_TASKID"));
        jplogic.setValue("TYPE", this.getString("PV_LINKTYPE"));
        jplogic.setValue("LAG", this.getString("PV_LAG"));
        return jplogic;
    }

    public void save() throws MXException, RemoteException {
        super.save();
        if (this.getOwner() != null) {
            MXServer mxServer = MXServer.getMXServer();
            UserInfo ui = getUserInfo();
            boolean changed = false;
            String siteId = getString("SITEID");


            // Rows marked for deletion skip both checks, so changed stays false and save returns
            // without touching status rows.
            if (!this.toBeDeleted()) {

                // if the instance values changed, set the flag;
                for (int i = 0; i < PVConstants.MBO_PVLOGIC_ATTRIBUTELIST.length; i++) {
                    if (getMboValue(PVConstants.MBO_PVLOGIC_ATTRIBUTELIST[i]).isModified()) {
                        changed = true;
                        break;
                    }
                }

                // Second test, run only when the first found nothing: any field named by a PVMAP
                // export row for PVLOGIC at this site is modified; single quotes in the site id
                // are doubled for the SQL literal.
                if (changed == false) {
                    PVMapSet pvmap = (PVMapSet) mxServer.getMboSet("PVMAP", ui);
                    pvmap.setWhere("MX_MBO = 'PVLOGIC'" + " and " + "SITEID = '" + siteId.replace("'", "''") + "'" +
                            " and " + "TRANSACTION_TYPE = 'EXPORT'");
                    pvmap.reset();
                    PVMap map = null;
                    for (int i = 0;
                         (map = (PVMap) pvmap.getMbo(i)) != null; i++) {
                        if (this.getMboValue(map.getString("MX_FIELD")).isModified()) {
                            changed = true;
                            break;
                        }
                    }
                    pvmap.close();
                }
            }

            // unchanged
            if (!changed) return;

            String rootId = getString("MX_ROOT_ID");
            String predId = getString("MX_PRED_ID");
            String succId = getString("MX_SUCC_ID");

            WOPVSTATUSSet statuslinkSet = (WOPVSTATUSSet) mxServer.getMboSet("WOPVSTATUS", ui);
            // The 1=2 condition yields empty sets that serve only as handles for isexisted and
            // isExported.
            statuslinkSet.setWhere("1=2");
            statuslinkSet.reset();

            PVSessionSet sessionSet = (PVSessionSet) mxServer.getMboSet("PVSESSION", ui);
            sessionSet.setWhere("1=2");
            sessionSet.reset();

            java.util.Hashtable sso_status = new java.util.Hashtable();
            // Existing status rows and export sessions for this root work order and site.
            WOPVSTATUSSet statusSet = statuslinkSet.isexisted(rootId, siteId);
            PVSessionSet exportedSet = sessionSet.isExported(rootId, siteId);

            if (statusSet.count() > 0) {
                for (int i = 0, mbosize = statusSet.count(); i < mbosize; i++) {
                    WOPVSTATUS status = (WOPVSTATUS) statusSet.getMbo(i);
                    String pv_proj_id = status.getString("PVPROJID");
                    // Every project with an existing status row is kept with an empty id, and
                    // those rows are then deleted.
                    sso_status.put(pv_proj_id, "");
                }
            }
            statusSet.deleteWopvstatus();

            if (exportedSet.count() > 0) {
                PVSession session = null;
                for (int i = 0; (session = (PVSession) exportedSet.getMbo(i)) != null; i++) {
                    String pv_proj_id = session.getString("pv_proj_id");
                    String id = null;
                    if (session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS"))
                        id = session.getString("pv_wbs_id");
                    else
                        id = session.getString("pv_task_id");

                    // Sessions overwrite earlier entries: an EXP_WBS session supplies the WBS id,
                    // any other session the task id, and a newly added link always gets an empty
                    // id. Example: status rows for P1 and P2 plus a WBS session for P2 with id W9
                    // on a modified link give P1 an empty id and P2 the id W9.
                    sso_status.put(pv_proj_id, (this.toBeAdded() == true ? "" : id));
                }
            }

            Enumeration e = sso_status.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = sso_status.get(key).toString();
                // Two rows are created per project, one for the predecessor and one for the
                // successor, all with status A; the example above creates four rows.
                statusSet.createWopvstatus(key, predId, value, "A", siteId, predId);

                statusSet.createWopvstatus(key, succId, value, "A", siteId, succId);

            }

            // The new status rows are saved here, separately from the link's own save.
            statusSet.save();

            exportedSet.close();
            statusSet.close();
        }
    }

    public void propagateKeyValue(String key, String value) throws MXException, RemoteException {
        // Only a wonum key is handled, and the root ids take the new value only when the owning
        // work order's wonum equals its parent's; links under other work orders keep theirs.
        if (key.equalsIgnoreCase("wonum")) {
            MboRemote parent_rt = this.getOwner();
            WO parentwo = (WO) parent_rt;
            MboRemote grandvip = parentwo.getParentMbo();
            String wonum = grandvip.getString("wonum");
            String value_child = parent_rt.getString("wonum");
            if (wonum.equals(value_child)) {
                this.setValue("MX_ROOT_ID", value, NOACCESSCHECK);
                this.setValue("MX_SUCC_ROOT_ID", value, NOACCESSCHECK);
            }
        }
    }

    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        // Excluding these four ids keeps a copy from carrying the source's root, predecessor or
        // successor ids; add and propagateKeyValue set the root ids instead.
        if (mvi.getName().equalsIgnoreCase("MX_ROOT_ID")) return true;
        if (mvi.getName().equalsIgnoreCase("MX_PRED_ID")) return true;
        if (mvi.getName().equalsIgnoreCase("MX_SUCC_ID")) return true;
        if (mvi.getName().equalsIgnoreCase("MX_SUCC_ROOT_ID")) return true;
        return false;
    }


} // end class PVLogic
