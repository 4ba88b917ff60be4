/*
 * Extends the work-order activity business object so that its changes are reflected in the
 * Primavera export bookkeeping. Deleting or undeleting an activity also deletes or undeletes the
 * owner's SHOWWORKLOGIC link rows that name its WONUM as predecessor or successor. Saving first
 * decides whether the change affects the export. It then rewrites this activity's WOPVSTATUS rows
 * from the PVSESSION rows of earlier exports, marking each row with action type A or D. save needs
 * an owner whenever the sequence changes or a sequenced activity is deleted.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivity;
import psdi.app.workorder.WOSet;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVLogicRemote;
import psdi.pssolutions.app.primavera.PVLogicSetRemote;
import psdi.pssolutions.app.primavera.PVMap;
import psdi.pssolutions.app.primavera.PVMapSet;
import psdi.pssolutions.app.primavera.PVSession;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PSSPVWOActivity extends WOActivity implements
		PSSPVWOActivityRemote {

	/**
	 * Constructor.
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PSSPVWOActivity(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * This method override default delete to delete all links of this WO in SHOWWORKLOGIC.
	 * 
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	public void delete(long nAccessModifier) throws MXException, RemoteException {
		PVLogicSetRemote showWorkLogicSet = null;
		PVLogicRemote logicMbo = null;
		// WONUM is matched against both ends of each link. With no owner there is no SHOWWORKLOGIC
		// set to reach, so only the base delete runs.
		String woNumValue = this.getMboValue("WONUM").getString();
		if (woNumValue != null && this.getOwner() != null) {
			showWorkLogicSet = (PVLogicSetRemote) this.getOwner().getMboSet(PSSPVWOSetRemote.SHOWWORKLOGIC);

			for (int i = 0; showWorkLogicSet != null && i < showWorkLogicSet.count(); i++) {
				logicMbo = (PVLogicRemote) showWorkLogicSet.getMbo(i);
				String mxPredId = logicMbo.getString("MX_PRED_ID");
				String mxSuccId = logicMbo.getString("MX_SUCC_ID");
				// A link is removed when this activity is either its predecessor or its successor.
				// For example, with WONUM 1002, both a 1001→1002 link and a 1002→1003 link are
				// marked.
				if (woNumValue.equals(mxPredId) || woNumValue.equals(mxSuccId)) {
					// The links are deleted with NOACCESSCHECK rather than the caller's
					// nAccessModifier, which is passed only to the base delete below.
					logicMbo.delete(NOACCESSCHECK);
				}
			}
		}

		super.delete(nAccessModifier);
	}

	/**
	 * This method override default undelete to undelete all links of this WO in SHOWWORKLOGIC.
	 * 
	 * @see psdi.mbo.Mbo#undelete()
	 */
	public void undelete() throws MXException, RemoteException {
		PVLogicSetRemote showWorkLogicSet = null;
		PVLogicRemote logicMbo = null;

		String woNumValue = this.getMboValue("WONUM").getString();
		if (woNumValue != null && this.getOwner() != null) {
			showWorkLogicSet = (PVLogicSetRemote) this.getOwner().getMboSet(PSSPVWOSetRemote.SHOWWORKLOGIC);

			for (int i = 0; showWorkLogicSet != null && i < showWorkLogicSet.count(); i++) {
				logicMbo = (PVLogicRemote) showWorkLogicSet.getMbo(i);
				String mxPredId = logicMbo.getString("MX_PRED_ID");
				String mxSuccId = logicMbo.getString("MX_SUCC_ID");
				// Uses the same predecessor-or-successor match as delete, so the links that delete
				// marked are restored along with the activity.
				if (woNumValue.equals(mxPredId) || woNumValue.equals(mxSuccId)) {
					logicMbo.undelete();
				}
			}
		}

		super.undelete();
	}

	/*
	 * Checks whether the WO is part of export to PV. If so, update the WOPVSTATUS corresponding to the WO
	 * accordingly depending on the type of change: ADDED, UPDATED or DELETED.
	 * 
	 * @see psdi.app.workorder.WOActivity#save()
	 */
	public void save() throws MXException, RemoteException {

		// The base save runs first; everything after it only adds WOPVSTATUS bookkeeping for the
		// export.
		super.save();

		MXServer server = MXServer.getMXServer();
		UserInfo ui = this.getUserInfo();
		WOPVSTATUSSet woStatusSet = null;
		String strSITEID = this.getString("SITEID");

		// Only plain updates are filtered here; additions and deletions always go on to the
		// bookkeeping below.
		if (this.toBeUpdated() && !this.toBeDeleted()) {

			boolean toBeExported = false;

			// A modification to any attribute in the PVConstants activity list is enough to make
			// the change exportable.
			for (int i = 0; i < PVConstants.MBO_WOACTIVITY_ATTRIBUTELIST.length; i++) {
				MboValue tempValue = getMboValue(PVConstants.MBO_WOACTIVITY_ATTRIBUTELIST[i]);
				if (tempValue.isModified()) {
					toBeExported = true;
					break;
				}
			}

			if (!toBeExported) {
				// Otherwise the PVMAP export mappings for WORKORDER at this site are checked,
				// skipping LITERAL fields. A modification to any mapped MX_FIELD also makes the
				// change exportable.
				PVMapSet mapset = (PVMapSet) server.getMboSet("PVMAP", ui);

				mapset.setWhere("MX_MBO = 'WORKORDER' and SITEID = '" + sqlValue(strSITEID)
						+ "' and TRANSACTION_TYPE = 'EXPORT' and (FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')");

				mapset.reset();

				PVMap mapPojo = null;

				// getMbo returns null past the last row, which ends the loop.
				for (int j = 0; (mapPojo = (PVMap) mapset.getMbo(j)) != null; j++) {
					String attributeName = mapPojo.getString("MX_FIELD");

					MboValue exportValue = getMboValue(attributeName);
					if (exportValue.isModified()) {
						toBeExported = true;
						break;
					}
				}

				mapset.close();
			}

			// An update that touches no exported attribute leaves WOPVSTATUS unchanged.
			if (!toBeExported) {
				return;
			}

		}

		Vector children = null;
		PVSessionSet ageset = null;
		PVSession ageitem = null;
		PVSessionSet allageset = null;
		WOPVSTATUSSet allwoset = null;

		String wonumindb = this.getString("WONUM");
		String parentwonumindb = this.getString("parent");
		// The initial values hold the parent and sequence as loaded, so comparing them with the
		// current values detects a move or a resequence.
		String beforeparentwonumindb = this.getMboValue("parent").getInitialValue().toString();
		String seqnumindb = this.getString("WOSEQUENCE");
		String beforeseqnumindb = this.getMboValue("WOSEQUENCE").getInitialValue().toString();

		boolean parentChange = false;
		if (!parentwonumindb.equals(beforeparentwonumindb)) {
			parentChange = true;
		}

		boolean seqChange = false;
		if (!seqnumindb.equals(beforeseqnumindb)) {
			seqChange = true;
		}

		children = new Vector();
		// When the sequence changes, or a sequenced activity is deleted, rows are written for
		// every task in the owner's CHILDTASK set; a newly added activity is appended to that
		// list. If CHILDTASK is empty, the list stays empty and the later steps use this
		// activity's WONUM alone.
		if (seqChange || (this.toBeDeleted() && (this.getString("WOSEQUENCE").length() > 0))) {
			WOSet woset = (WOSet) this.getOwner().getMboSet("CHILDTASK");
			if (!woset.isEmpty()) {
				WO woitem = null;
				for (int t = 0; (woitem = (WO) woset.getMbo(t)) != null; t++) {
					children.add(woitem.getString("wonum"));
				}

				if (this.toBeAdded()) {
					children.add(this.getString("wonum"));
				}
			}
		}

		// These two sets serve as sources for isexisted and isExported, which are keyed by a WONUM
		// and a site.
		allwoset = (WOPVSTATUSSet) server.getMboSet("WOPVSTATUS", ui);
		allageset = (PVSessionSet) server.getMboSet("PVSESSION", ui);
		// Maps each Primavera project id to the task or WBS id to record. A Hashtable keeps one
		// entry per project, and the last put wins.
		Hashtable projectids = new Hashtable();

		if (this.toBeDeleted()) {
			ageset = allageset.isExported(wonumindb, strSITEID);
			woStatusSet = allwoset.isexisted(wonumindb, strSITEID);
			// Rows are written only if this activity was exported. Its old status rows are
			// cleared, then each session gets an A row per child and a D row for this activity.
			if (!ageset.isEmpty()) {
				woStatusSet.deleteWopvstatus();
				ageitem = null;
				for (int j = 0; (ageitem = (PVSession) ageset.getMbo(j)) != null; j++) {
					String tempprojectid = ageitem.getString("pv_proj_id");
					String taskorwbs_id = null;

					// A session with status EXP_WBS contributes its pv_wbs_id; any other status
					// contributes its pv_task_id.
					if (ageitem.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS")) {
						taskorwbs_id = ageitem.getString("pv_wbs_id");
					}
					else {
						taskorwbs_id = ageitem.getString("pv_task_id");
					}

					if (children.size() > 0) {
						for (int k = 0; k < children.size(); k++) {
							woStatusSet.createWopvstatus(tempprojectid, children.get(k).toString(), taskorwbs_id,
									"A", strSITEID, parentwonumindb);
						}
					}

					woStatusSet.createWopvstatus(tempprojectid, wonumindb, taskorwbs_id, "D", strSITEID,
							parentwonumindb);
				}
			}
			else if (!woStatusSet.isEmpty()) {
				woStatusSet.deleteWopvstatus();
			}
		}
		else {

			// For a new activity, or one moved under another parent, the status and session
			// lookups are keyed on the parent's WONUM; otherwise they use this activity's own
			// WONUM.
			if (this.toBeAdded() || (this.toBeUpdated() && parentChange)) {

				if (this.toBeAdded() || (this.toBeUpdated() && parentChange))
					woStatusSet = allwoset.isexisted(parentwonumindb, strSITEID);
				else
					woStatusSet = allwoset.isexisted(wonumindb, strSITEID);

				if (this.toBeAdded() || (this.toBeUpdated() && parentChange))
					ageset = allageset.isExported(parentwonumindb, strSITEID);
				else
					ageset = allageset.isExported(wonumindb, strSITEID);
			}
			else {
				woStatusSet = allwoset.isexisted(wonumindb, strSITEID);

				ageset = allageset.isExported(wonumindb, strSITEID);
			}

			// Projects already listed in WOPVSTATUS for the key WONUM enter the map with an empty
			// task id.
			if (!woStatusSet.isEmpty()) {
				for (int i = 0; i < woStatusSet.count(); i++) {
					WOPVSTATUS onepvstatus = (WOPVSTATUS) woStatusSet.getMbo(i);
					projectids.put(onepvstatus.getString("PVPROJID"), "");
				}
			}

			if (!ageset.isEmpty()) {
				ageitem = null;
				for (int m = 0; (ageitem = (PVSession) ageset.getMbo(m)) != null; m++) {
					String projectid = ageitem.getString("pv_proj_id");
					String taskorwbs_id = null;

					if (ageitem.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS")) {
						taskorwbs_id = ageitem.getString("pv_wbs_id");
					}
					else {
						taskorwbs_id = ageitem.getString("pv_task_id");
					}

					// A session entry overwrites any earlier entry for the same project. An added
					// activity still gets an empty id, while an update records the session's id;
					// for example, a parent exported to project 12 as task 77 yields the entry
					// 12→77 for a moved activity.
					if (this.toBeAdded()) {
						projectids.put(projectid, "");
					}
					else {
						projectids.put(projectid, taskorwbs_id);
					}
				}
			}

			// Delete old rows from WOPVSTATUS

			woStatusSet = woStatusSet.isexisted(wonumindb, strSITEID);
			// Rows for this activity's own WONUM are cleared before the A rows below are written
			// for each collected project.
			woStatusSet.deleteWopvstatus();

			Enumeration projects = projectids.keys();

			while (projects.hasMoreElements()) {
				String projectid = (String) projects.nextElement();
				String taskorwbs_id = (projectids.get(projectid)).toString();

				// Writes A rows for every collected child when that list is filled, otherwise one
				// A row for this activity, each carrying the current parent.
				if (children.size() > 0) {
					for (int i = 0; i < children.size(); i++) {
						woStatusSet.createWopvstatus(projectid, children.get(i).toString(), taskorwbs_id, "A",
								strSITEID, parentwonumindb);
					}
				}
				else {
					woStatusSet.createWopvstatus(projectid, wonumindb, taskorwbs_id, "A", strSITEID,
							parentwonumindb);
				}

			}

			// If parent has been changed but the task has already been mapped
			// into WOPVSTATUS, delete is needed.

			WOPVSTATUSSet deleteExistedSet = (WOPVSTATUSSet) server.getMboSet("WOPVSTATUS", ui);
			// Existing D rows for this WONUM matter only when the previous parent was empty; in
			// that case new D rows are written only if such a row already exists.
			deleteExistedSet.setWhere("wonum = '" + sqlValue(wonumindb) + "' and actiontype = 'D'");
			deleteExistedSet.reset();
			// Applies when the parent changed but the WONUM itself did not.
			if (parentChange && !(this.getMboValue("wonum").isModified())) {
				if (!beforeparentwonumindb.equals("") || (beforeparentwonumindb.equals("") && !deleteExistedSet.isEmpty())) {
					PVSessionSet parentsageset = (PVSessionSet) server.getMboSet("PVSESSION", ui);

					String wherestr = "mx_wonum='" + sqlValue(wonumindb) + "' and siteid='" + sqlValue(strSITEID) + "'";
					parentsageset.setWhere(wherestr + " and mx_session_status in ('EXP_TASK', 'EXP_WBS')");
					parentsageset.reset();

					if (!parentsageset.isEmpty()) {

						ageitem = null;
						for (int t = 0; (ageitem = (PVSession) parentsageset.getMbo(t)) != null; t++) {
							String tempprojectid = ageitem.getString("pv_proj_id");
							// Projects already re-added above are skipped. Each other project that
							// holds this WONUM's export gets a D row naming the previous parent;
							// for example, with exports in projects 12 and 15 and a map holding
							// only 12, only 15 gets a D row.
							if (projectids.get(tempprojectid) == null) {

								String parenttaskorwbs_id = null;
								if (ageitem.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS")) {
									parenttaskorwbs_id = ageitem.getString("pv_wbs_id");
								}
								else {
									parenttaskorwbs_id = ageitem.getString("pv_task_id");
								}

								woStatusSet.createWopvstatus(tempprojectid, wonumindb, parenttaskorwbs_id, "D",
										strSITEID, beforeparentwonumindb);
							}
						}
					}
					parentsageset.close();
				}
			}
			deleteExistedSet.close();
		}

		// All inserts and deletes made through woStatusSet are saved together here, and the
		// session set is closed with it.
		woStatusSet.save();
		ageset.close();
		woStatusSet.close();
	}

	/*
	 * Doubles single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String sqlValue(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
