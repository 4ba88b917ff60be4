/*
 * After the standard save, a labor transaction writes WOPVSTATUS rows for the work order it
 * references, naming each Primavera project tied to that work order. A save counts as a change
 * when the record is being deleted, when any attribute in PVConstants.MBO_LABTRANS_ATTRIBUTELIST
 * is modified, or when any LABTRANS field mapped for export in PVMAP is modified. The existing
 * status rows are read and deleted. Then they are re-created, merged with the projects the work
 * order appears under in PVSESSION, and saved in one batch. PSSPVLABTransSet supplies instances of
 * this class.
 */
package psdi.pssolutions.app.primavera.wplabor;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.labor.LabTrans;
import psdi.app.labor.LabTransRemote;
import psdi.mbo.MboSet;
import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVMap;
import psdi.pssolutions.app.primavera.PVMapSet;
import psdi.pssolutions.app.primavera.PVSession;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PSSPVLABTrans extends LabTrans implements LabTransRemote {
    public PSSPVLABTrans(MboSet set) throws MXException, RemoteException {
        super(set);
    }

    public void save() throws MXException, RemoteException {
        // The standard labor save runs first; if it throws, no status rows are touched.
        super.save();
        MXServer server = MXServer.getMXServer();
        UserInfo userInfo = this.getUserInfo();
        String siteId = this.getString("SITEID");
        int modified = 0;
        // A deletion skips the field checks and is always treated as a change (see the else
        // branch).
        if (!this.toBeDeleted()) {
            for (int attrIndex = 0; attrIndex < PVConstants.MBO_LABTRANS_ATTRIBUTELIST.length; ++attrIndex) {
                if (this.getMboValue(PVConstants.MBO_LABTRANS_ATTRIBUTELIST[attrIndex]).isModified()) {
                    modified = 1;
                    break;
                }
            }

            if (modified == 0) {
                // Also check the fields mapped for export to Primavera
                PVMapSet mapSet = (PVMapSet) server.getMboSet("PVMAP", userInfo);
                // Only non-LITERAL export mappings for this site are read; each one's MX_FIELD is
                // then looked up as an attribute of this record.
                mapSet.setWhere("MX_MBO = 'LABTRANS' and SITEID = '" + siteId + "' and TRANSACTION_TYPE = 'EXPORT' and (FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')");
                mapSet.reset();
                PVMap map = null;
                int mapIndex = 0;

                // getMbo returns null past the last row, which ends the loop; the first modified
                // mapped field stops the scan early.
                while ((map = (PVMap) mapSet.getMbo(mapIndex)) != null) {
                    if (this.getMboValue(map.getString("MX_FIELD")).isModified()) {
                        modified = 1;
                        break;
                    }

                    ++mapIndex;
                }

                mapSet.close();
            }
        } else {
            modified = 1;
        }

        if (modified != 0) {
            String woNum = this.getString("REFWO");
            // For a delete, the previous REFWO value is used, so the work order stored before this
            // change is the one updated.
            if (this.toBeDeleted()) {
                woNum = this.getMboValue("REFWO").getPreviousValue().toString();
            }

            String parentWoNum = "";
            // Nothing is written when the WORKORDER relationship finds no row. A work order with
            // an empty parent is its own parent, e.g. REFWO 1001 with no parent gives parentWoNum
            // 1001.
            if (this.getMboSet("WORKORDER").getMbo(0) != null) {
                parentWoNum = this.getMboSet("WORKORDER").getMbo(0).getString("parent");
                if (parentWoNum.equals("")) {
                    parentWoNum = woNum;
                }

                WOPVSTATUSSet statusSet = (WOPVSTATUSSet) server.getMboSet("WOPVSTATUS", userInfo);
                // The '1=2' filter loads no rows; these empty sets only serve as receivers for the
                // isexisted and isExported lookups, whose returned sets replace them.
                statusSet.setWhere("1=2");
                statusSet.reset();
                PVSessionSet sessionSet = (PVSessionSet) server.getMboSet("PVSESSION", userInfo);
                sessionSet.setWhere("1=2");
                sessionSet.reset();
                Hashtable addProjects = new Hashtable();
                Hashtable otherProjects = new Hashtable();
                WOPVSTATUS status = null;
                String lookupWoNum = woNum;
                // A new labor record looks up status rows, and below the sessions, under the
                // parent work order; an existing record uses its own work order.
                if (this.toBeAdded()) {
                    lookupWoNum = parentWoNum;
                }

                statusSet = statusSet.isexisted(lookupWoNum, siteId);
                PVSession session = null;
                lookupWoNum = woNum;
                if (this.toBeAdded()) {
                    lookupWoNum = parentWoNum;
                }

                sessionSet = sessionSet.isExported(lookupWoNum, siteId);
                int index;
                int count;
                // Existing rows are sorted by ACTIONTYPE: D and V keep their type in
                // otherProjects, any other type goes into addProjects with an empty activity. If a
                // project appears in several rows, the last row read wins within each table.
                if (statusSet.count() > 0) {
                    count = statusSet.count();

                    for (index = 0; index < count; ++index) {
                        status = (WOPVSTATUS) statusSet.getMbo(index);
                        if (status.getString("ACTIONTYPE").equalsIgnoreCase("D")) {
                            otherProjects.put(status.getString("PVPROJID"), "D");
                        } else if (status.getString("ACTIONTYPE").equalsIgnoreCase("V")) {
                            otherProjects.put(status.getString("PVPROJID"), "V");
                        } else {
                            addProjects.put(status.getString("PVPROJID"), "");
                        }
                    }
                }

                // The rows just read are removed through deleteWopvstatus before the merged rows
                // are created.
                statusSet.deleteWopvstatus();

                if (sessionSet.count() > 0) {
                    index = 0;

                    // Each session overwrites its project's entry in addProjects. The activity is
                    // the WBS id when the session status is EXP_WBS and the task id otherwise, and
                    // it is left empty for a new labor record. E.g. project P1 with EXP_WBS and
                    // WBS id 55 on an existing record stores P1 -> 55.
                    while ((session = (PVSession) sessionSet.getMbo(index)) != null) {
                        String projId = session.getString("pv_proj_id");
                        String activityId;
                        if (session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS")) {
                            activityId = session.getString("pv_wbs_id");
                        } else {
                            activityId = session.getString("pv_task_id");
                        }

                        String value;
                        if (this.toBeAdded()) {
                            value = "";
                        } else {
                            value = activityId;
                        }

                        addProjects.put(projId, value);
                        ++index;
                    }
                }

                Enumeration keys = addProjects.keys();

                String projKey;
                while (keys.hasMoreElements()) {
                    projKey = (String) keys.nextElement();
                    // Each project in addProjects gets an A row carrying its activity value. A
                    // project also present in otherProjects receives a second row from the loop
                    // below.
                    statusSet.createWopvstatus(projKey, woNum, addProjects.get(projKey).toString(), "A", siteId, parentWoNum);
                }

                keys = otherProjects.keys();

                while (keys.hasMoreElements()) {
                    projKey = (String) keys.nextElement();
                    // For D and V rows the action type letter is passed both in the activity
                    // position and as the type.
                    String actionType = otherProjects.get(projKey).toString();
                    if (actionType.equalsIgnoreCase("D")) {
                        statusSet.createWopvstatus(projKey, woNum, actionType, "D", siteId, parentWoNum);
                    } else if (actionType.equalsIgnoreCase("V")) {
                        statusSet.createWopvstatus(projKey, woNum, actionType, "V", siteId, parentWoNum);
                    }
                }

                // All rows created above are saved in a single call before both sets are closed.
                statusSet.save();
                sessionSet.close();
                statusSet.close();
            }
        }
    }
}
