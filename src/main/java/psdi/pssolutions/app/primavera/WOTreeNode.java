/*
 * Represents one work order in a tree that is exported to a Primavera database, and keeps both the
 * values read from its Mbo and the ids that come back from Primavera. A tree builder creates the
 * node and calls initialise. It then sets the node's role (root, WBS, task, milestone or cost
 * summary) and links the parent and root. Last it calls insertRootWbs, insertWbs, insertTask or
 * insertSummaryActivity. The root and WBS paths run their transactions at once through the
 * DBABuildRI. The task and summary paths mostly add Transaction objects to TransactionMaps that
 * the caller runs later, with PvSessionRec records that describe what was exported. Project id,
 * update mode and the exported-activity table are always read from the root node, so the root link
 * must be set before those getters are called.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.calendar.CalendarRemote;
import psdi.app.craft.CraftRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionMap;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWO;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WOTreeNode implements Cloneable {
	// Various Attributes
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	/**
	 * Work order record the node was initialised from; all mx* values come from it, and the export
	 * methods read its cost fields again at export time.
	 */
	private MboRemote woMbo;
	/**
	 * Milestone role flags, set only through setNodeAsStartMileStone and setNodeAsFinishMileStone.
	 * Either one makes isMileStone true and isWbsNode false, and it decides whether the milestone
	 * id gets an S- or F- prefix.
	 */
	private boolean bStartMileStone = false;
	private boolean bFinishMileStone = false;
	private boolean bHasStartMileStone = false;
	private boolean bHasFinishMileStone = false;
	private boolean bFirstTask = false;
	private boolean bHasTaskChild = false;
	/**
	 * Root of this node's tree. getPvProjectId, isRootUpdate and getPvActivityIdTab all read
	 * through it, so it must be set on every node, the root itself included, before those calls.
	 */
	private WOTreeNode woRoot = null;
	/**
	 * Parent node. Tasks inherit empty scheduling fields from it in initialise, milestones take
	 * their dates from it, and WBS and activity transactions use its WBS id as their parent id.
	 */
	private WOTreeNode woParent = null;
	/**
	 * Field-sync helper created in initialise. It adds mapped work order fields to the WBS or
	 * activity transaction. insertTask and insertSummaryActivity declare a local TransactionMap
	 * that is also named map, which is why they reach this field as this.map.
	 */
	private SyncFields map = null;
	private String mxWoNum = null;
	/**
	 * Work order number as sent to Primavera. It equals mxWoNum when the leadingzero property is
	 * Y; otherwise it goes through removeLeadingChar with '0'. It is used in short names, in the
	 * S-, F- and C- ids and in session MX_WONUM values, and the update code looks session rows up
	 * by it.
	 */
	private String pvWoNum = null;
	private String mxJpNum = null;
	private String mxWoDescription = null;
	private String mxStatus = null;
	private String mxCalendar = null;
	private String mxLeadCraft = null;
	private Double mxEstDuration = null;
	/**
	 * Falls back to ESTDUR when REMDUR is null, is set to 0 on a full export, and is cleared to
	 * null while purchase constraint activities are built.
	 */
	private Double mxRemainDuration = null;
	private Date mxCreated = null;
	private Date mxTargetStart = null;
	private Date mxTargetFinish = null;
	private Date mxSchedStart = null;
	private Date mxSchedFinish = null;
	private Date mxActualStart = null;
	private Date mxActualFinish = null;
	/**
	 * Scheduling codes start as empty strings rather than null, so the equals("") checks in
	 * initialise and in the parameter builders work without null tests.
	 */
	private String mxActivityType = "";
	private String mxDurationType = "";
	private String mxCompleteType = "";
	private String mxPrimeConstraint = "";
	private Double mxPcComplete = null;
	private Date mxPrimeConstDate = null;
	private String sPvProj_short_name = null;
	/**
	 * Only the root's copy is used, because getPvProjectId always reads it from the root.
	 */
	private String iPvProjectId = "";
	private String iPvRootWbsId = "";
	private String iPvWbsId = "";
	/**
	 * Primavera id of this node's activity. Update transactions select by it, it fills slot 0 of
	 * assignment and expense transactions, and a result row from an executed update replaces it.
	 */
	private String iPvTaskId = "";
	private boolean bLeafNode = false;
	private boolean bRootNode = false;
	private boolean bTask = false;
	/**
	 * Depth in the tree, -1 until initialise sets it.
	 */
	private int iBranchLevel = -1;
	/**
	 * Indentation for toString: branch level plus one copies of three spaces.
	 */
	private String sBranchLevelIndent = new String();
	/**
	 * Passed to every PVResource, PVLabor and PVCalendar this node creates.
	 */
	private int pvVersion = -1;

	private boolean isOverwrite = false;
	private boolean isUpdate = false;
	private boolean reUseProject = false;
	private boolean existsInPrimavera = false;

	/**
	 * Resource caches passed down to every getAndConditionallyPopulatePvResource call. insertTask
	 * and insertSummaryActivity pass makeCache as false once the save cache already holds rows.
	 */
	public PVCacheSetRemote pvSaveCacheSetRemote = null;
	public PVCacheSetRemote pvSearchCacheSetRemote = null;
	/**
	 * Shared labor, tool and calendar caches, keyed by Maximo id and holding objects that may
	 * already carry a Primavera id.
	 */
	private PVResource pvResources = null;
	/**
	 * Status written on the root's session record. insertRootWbs changes it between EXP_PROJ and
	 * EXP_ROOT before each insert, and while it is EXP_PROJ, insertWoNodeForExport leaves out the
	 * cost fields.
	 */
	private String mxSessionStatus = "EXP_NULL";
	/**
	 * Only the root's table is read. It maps a work order number to the ExportedActivity already
	 * present in Primavera.
	 */
	private Hashtable pvActivityIdTab = null;

	/**
	 * The node belongs either to a WO tree or to a PM tree. Several lookups try the WO tree first
	 * and fall back to the PM tree, but most cache getters use only the WO tree.
	 */
	private WOTree myTree;
	private PMTree myPmTree;
	private String myPrefix;
	private String mxSiteId = null;
	private String mxOrgId = null;
	/**
	 * Raw priority strings. insertTask pads them to three digits to build activity code keys.
	 */
	private String mxWOpriority = null;
	private String mxAssetpriority = null;

	private boolean bSummarycost = false;
	/**
	 * Ten Double values in a fixed order: estimated labor hours, estimated labor cost, estimated
	 * material, tool and service cost, then actual labor hours, actual labor cost, actual
	 * material, tool and service cost. initSummaryCost fills it and cumulateExpense replaces it;
	 * until then it is empty, and the readers index into it directly.
	 */
	private Vector SummarycostVec = new Vector();



	/**
	 * Bare node carrying only the version; every other field waits for initialise.
	 */
	public WOTreeNode(int pvVersion) {
		this.pvVersion = pvVersion;
	}
	/**
	 * Lightweight node built from a work order number and a task id without an Mbo, so woMbo stays
	 * null. pvWoNum follows the same leading-zero rule as in initialise.
	 */
	public WOTreeNode(String wonum, String taskid, int pvVersion) {
		this.iPvTaskId = taskid;
		mxWoNum = wonum;
		if (PVProperties.leadingzero != null && PVProperties.leadingzero.trim().toUpperCase().equals("Y"))
			pvWoNum = mxWoNum;
		else
			pvWoNum = PVStringFunctions.removeLeadingChar(mxWoNum, '0');
		this.pvVersion = pvVersion;
	}
	/**
	 * Copies the work order Mbo into the node's fields. With fullexport only the basic fields and
	 * target dates are read, the completion type gets the external value for NULL and the
	 * remaining duration is 0. Otherwise progress, constraint, craft and priority fields are read
	 * too, and a task with a parent inherits empty values from that parent, so the parent must be
	 * linked and initialised first. MX and remote errors are logged and swallowed, and the method
	 * returns true in every case, leaving unread fields at their defaults.
	 */
	public boolean initialise(PVLog out, DBABuildRI ri, MboRemote woMboRemote, int branchLevel, PVResource pvResource, PVCacheSetRemote pvSaveCacheSetRemote, PVCacheSetRemote pvSearchCacheSetRemote, boolean fullexport) {
		try {
			this.pvSaveCacheSetRemote = pvSaveCacheSetRemote;
			this.pvSearchCacheSetRemote = pvSearchCacheSetRemote;

			this.pvResources = pvResource;
			woMbo = woMboRemote;
			map = new SyncFields(out);
			mxWoNum = new String(woMbo.getString("WONUM"));

			// getSiteOrg is read twice: element 0 becomes the site id and element 1 the org id.
			mxSiteId = woMbo.getSiteOrg()[0];
			mxOrgId = woMbo.getSiteOrg()[1];

			if (PVProperties.leadingzero != null && PVProperties.leadingzero.trim().toUpperCase().equals("Y"))
				pvWoNum = mxWoNum;
			else
				pvWoNum = PVStringFunctions.removeLeadingChar(mxWoNum, '0');
			mxJpNum = new String(woMbo.getString("JPNUM"));
			mxWoDescription = new String(woMbo.getString("DESCRIPTION"));
			mxStatus = new String(woMbo.getString("STATUS"));
			mxCalendar = new String(woMbo.getString("CALENDAR"));

			// A top-level (non-task) work order gets "WONUM: description" cut to 100 characters,
			// for example "1001: Pump overhaul". A task keeps its description as it is.
			if (woMbo.getString("istask").equalsIgnoreCase("N")) {
				String work = mxWoNum + ": " + mxWoDescription;
				mxWoDescription = (work.length() <= 100 ? work : work.substring(0, 100));
			}

			// An empty description is replaced by the configured default, because updateRootWbs,
			// insertWbs and insertTask all refuse an empty description.
			if ((mxWoDescription == null) || (mxWoDescription.equals(""))) {
				mxWoDescription = PVProperties.defaultDescription;
				out.write("WOTreeNode.initialise() Default Description: " + mxWoDescription, 9);
			}

			// A null ESTDUR stays null rather than 0, so the activity's original duration slot is
			// sent as null.
			if (woMbo.isNull("ESTDUR"))
				mxEstDuration = null;
			else
				mxEstDuration = new Double(woMbo.getDouble("ESTDUR"));
			// Every date read here passes through constrainDate, so the exclude-time option
			// affects all of them in the same way.
			mxTargetStart = constrainDate(ri, woMbo.getDate("TARGSTARTDATE"));
			mxTargetFinish = constrainDate(ri, woMbo.getDate("TARGCOMPDATE"));
			// A group export replaces the target start with the run's planned start date. That
			// value is taken as it is, without constrainDate.
			if (ri.isGroupExport())
				mxTargetStart = ri.getPlannedstartdate();
			Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
			if (!fullexport) {
				mxLeadCraft = new String(woMbo.getString("LEAD"));
				// With no remaining duration on the record, the estimate stands in, so a new
				// activity's remaining duration equals its planned duration.
				if (woMbo.isNull("REMDUR")) {
					mxRemainDuration = mxEstDuration;
				} else
					mxRemainDuration = new Double(woMbo.getDouble("REMDUR"));
				mxActualStart = constrainDate(ri, woMbo.getDate("ACTSTART"));
				mxActualFinish = constrainDate(ri, woMbo.getDate("ACTFINISH"));
				mxActivityType = new String(woMbo.getString("ACTIVITYTYPE"));
				mxDurationType = new String(woMbo.getString("DURATIONTYPE"));
				mxCompleteType = new String(woMbo.getString("COMPLETETYPE"));
				if (woMbo.isNull("PCCOMPLETE")) {
					mxPcComplete = null;
				} else
					mxPcComplete = new Double(woMbo.getDouble("PCCOMPLETE"));
				mxPrimeConstraint = new String(woMbo.getString("PRIMECONSTRAINT"));
				mxPrimeConstDate = constrainDate(ri, woMbo.getDate("PRIMECONSTDATE"));
				mxSchedStart = constrainDate(ri, woMbo.getDate("SCHEDSTART"));
				mxSchedFinish = constrainDate(ri, woMbo.getDate("SCHEDFINISH"));
				mxWOpriority = woMbo.getString("WOPRIORITY");
				mxAssetpriority = woMbo.getString("ASSETLOCPRIORITY");

				// For a task with a parent, empty activity, duration and completion types, a
				// missing constraint date and a missing percent complete are taken from the
				// parent's already loaded fields.
				if (woMbo.getBoolean("ISTASK") && (null != getParentNode())) {
					if (mxActivityType.equals("")) {
						mxActivityType = getParentNode().mxActivityType;
					}
					if (mxDurationType.equals("")) {
						mxDurationType = getParentNode().mxDurationType;
					}
					if (mxCompleteType.equals("")) {
						mxCompleteType = getParentNode().mxCompleteType;
					}
					// The parent's constraint date is used only when this task has none and its
					// constraint is empty or translates to something other than
					// AS_LATE_AS_POSSIBLE internally; an as-late-as-possible task keeps a null
					// date.
					if ((null == mxPrimeConstDate) && (mxPrimeConstraint.equals("") || !t.toInternalString("PRIMECONSTRAINT", mxPrimeConstraint).equals("AS_LATE_AS_POSSIBLE"))) {
						mxPrimeConstDate = getParentNode().mxPrimeConstDate;
					}
					if (null == mxPcComplete) {
						mxPcComplete = getParentNode().mxPcComplete;
					}
				}
				out.write("WOTreeNode.initialise() mxPcComplete:" + mxPcComplete, 9);
				out.write("WOTreeNode.initialise() mxPrimeConstDate:" + mxPrimeConstDate, 9);
			} else {
				// Later, buildParameterListForActivity replaces a NULL completion type with
				// PHYSICAL, so full-export activities end up physical.
				mxCompleteType = t.toExternalDefaultValue("COMPLETETYPE", "NULL", woMbo);
				mxRemainDuration = new Double(0);
			}
			iBranchLevel = branchLevel;
			bTask = woMbo.getBoolean("ISTASK");
			sBranchLevelIndent = "";
			// Example: branch level 2 adds three copies of three spaces, nine characters in all.
			for (int i = 0; i <= branchLevel; i++) {
				sBranchLevelIndent += "   ";
			}
			out.write("WOTreeNode.initialise() Status:" + mxStatus + " " + this, 9);
		} catch (MXException e) {
			mxLogger.error("WOTreeNode.initialise() Failed to read WorkOrder Mbo attribute");
			mxLogger.error(e.toString());
			out.write("WOTreeNode.initialise() Failed to read WorkOrder Mbo attribute", 1);
			out.write(e.toString(), 1);
		} catch (RemoteException e) {
			mxLogger.error("WOTreeNode.initialise() Failed to read WorkOrder Mbo attribute");
			mxLogger.error(e.toString());
			out.write("WOTreeNode.initialise() Failed to read WorkOrder Mbo attribute", 1);
			out.write(e.toString(), 1);
		}
		// Reached after a caught error as well, so callers cannot tell a partly read node from a
		// complete one.
		return true;
	}
	/**
	 * Shallow copy made by Object.clone: the copy shares woMbo, its parent and root links,
	 * SummarycostVec and the activity table with the original.
	 */
	public Object clone() {
		Object clonedRec = null;
		try {
			clonedRec = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return clonedRec;
	}
	/**
	 * Restores the full work order number, undoing any leading-zero removal.
	 */
	public void resetPvWoNum() {
		pvWoNum = mxWoNum;
	}
	
	/**
	 * Builds a PvSessionRec that records this node's export and inserts it at once through
	 * pvSession. The status follows the node's role, checked in the order root, WBS, task, start
	 * milestone, finish milestone; a root uses mxSessionStatus, or EXP_PMROOT when isRollUpRoot.
	 * It returns false when the insert reports failure or a RemoteException occurs.
	 */
	public boolean insertWoNodeForExport(PVLog out, PVSessionSetRemote pvSession, boolean isRollUpRoot, DBABuildRI ri) {
		PvSessionRec pvSessionRec = new PvSessionRec();

		try {
			pvSessionRec.pvTask_id = iPvTaskId;

			// Tasks, milestones and runs that turn every work order into an activity store the
			// task id in the WBS id column; plain WBS nodes store their WBS id.
			if ((isTaskNode() || isMileStone()) || ri.isPvWoToAct())
				pvSessionRec.pvWbs_id = iPvTaskId;
			else
				pvSessionRec.pvWbs_id = iPvWbsId;
			// The parent's WBS id is read without a null check, so a parent must be linked even
			// for the root.
			pvSessionRec.pvParent_wbs_id = getParentNode().getPvWbsId();
			pvSessionRec.pvWbs_name = mxWoDescription;
			pvSessionRec.pvWbs_short_name = pvWoNum;
			pvSessionRec.pvProj_id = getPvProjectId();
			pvSessionRec.pvProj_name = woRoot.getDescription();
			pvSessionRec.pvProj_short_name = woRoot.getPvProjectShortName();
			// The truncated number is stored so that later lookups by pvWoNum, such as the
			// EXP_TASK and EXP_SUM searches in the update code, match this row.
			pvSessionRec.mxWonum = pvWoNum;
			pvSessionRec.mxSessionId = getRootNode().getWoNum();
			pvSessionRec.pvPlan_start_date = formatPvDate(mxTargetStart);
			if (isRootNode()) {
				if (isRollUpRoot) {
					pvSessionRec.mxSessionStatus = "EXP_PMROOT";
				} else {
					pvSessionRec.mxSessionStatus = mxSessionStatus;
				}
			} else if (isWbsNode()) {
				pvSessionRec.mxSessionStatus = "EXP_WBS";
			} else if (isTaskNode()) {
				pvSessionRec.mxSessionStatus = "EXP_TASK";
			} else if (isStartMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_SMS";
			} else if (isFinishMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_FMS";
			} else {
				pvSessionRec.mxSessionStatus = "ERROR";
				pvSessionRec.mxDescription = "WONode of unknown hierarchical status. WO: " + getWoNum();
			}
			pvSessionRec.pvUser_id = pvSession.getUserInfo().getLoginUserName();
			pvSessionRec.mxCreated = mxCreated;
			pvSessionRec.mxSiteId = mxSiteId;
			pvSessionRec.mxOrgId = mxOrgId;
			// Database label in the form "url@dbname", built from the run's connection settings.
			pvSessionRec.psspvprimdbname = ri.getPvUrl() + "@" + ri.getPvDBName();
			
			try {

				// Cost fields are copied for every record except the EXP_PROJ one. Any exception
				// while reading them is ignored, and those fields stay as PvSessionRec holds them.
				if (!mxSessionStatus.equalsIgnoreCase("EXP_PROJ")) {

					pvSessionRec.pvEst_lab_hrs = String.valueOf(woMbo.getDouble("ESTLABHRS"));

					pvSessionRec.pvEst_lab_cost = String.valueOf(woMbo.getDouble("ESTLABCOST"));

					pvSessionRec.pvEst_tool_cost = String.valueOf(woMbo.getDouble("ESTTOOLCOST"));

					pvSessionRec.pvEst_mat_cost = String.valueOf(woMbo.getDouble("ESTMATCOST"));

					pvSessionRec.pvEst_serv_cost = String.valueOf(woMbo.getDouble("ESTSERVCOST"));
					pvSessionRec.pvAct_lab_hrs = String.valueOf(woMbo.getDouble("ACTLABHRS"));

					pvSessionRec.pvAct_lab_cost = String.valueOf(woMbo.getDouble("ACTLABCOST"));

					pvSessionRec.pvAct_tool_cost = String.valueOf(woMbo.getDouble("ACTTOOLCOST"));

					pvSessionRec.pvAct_mat_cost = String.valueOf(woMbo.getDouble("ACTMATCOST"));

					pvSessionRec.pvAct_serv_cost = String.valueOf(woMbo.getDouble("ACTSERVCOST"));
				}
			}catch (Exception e){
				
			}

			if (!pvSessionRec.insert(out, pvSession)) {
				return false;
			}
		} catch (RemoteException e) {
			out.error("WOTreeNode.insertWoNodeForExport()", "Failed to add new object PVSESSION record");
			return false;
		}
		return true;
	}
	public boolean isLeafNode() {
		return bLeafNode;
	}
	public boolean isRootNode() {
		return bRootNode;
	}
	public boolean isTaskNode() {
		return bTask;
	}
	/**
	 * True only for a leaf that is also a task.
	 */
	public boolean isTerminalTaskNode() {
		if (isLeafNode() && isTaskNode())
			return true;
		else
			return false;
	}
	public boolean isMileStone() {
		if (bStartMileStone || bFinishMileStone)
			return true;
		else
			return false;
	}
	public boolean hasStartMileStone() {
		return bHasStartMileStone;
	}
	public boolean hasFinishMileStone() {
		return bHasFinishMileStone;
	}
	/**
	 * True for any node that is neither a task nor a milestone, which includes root and summary
	 * nodes that are not tasks.
	 */
	public boolean isWbsNode() {
		if (isTaskNode()) {
			return false;
		} else if (isMileStone())
			return false;
		else
			return true;
	}
	public boolean isStartMileStone() {
		return bStartMileStone;
	}
	public boolean isFinishMileStone() {
		return bFinishMileStone;
	}
	public boolean hasTaskChild() {
		return bHasTaskChild;
	}
	public void setPvProjectId(String pvProjectId) {
		iPvProjectId = pvProjectId;

	}

	/**
	 * Prefixes the given name with the Mbo's WONUM and caps the result at 100 characters, for
	 * example "1001: Plant shutdown". It needs woMbo.
	 */
	public void setPvProjShortName(String pvShortName) throws RemoteException, MXException {
		String work = woMbo.getString("wonum") + ": " + pvShortName;
		sPvProj_short_name = (work.length() <= 100 ? work : work.substring(0, 100));
	}

	/**
	 * Marking a node as a milestone also clears its root flag, so toString and the session status
	 * treat it as a milestone.
	 */
	public void setNodeAsStartMileStone() {
		bRootNode = false;
		bStartMileStone = true;

	}

	public void setNodeAsFinishMileStone() {
		bRootNode = false;
		bFinishMileStone = true;

	}

	public void setHasStartMileStone() {
		bHasStartMileStone = true;
	}
	public void setHasFinishMileStone() {
		bHasFinishMileStone = true;
	}
	public void setNodeAsRoot() {
		bRootNode = true;
	}
	public void unSetNodeAsRoot() {
		bRootNode = false;
	}
	/**
	 * A terminal node is always a leaf; this call also forces the task flag on, and
	 * setAsTerminalWbsNode forces it off.
	 */
	public void setAsTerminalTaskNode() {
		bLeafNode = true;
		bTask = true;
	}
	public void setAsTerminalWbsNode() {
		bLeafNode = true;
		bTask = false;
	}
	/**
	 * Only stores the given id as the project id; the task flag is not changed.
	 */
	public void setNodeAsTask(String iPvPovId) {
		iPvProjectId = iPvPovId;
	}
	public void setNodeAsLeaf() {
		bLeafNode = true;
	}
	public void setNodeAsFirstTask() {
		bFirstTask = true;
	}
	public void setHasTaskChild() {
		bHasTaskChild = true;
	}
	public void setParentNode(WOTreeNode woParent) {
		this.woParent = woParent;
	}
	public void setRootNode(WOTreeNode woRoot) {
		this.woRoot = woRoot;
	}
	public void setPvWbsId(String iPvWbsId) {
		this.iPvWbsId = iPvWbsId;
	}
	public void setPvRootWbsId(String iPvRootWbsId) {
		this.iPvRootWbsId = iPvRootWbsId;
	}
	public void setPvTaskId(String iPvTaskId) {
		this.iPvTaskId = iPvTaskId;
	}
	public void setCreatedDate(Date mxCreated) {
		this.mxCreated = mxCreated;
	}
	public MboRemote getWoMbo() {
		return woMbo;
	}
	public int getBranchLevel() {
		return iBranchLevel;

	}
	public String getWoNum() {
		return mxWoNum;
	}
	public String getTruncatedWoNum() {
		return pvWoNum;
	}
	public String getPvProjectShortName() {
		return sPvProj_short_name;
	}
	/**
	 * Always the root's project id, whatever this node holds itself.
	 */
	public String getPvProjectId() {
		return getRootNode().iPvProjectId;
	}
	public String getPvWbsId() {
		return iPvWbsId;
	}
	public String getPvRootWbsId() {
		return iPvRootWbsId;
	}
	public String getPvTaskId() {
		return iPvTaskId;
	}
	public String getDescription() {
		return mxWoDescription;
	}
	public WOTreeNode getParentNode() {
		return woParent;
	}
	public WOTreeNode getRootNode() {
		return woRoot;
	}
	public Date getCreatedDate() {
		return mxCreated;
	}
	/**
	 * The label is chosen in the order ROOT, SMS, FMS, TASK for a leaf task, WBS-T for any other
	 * leaf, and WBS. The indent shows the node's depth in trace output.
	 */
	public String toString() {
		if (isRootNode()) {
			return "ROOT:  wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_project_id=" + iPvProjectId + " pvRootWbsId=" + iPvRootWbsId + " pv_wbs_id=" + iPvWbsId;
		} else if (isStartMileStone()) {
			return "SMS:   wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_wbs_id=" + iPvWbsId + " pv_task_id=" + iPvTaskId;
		} else if (isFinishMileStone()) {
			return "FMS:   wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_wbs_id=" + iPvWbsId + " pv_task_id=" + iPvTaskId;
		} else if (isLeafNode() && isTaskNode()) {
			return "TASK:  wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_task_id=" + iPvTaskId;
		} else if (isLeafNode()) {
			return "WBS-T: wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_wbs_id=" + iPvWbsId;
		} else {
			return "WBS:   wonum=" + sBranchLevelIndent + mxWoNum + ": " + mxWoDescription + " pv_wbs_id=" + iPvWbsId;
		}
	}
	/**
	 * Writes the root's session records, or updates its WBS. A new export that reuses an existing
	 * project inserts one EXP_ROOT record. Without reuse, an EXP_PROJ record and then an EXP_ROOT
	 * record are inserted, with mxSessionStatus changed before each call because
	 * insertWoNodeForExport reads it. Overwrite inserts EXP_ROOT, and update mode without
	 * overwrite runs updateRootWbs. The method returns true whatever those calls report.
	 */
	public boolean insertRootWbs(PVLog out, MXSession mxSession, DBABuildRI ri, PVSessionSetRemote pvSession) throws RemoteException {

		ri.initTransactions();
		ri.stopAtFirstError(true);
		out.write("WOTreeNode.insertRootWbs() START Wonum: " + getWoNum() + " Decription: " + getDescription() + " PVProjectId: " + getPvProjectId(), 9);
		// isRootUpdate reads the root's update flag while isUpdate further down reads this node's
		// own flag; on the root they are the same value.
		if (!isRootUpdate() && !isOverwrite()) {
			if (reUseProject()) {
				mxSessionStatus = "EXP_ROOT";
				out.trace("WOTreeNode.insertRootWbs(1) EXP_ROOT: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
				insertWoNodeForExport(out, pvSession, false, ri);
			} else if (!reUseProject()) {
				mxSessionStatus = "EXP_PROJ";
				out.trace("WOTreeNode.insertRootWbs(2) EXP_PROJ: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
				// The EXP_PROJ record is written first. Because mxSessionStatus is EXP_PROJ during
				// that call, this record carries no cost fields.
				insertWoNodeForExport(out, pvSession, false, ri);

				mxSessionStatus = "EXP_ROOT";
				out.trace("WOTreeNode.insertRootWbs(3) EXP_PROJ: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
				insertWoNodeForExport(out, pvSession, false, ri);
			}
		} else if (isOverwrite()) {
			mxSessionStatus = "EXP_ROOT";
			out.trace("WOTreeNode.insertRootWbs(4) EXP_ROOT: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
			insertWoNodeForExport(out, pvSession, false, ri);
		} else if (isUpdate()) {
			updateRootWbs(out, ri);
		}
		return true;

	}
	/**
	 * Runs one UPDATE_WBS_ROOT transaction at once, selecting the WBS by this node's WBS id and
	 * setting its description. An empty description is refused before anything runs. It returns
	 * false on refusal or on a failed execution.
	 */
	private boolean updateRootWbs(PVLog out, DBABuildRI ri) throws RemoteException {

		ri.initTransactions();
		ri.stopAtFirstError(true);
		Transaction updateRec = new Transaction("UPDATE_WBS_ROOT", 5, 7);
		updateRec.buildMap(PvTransactionMap.objectMap_UpdateWbsRoot, PvTransactionMap.attributeMap_UpdateWbsRoot, null);
		updateRec.selectUsingPvId(getPvWbsId());
		updateRec.resetValueSet(getDescription());
		if ((getDescription() == null) || (getDescription().equals(""))) {
			out.error("RootWBS.NoDescription", updateRec.toString());
			return false;
		}

		ri.put(updateRec);
		if (!ri.execTransactions()) {
			out.error("RootWBS.UnableToUpdate", ri.getFirstTransactionWithException().toString());
			return false;
		}
		out.trace("WOTreeNode.updateRootWbs() Root WBS Updated successfully: " + getDescription() + " iPvRootWbsId: " + iPvRootWbsId);

		return true;

	}
	/**
	 * Creates this node's WBS in Primavera, or updates it when the node already exists there and
	 * the root is in update mode. The transaction runs at once, and the id in its result row
	 * becomes this node's WBS id, which child nodes then read as their parent id. SyncFields then
	 * adds the mapped work order fields for that id, and only a newly inserted WBS gets a session
	 * record.
	 */
	public boolean insertWbs(PVLog out, DBABuildRI ri, MboSetRemote activitySet, PVSessionSetRemote pvSession) throws RemoteException {
		boolean managedWbs = false;
		// managedWbs is true only for an existing node in an update run; an existing node outside
		// update mode takes the insert path.
		if (!existsInPrimavera())
			managedWbs = false;
		else if (isRootUpdate())
			managedWbs = true;

		Transaction wbsRec = null;

		String thisDescription = getDescription();
		if (managedWbs) {

			wbsRec = new Transaction("UPDATE_WBS", 5, 7);
			// With update option 1, or option 3 with descriptions excluded, the attribute map
			// without a description is chosen, and the description value is also left out below,
			// so the map and the values line up.
			if ((ri.getUpdateOption() == 3 && ri.isUpdateExcludeDesc()) || ri.getUpdateOption() == 1)
				wbsRec.buildMap(PvTransactionMap.objectMap_UpdateWbs, PvTransactionMap.attributeMap_UpdateWbs_ExcludeDescription, null);
			else
				wbsRec.buildMap(PvTransactionMap.objectMap_UpdateWbs, PvTransactionMap.attributeMap_UpdateWbs, null);

			// Values are appended in the order parent WBS id, project id, short name, then the
			// description when it is included.
			wbsRec.resetValueSet(getParentNode().getPvWbsId());
			wbsRec.addValueSet(getRootNode().getPvProjectId());

			wbsRec.selectUsingPvId(getPvWbsId());

		} else {

			out.write("WOTreeNode.insertWbs() START Wonum: " + getWoNum() + " Decription: " + getDescription(), 9);

			wbsRec = new Transaction("INSERT_WBS", 6, 7);
			wbsRec.buildMap(PvTransactionMap.objectMap_InsertWbs, PvTransactionMap.attributeMap_InsertWbs, null);
			wbsRec.resetValueSet(getParentNode().getPvWbsId());
			wbsRec.addValueSet(getRootNode().getPvProjectId());
		}

		wbsRec.addValueSet(pvWoNum);
		if (!managedWbs) {
			wbsRec.addValueSet(thisDescription);
		} else if (!((ri.getUpdateOption() == 3 && ri.isUpdateExcludeDesc()) || ri.getUpdateOption() == 1)) {
			wbsRec.addValueSet(thisDescription);
		}
		// The description is checked only after the values are built, so the logged transaction
		// shows exactly what would have been sent.
		if ((thisDescription == null) || (thisDescription.equals(""))) {
			out.error("WOTreeNode.insertWbs(3)", wbsRec.toString());
			return false;
		}
		// The batch is reset and set to stop at the first error before this single transaction is
		// queued and run.
		ri.initTransactions();
		ri.stopAtFirstError(true);
		ri.put(wbsRec);

		if (!ri.execTransactions()) {
			out.error("WOTreeNode.insertWbs(1)", ri.getFirstTransactionWithException().toString());
			return false;
		}
		// A result row supplies the new or updated WBS id; an SQLException while reading it ends
		// the method with false, before the map sync and the session record.
		if (ri.next()) {
			try {
				setPvWbsId(ri.getId());

				out.write("WOTreeNode.insertWbs() FINISH Wonum: " + getWoNum() + " Decription: " + getDescription(), 9);
			} catch (SQLException sqle) {
				return false;
			}
		}

		// A failed field sync is only logged; the WBS stays in place and the method still returns
		// true.
		if (map.exportMap(ri, activitySet, woMbo, getPvWbsId())) {
			out.write("WOTreeNode.insertWbs() MAP Sync OK for WBS / WORKORDER.  PvTaskId:" + getPvWbsId(), 9);
		} else {
			out.write("WOTreeNode.insertWbs() MAP Sync FAILED for WBS / WORKORDER. PvTaskId:" + getPvWbsId(), 1);
		}
		out.trace("WOTreeNode.insertWbs(1) Wonum: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
		// An updated WBS already has its session row, so only a new one gets a record.
		if (!managedWbs) {
			insertWoNodeForExport(out, pvSession, false, ri);
		}

		return true;
	}

	/**
	 * Nulls slots 0 to 99. The parameter arrays created in this class all have exactly 100 slots.
	 */
	private void clearParameters(Object[] parameterList) {
		for (int i = 0; i < 100; i++) {
			parameterList[i] = null;
		}
	}

	


	/**
	 * Builds the transactions for one activity and everything attached to it. A milestone gets a
	 * single INSERT_MILESTONE. Any other node gets INSERT_TASK, or, for a managed node (existing
	 * in Primavera with the root in update mode), its old children are deleted and an UPDATE_TASK
	 * runs at once. Labor, craft and tool assignments, expenses, labor cost, priority codes and
	 * PO/PR constraint activities are then added to TransactionMaps in transMapSet, with
	 * predecessor links in logicbatch, for the caller to run. It returns false at the first step
	 * that fails.
	 */
	public boolean insertTask(PVLog out, DBABuildRI ri, MXSession mxSession, MboSetRemote jobSet, MboSetRemote activitySet, PVSessionSetRemote pvSession, TransactionMapSet transMapSet, TransactionSet logicbatch, String[] pvRoleResIds) throws RemoteException, MXException {

		Object[] parameterList = new Object[100];
		String iPrimaryResourceId = null;
		boolean bPrimeLaborAssigned = false;
		boolean calendarExport = PVProperties.bExportCalendar;
		PVResource activityResources = new PVResource(mxSession, pvVersion, ri.excludeLaborResource(), calendarExport);
		Transaction insertRec = null;
		Transaction updateRec = null;
		String thisDescription = getDescription();
		boolean managed = false;
		boolean makeCache = true;
		// Local map that collects this activity's transactions; it hides the SyncFields field of
		// the same name, which is reached below as this.map.
		TransactionMap map = new TransactionMap();
		// The ids arrive in the order labor role, labor resource, tool resource.
		String PvLaborRoleId = pvRoleResIds[0];
		String PvLaborRsrcId = pvRoleResIds[1];
		String PvToolRsrcId = pvRoleResIds[2];
		
		try {
			// Once the save cache holds any rows, resource lookups are told not to build it again.
			if (pvSaveCacheSetRemote.count() > 0)
				makeCache = false;
		} catch (MXException mxe) {
			out.error("GeneralError", "WOTreeNode.insertTask() Failed to get WorkOrder Mbo\n" + mxe.toString());
			return false;
		}
		int frqDays = PVProperties.frqDays;
		// The calendar is resolved once per call and reused by the task and constraint activities;
		// an empty calendar number gives null.
		String calendarId = getPVCalendarId(out, ri, mxCalendar, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, mxSession, null, makeCache, frqDays);
		String parentId = null;
		String parentObjectId = null;
		// When every work order becomes an activity, activities sit directly under the project;
		// otherwise they sit under the parent node's WBS.
		if (ri.isPvWoToAct()) {
			parentId = this.getPvProjectId();
			parentObjectId = parentId;
			out.trace("WOTreeNode.insertTask() isPvWoToAct()=true: parentObjectId: " + parentObjectId);
		} else {
			WOTreeNode parentNode = getParentNode();

			if (parentNode == null) {
				out.trace("WOTreeNode.insertTask() parentNode is NULL ");
			} else
				out.trace("WOTreeNode.insertTask() parentNode wonum=" + parentNode.getWoNum() + " pvWbsId=" + parentNode.getPvWbsId() + " pvTaskId=" + parentNode.getPvTaskId());

			parentId = parentNode.getPvWbsId();
			parentObjectId = parentId;
			out.trace("WOTreeNode.insertTask() isPvWoToAct()=false: parentObjectId: " + parentObjectId);
		}
		
		// A node missing from Primavera is always built new. In an update run this branch also
		// copies the root's project id onto the node, sets its short name through
		// setPvProjShortName, and traces every entry of the activity table.
		if (!existsInPrimavera()) {

			if (isRootUpdate()) {
				out.trace("WOTreeNode.insertTask() UPDATE: found new Workorder not already exported to Primavera Wonum: " + getWoNum() + " for PvProjectId=" + getPvProjectId());
				setPvProjectId(getPvProjectId());
				setPvProjShortName(getPvProjectShortName());
				Enumeration activityIdTabEnum = getPvActivityIdTab().elements();
				while (activityIdTabEnum.hasMoreElements()) {
					ExportedActivity ep1 = (ExportedActivity) activityIdTabEnum.nextElement();
					String epPv = new String(ep1.getPvObjectId());
					String epMx = new String(ep1.getWonum());
					boolean epFound = ep1.isFound();
					out.trace("WOTreeNode.insertTask() ACTIVITY_TAB: mxWonum=" + epMx + " pvParentObjId=" + epPv + " found=" + epFound);
				}

			}
			managed = false;
		} else if (isRootUpdate()) {
			managed = true;
		}

		ri.initTransactions();
		ri.stopAtFirstError(true);

		// Milestones are handled completely here. The !isMileStone block below is skipped for
		// them, so they get no resources, costs, codes or constraints.
		if (isStartMileStone() || isFinishMileStone()) {
			if (ri.excludeMileStones()) {
				out.trace("WOTreeNode.insertTask() All MILESTONEs are excluded for WO: " + getWoNum());
			} else {

				// Milestone dates come from the parent: its target start, and its target finish,
				// which falls back to the target start when the parent has none.
				Date startMileStone = getParentNode().mxTargetStart;
				Date finishMileStone = getParentNode().mxTargetFinish;
				if (isStartMileStone()) {
					// The id is S- or F- plus pvWoNum, for example S-123, and the activity type is
					// looked up for STARTMS or FINISHMS.
					parameterList[0] = "S-" + pvWoNum;
					parameterList[2] = PvValue.lookupPvValue(woMbo, out, "ACTIVITYTYPE", "STARTMS");
				} else {
					parameterList[0] = "F-" + pvWoNum;
					parameterList[2] = PvValue.lookupPvValue(woMbo, out, "ACTIVITYTYPE", "FINISHMS");
				}
				parameterList[1] = getDescription();
				if (startMileStone != null) {
					parameterList[3] = startMileStone;
				} else
					parameterList[3] = null;
				if (finishMileStone != null) {
					parameterList[4] = finishMileStone;
				} else
					parameterList[4] = startMileStone;
				parameterList[5] = parentObjectId;
				Transaction milestoneTran = new Transaction("INSERT_MILESTONE", 6, 7);
				milestoneTran.buildMap(PvTransactionMap.objectMap_InsertMilestone, PvTransactionMap.attributeMap_InsertMilestone, null);
				// Slots 0 to 5 are the ones set above: id, name, type, start, finish and parent.
				milestoneTran.buildValueSet(parameterList, 5);

				map.setActivityTrans(milestoneTran);
				transMapSet.add(map);
			}
		} else {
			// A managed node that is being rebuilt first deletes its old children at once, so that
			// the assignments and constraints queued below do not add to stale ones. Expenses and
			// assignments are kept when costs are excluded from the update.
			if (managed && ri.getUpdateOption() != 1) {
				if (!ri.isUpdateExcludeCost()) {

					Transaction actExpRec = new Transaction("DELETE_ACTIVITY_EXPENSE", 5, 7);
					actExpRec.buildMap(PvTransactionMap.objectMap_DeleteActivityExpense, PvTransactionMap.attributeMap_DeleteActivityExpense, null);
					actExpRec.selectUsingPvId(getPvTaskId());
					ri.put(actExpRec);

					Transaction actAssign = new Transaction("DELETE_RESOURCE_ASSIGNMENTS", 5, 7);
					actAssign.buildMap(PvTransactionMap.objectMap_DeleteResourceAssignment, PvTransactionMap.attributeMap_DeleteResourceAssignment, null);
					actAssign.selectUsingPvId(getPvTaskId());
					ri.put(actAssign);
				}

				// Unlike the other deletes, the purchase constraint deletes pass the work order
				// number as a map parameter and select by project id rather than by task id.
				String[] paramList = new String[100];
				paramList[0] = getWoNum();

				Transaction pconstraintlogicTran = new Transaction("DELETE_PO_CONSTRAINT", 5, 7);
				pconstraintlogicTran.buildMap(PvTransactionMap.objectMap_DeletePurchasingConstraints, PvTransactionMap.attributeMap_DeletePurchasingConstraints, paramList);
				pconstraintlogicTran.selectUsingPvId(getPvProjectId());
				ri.put(pconstraintlogicTran);

				Transaction acitivityCodeTran = new Transaction("DELETE_ACTIVITY_CODE", 5, 7);
				acitivityCodeTran.buildMap(PvTransactionMap.objectMap_DeleteActivityCode, PvTransactionMap.attributeMap_DeleteActivityCode, null);
				acitivityCodeTran.selectUsingPvId(getPvTaskId());
				ri.put(acitivityCodeTran);

				String[] paramList1 = new String[100];
				paramList1[0] = getWoNum();

				insertRec = new Transaction("DELETE_PR_CONSTRAINT", 5, 7);
				insertRec.buildMap(PvTransactionMap.objectMap_DeleteRequisitionsConstraints, PvTransactionMap.attributeMap_DeleteRequisitionsConstraints, paramList1);
				insertRec.selectUsingPvId(getPvProjectId());
				ri.put(insertRec);

				// The deletes are committed before anything new is queued; a failure rolls them
				// back and ends the method.
				if (!ri.execTransactions()) {
					ri.rollback();
					out.error("WOTreeNode.insertTask(14)", ri.getFirstTransactionWithException().toString());
					return false;
				}
				ri.commit();
			}
			// The activity itself is rebuilt unless a managed node is being updated with option 1.
			if (ri.getUpdateOption() != 1 || !managed) {
				ri.initTransactions();
				ri.stopAtFirstError(true);
				parameterList[0] = pvWoNum;
				parameterList[1] = getDescription();
				// A lead craft is resolved to a Primavera resource, created through the resource
				// caches when it has no id yet. The flag is set as soon as the craft is found,
				// even if no id comes back.
				if ((mxLeadCraft != null) && (!mxLeadCraft.equals(""))) {
					out.trace("WOTreeNode.insertTask() mxLeadCraft1 " + mxLeadCraft);
					activityResources.initialisePrimaryResource(out, pvResources, mxSession, mxLeadCraft);
					PVLabor leadCraft = activityResources.getPrimaryResource();
					if (leadCraft != null) {
						out.trace("WOTreeNode.insertTask() leadCraft1 " + leadCraft);
						iPrimaryResourceId = leadCraft.getPvId();
						out.trace("WOTreeNode.insertTask() iPrimaryResourceId " + iPrimaryResourceId);
						if (iPrimaryResourceId == null || iPrimaryResourceId.equals("")) {
							iPrimaryResourceId = leadCraft.getAndConditionallyPopulatePvResource(out, ri, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, null, mxSession, null, makeCache, frqDays);
							out.trace("WOTreeNode.insertTask() leadCraft2 " + leadCraft);
						}
						bPrimeLaborAssigned = true;
					}
				}
				if (managed) {
					buildParameterListForActivityOnlyUpdate(out, parameterList, iPvTaskId, iPrimaryResourceId, calendarId, bPrimeLaborAssigned, "TASK", ri);
				} else {
					buildParameterListForActivity(out, parameterList, iPvTaskId, iPrimaryResourceId, calendarId, bPrimeLaborAssigned, "TASK");
				}
				// Slot 20 is overwritten with the parent object id; the builders had put this
				// node's task id there.
				parameterList[20] = parentObjectId;

				String[] objectMap_InsertTask_WithSynch = null;
				String[][] attributeMap_InsertTask_WithSynch = null;
				if ((thisDescription == null) || (thisDescription.equals(""))) {
					out.error("WOTreeNode.insertTask(8)", this.toString());
					return false;
				}

				// A managed update runs at once. It sends slots up to 19, appends the WBS parent
				// from slot 20 unless activities hang under the project, selects by task id, and
				// lets SyncFields add the mapped fields.
				if (managed) {

					objectMap_InsertTask_WithSynch = PvTransactionMap.objectMap_UpdateTask;
					attributeMap_InsertTask_WithSynch = PvTransactionMap.attributeMap_UpdateTask;

					updateRec = new Transaction("UPDATE_TASK", 5, 7);
					updateRec.buildMap(objectMap_InsertTask_WithSynch, attributeMap_InsertTask_WithSynch, null);
					updateRec.buildValueSet(parameterList, 19);
					if (!ri.isPvWoToAct())
						updateRec.appendMapAndValue(new String[] { "", "", "WBSObjectId", "Id", "" }, parameterList[20]);
					updateRec.selectUsingPvId(getPvTaskId());
					this.map.constructMapforActivity(updateRec, activitySet, woMbo);

					ri.put(updateRec);
					if (!ri.execTransactions()) {
						out.error("WOTreeNode.insertTask(1)", ri.getFirstTransactionWithException().toString() + "\n" + this.toString());
						ri.rollback();
						return false;
					}

					// A result row replaces the task id, so the assignments and codes built below
					// point at the updated activity.
					if (ri.next()) {
						try {
							out.write("WOTreeNode.insertTask(): Update task: " + ri.getId(), 9);
							setPvTaskId(ri.getId());

						} catch (SQLException e) {
							out.error("GeneralError", "WOTreeNode.insertTask() Error when set TaskId\n" + e.getMessage());
							e.printStackTrace();
							return false;
						}
					}
				} else {
					// A new activity is only queued in the local map, with the attribute map
					// chosen by whether it sits under the project or under a WBS, and values up to
					// slot 24.
					objectMap_InsertTask_WithSynch = PvTransactionMap.objectMap_InsertTask;

					if (ri.isPvWoToAct())
						attributeMap_InsertTask_WithSynch = PvTransactionMap.attributeMap_InsertProjectTask;

					else
						attributeMap_InsertTask_WithSynch = PvTransactionMap.attributeMap_InsertTask;

					Transaction WbsIns = new Transaction("INSERT_TASK", 6, 7);
					WbsIns.buildMap(objectMap_InsertTask_WithSynch, attributeMap_InsertTask_WithSynch, null);
					WbsIns.buildValueSet(parameterList, 24);

					this.map.constructMapforActivity(WbsIns, activitySet, woMbo);
					map.setActivityTrans(WbsIns);

					out.write("WOTreeNode.insertTask() Construct insert ACTIVITY Transaction and its Map transaction:" + WbsIns.toString(), 9);

				}
			}
		}
		if (!isMileStone()) {
			if (ri.getUpdateOption() != 1 || !managed) {
				Vector PlanedWorklabor = null;
				// Without a job set, planned labor comes from the work order cache keyed by WONUM;
				// with one, it comes from the PM tree cache keyed by JPNUM. A key that is not
				// cached gives null and is skipped.
				if (jobSet == null)
					PlanedWorklabor = getWpLaborList(out, getWoNum(), jobSet);
				else
					PlanedWorklabor = getWpLaborList(out, getWoMbo().getString("JPNUM"), jobSet);

				if (PlanedWorklabor != null) {
					activityResources.initialisePlannedLabor(out, pvResources, PlanedWorklabor, mxSession, PvLaborRoleId, PvLaborRsrcId, jobSet, this);

				}

				// Actual labor transactions are added only when the labor-transaction option is on
				// and no job set is used.
				if (ri.isLaborTrans() && jobSet == null) {
					Vector LabTransList = getLabTransList(out, getWoNum());
					if (LabTransList != null) {
						activityResources.initialiseLabTrans(out, pvResources, LabTransList, mxSession, this);
					}
				}
				out.write("WOTreeNode.insertTask(): Start to construct labor/craft assignment for batch exporting.", 9);

				if (!insertLaborCraftAssignment(ri, activityResources.getLaborList(), parameterList, out, mxSession, null, makeCache, frqDays, PvLaborRoleId, PvLaborRsrcId, map, ri)) {
					out.write("WOTreeNode.insertTask(): Insert labor/craft assignment failed.", 1);
					return false;
				}
				Vector PlanedWorktool = null;
				if (jobSet == null)
					PlanedWorktool = getWpToolList(out, this.getWoNum(), jobSet);
				else
					PlanedWorktool = getWpToolList(out, this.getWoMbo().getString("JPNUM"), jobSet);

				if (PlanedWorktool != null) {
					activityResources.initialisePlannedTool(out, PlanedWorktool, mxSession, PvToolRsrcId);
				}
				// Actual tool usage is added for every work order node, with no option check.
				if (jobSet == null) {
					Vector ToolTransList = getToolTransList(out, this.getWoNum());
					if (ToolTransList != null) {
						activityResources.initialiseActualTool(out, ToolTransList, mxSession);
					}
				}
				out.write("WOTreeNode.insertTask(): Start to construct tool assignment for batch exporting.", 9);
				if (!insertToolAssignment(ri, activityResources.getToolList(), parameterList, out, mxSession, null, makeCache, frqDays, map)) {
					out.write("WOTreeNode.insertTask(): Insert tool assignment failed.", 1);
					return false;
				}
				out.write("WOTreeNode.insertTask() construct PVSession record. ", 9);

				// A new node gets a session record, except the root when activities sit under the
				// project: there the root's EXP_PROJ and EXP_ROOT records are added through
				// insertRootWbsbyBatch. A managed node gets one only when the activity table has
				// no entry for its work order number.
				if (managed == false) {
					if (!ri.isPvWoToAct()) {
						map.addSessionRec(constructSessionRecforActivity(out, pvSession, false, ri));
					} else if (!isRootNode()) {
						map.addSessionRec(constructSessionRecforActivity(out, pvSession, false, ri));
					} else
						insertRootWbsbyBatch(out, ri.isPvWoToAct(), pvSession, map.getSessionRec());
				} else if ((ExportedActivity) getPvActivityIdTab().get(getWoNum()) == null) {
					map.addSessionRec(constructSessionRecforActivity(out, pvSession, false, ri));
				}
			}
			// Expenses go on the activity when cost option is 3, or when every work order is an
			// activity, provided costs are not excluded and cost option is not 1. Example: option
			// 2 in a WBS export adds nothing here.
			if ((ri.getCostOption() == 3 || ri.isPvWoToAct()) && !ri.isUpdateExcludeCost() && ri.getCostOption() != 1) {
				String laborId = (getThisWOTree() != null ? getThisWOTree().getPVAPI() : getThisPMTree().getPVAPI()).getMAXLABORId();
				if (managed == false) {
					insertExpense(SummarycostVec, parameterList, map, transMapSet, ri, null);
					if (ri.isLaborTrans() == false)// insert labor resource cost
					{
						// Labor cost goes on as one resource assignment only when actual labor
						// cost (slot 6) or actual hours (slot 5) are positive and labor
						// transactions are not exported.
						if (Double.parseDouble(SummarycostVec.get(6).toString()) > 0 || Double.parseDouble(SummarycostVec.get(5).toString()) > 0) {
							addTransForResource(SummarycostVec, parameterList, map, transMapSet, laborId, null, ri.getCostOption());
						}
					}
				} else if (!ri.isUpdateExcludeCost()) {
					// The existing task id is taken from the first session row whose MX_WONUM
					// equals pvWoNum with status EXP_TASK, falling back to this node's id. Old
					// expenses and assignments are then deleted and committed before the new ones
					// are queued.
					String pvTaskId = this.getPvTaskId();
					PVSessionSetRemote pvUpdateSetRemote = pvSession;

					for (int i = 0; i < pvUpdateSetRemote.count(); i++) {
						MboRemote pvSessionRec = pvUpdateSetRemote.getMbo(i);
						if (pvSessionRec.getString("MX_WONUM").equalsIgnoreCase(pvWoNum) && pvSessionRec.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_TASK")) {
							pvTaskId = pvSessionRec.getString("PV_TASK_ID");
							break;
						}
					}
					if (pvTaskId != null) {
						Transaction delactExpRec = new Transaction("DELETE_ACTIVITY_EXPENSE", 5, 7);
						delactExpRec.buildMap(PvTransactionMap.objectMap_DeleteActivityExpense, PvTransactionMap.attributeMap_DeleteActivityExpense, null);
						delactExpRec.selectUsingPvId(pvTaskId);
						ri.put(delactExpRec);

						Transaction delactAssign = new Transaction("DELETE_RESOURCE_ASSIGNMENTS", 5, 7);
						delactAssign.buildMap(PvTransactionMap.objectMap_DeleteResourceAssignment, PvTransactionMap.attributeMap_DeleteResourceAssignment, null);
						delactAssign.selectUsingPvId(pvTaskId);
						ri.put(delactAssign);
						if (!ri.execTransactions()) {
							ri.rollback();
							out.error("WOTreeNode.insertTask(14)", ri.getFirstTransactionWithException().toString());
							return false;
						}
						ri.commit();
					}
					insertExpense(SummarycostVec, parameterList, map, transMapSet, ri, null);
					if (ri.isLaborTrans() == false)// insert labor resource cost
					{
						if (Double.parseDouble(SummarycostVec.get(6).toString()) > 0 || Double.parseDouble(SummarycostVec.get(5).toString()) > 0)
							addTransForResource(SummarycostVec, parameterList, map, transMapSet, laborId, null, ri.getCostOption());
					}
				}
			}
			// The priority code transactions below are added to this same map object after it has
			// been put in the set.
			transMapSet.add(map);
			clearParameters(parameterList);

			if (jobSet == null && (!managed || ri.getUpdateOption() != 1)) {
				Hashtable activityCodeCache = getActivityCodeCache();
				// Keys are "WO Priority&" plus the priority padded to three digits, for example 5
				// gives "WO Priority&005" and 12 gives "WO Priority&012"; three or more characters
				// are left as they are. A key with no cached code is only traced.
				if (mxWOpriority != null && !"".equals(mxWOpriority)) {
					// pad one- and two-digit priorities to three digits to match the activity code key
					String workOrderPrimaPvValue = mxWOpriority;
					if (mxWOpriority.length() == 1)
						workOrderPrimaPvValue = "00" + workOrderPrimaPvValue;
					else if (mxWOpriority.length() == 2)
						workOrderPrimaPvValue = "0" + workOrderPrimaPvValue;
					String keyWO = "WO Priority&" + workOrderPrimaPvValue;
					String workOrderPriorityId = (String) activityCodeCache.get(keyWO);
					if (workOrderPriorityId != null && !"".equals(workOrderPriorityId)) {
						parameterList[0] = getPvTaskId();
						parameterList[1] = workOrderPriorityId;
						Transaction insertActivityCodeRec = new Transaction("INSERT_ACTIVITYCODE_ASSIGNMENT", 6, 7);
						insertActivityCodeRec.buildMap(PvTransactionMap.objectMap_InsertActivityCodeAssignment, PvTransactionMap.attributeMap_InsertActivityCodeAssignment, null);
						insertActivityCodeRec.buildValueSet(parameterList, 1);
						map.getCodeTransSet().add(insertActivityCodeRec);
					} else {
						out.trace("WOTreeNode.insertActivityCode(): Can not find the codeWO Priority:" + workOrderPrimaPvValue);
					}
				} else {
					// fall back to the parent's work order priority
					if (getParentNode().mxWOpriority != null && !"".equals(getParentNode().mxWOpriority)) {
						String workOrderPrimaPvValue = getParentNode().mxWOpriority;
						if (getParentNode().mxWOpriority.length() == 1)
							workOrderPrimaPvValue = "00" + workOrderPrimaPvValue;
						else if (getParentNode().mxWOpriority.length() == 2)
							workOrderPrimaPvValue = "0" + workOrderPrimaPvValue;
						String keyWO = "WO Priority&" + workOrderPrimaPvValue;
						String workOrderPriorityId = (String) activityCodeCache.get(keyWO);
						if (workOrderPriorityId != null && !"".equals(workOrderPriorityId)) {
							parameterList[0] = getPvTaskId();
							parameterList[1] = workOrderPriorityId;
							Transaction insertActivityCodeRec = new Transaction("INSERT_ACTIVITYCODE_ASSIGNMENT", 6, 7);
							insertActivityCodeRec.buildMap(PvTransactionMap.objectMap_InsertActivityCodeAssignment, PvTransactionMap.attributeMap_InsertActivityCodeAssignment, null);
							insertActivityCodeRec.buildValueSet(parameterList, 1);
							map.getCodeTransSet().add(insertActivityCodeRec);
						} else {
							out.trace("WOTreeNode.insertActivityCode(): Can not find the codeWO Priority:" + workOrderPrimaPvValue);
						}
					}
				}
				clearParameters(parameterList);
				// Asset priority uses the same padding and lookup with the key prefix "Asset
				// Priority&", again falling back to the parent.
				if (mxAssetpriority != null && !"".equals(mxAssetpriority)) {
					String AssetPrimaPvValue = mxAssetpriority;
					if (mxAssetpriority.length() == 1)
						AssetPrimaPvValue = "00" + AssetPrimaPvValue;
					else if (mxAssetpriority.length() == 2)
						AssetPrimaPvValue = "0" + AssetPrimaPvValue;
					String keyAsset = "Asset Priority&" + AssetPrimaPvValue;
					String AssetPriorityId = (String) activityCodeCache.get(keyAsset);
					if (AssetPriorityId != null && !"".equals(AssetPriorityId)) {
						parameterList[0] = getPvTaskId();
						parameterList[1] = AssetPriorityId;
						Transaction insertActivityCodeRec = new Transaction("INSERT_ACTIVITYCODE_ASSIGNMENT", 6, 7);
						insertActivityCodeRec.buildMap(PvTransactionMap.objectMap_InsertActivityCodeAssignment, PvTransactionMap.attributeMap_InsertActivityCodeAssignment, null);
						insertActivityCodeRec.buildValueSet(parameterList, 1);
						map.getCodeTransSet().add(insertActivityCodeRec);
					} else {
						out.trace("WOTreeNode.insertActivityCode(): Can not find the codeAsset Priority:" + AssetPrimaPvValue);
					}
				} else {
					// fall back to the parent's asset priority
					if (getParentNode().mxAssetpriority != null && !"".equals(getParentNode().mxAssetpriority)) {
						String AssetPrimaPvValue = getParentNode().mxAssetpriority;
						if (getParentNode().mxAssetpriority.length() == 1)
							AssetPrimaPvValue = "00" + AssetPrimaPvValue;
						else if (getParentNode().mxAssetpriority.length() == 2)
							AssetPrimaPvValue = "0" + AssetPrimaPvValue;
						String keyAsset = "Asset Priority&" + AssetPrimaPvValue;
						String AssetPriorityId = (String) activityCodeCache.get(keyAsset);
						if (AssetPriorityId != null && !"".equals(AssetPriorityId)) {
							parameterList[0] = getPvTaskId();
							parameterList[1] = AssetPriorityId;
							Transaction insertActivityCodeRec = new Transaction("INSERT_ACTIVITYCODE_ASSIGNMENT", 6, 7);
							insertActivityCodeRec.buildMap(PvTransactionMap.objectMap_InsertActivityCodeAssignment, PvTransactionMap.attributeMap_InsertActivityCodeAssignment, null);
							insertActivityCodeRec.buildValueSet(parameterList, 1);
							map.getCodeTransSet().add(insertActivityCodeRec);
						} else {
							out.trace("WOTreeNode.insertActivityCode(): Can not find the codeAsset Priority:" + AssetPrimaPvValue);
						}
					}
				}
			}

			// Purchase constraints are built only for work order trees, and only when the activity
			// is being rebuilt.
			if (jobSet == null) {
				if (!managed || ri.getUpdateOption() != 1) {
					if (ri.excludePOConstraints()) {
						out.write("WOTreeNode.insertTask() All Purchase Order Constraints are excluded for WO: " + getWoNum(), 9);
					} else {
						// Both settings are read per site: PSSPVPURCHASE 1 builds PO lines, 2
						// builds PR lines and 3 builds both; PSSPVPURCHCONTYPE gives the
						// constraint type.
						MaxVarServiceRemote vars = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
						String purchaseOption = vars.getString("PSSPVPURCHASE", woMbo.getString("SITEID"));
						String purchConType = vars.getString("PSSPVPURCHCONTYPE", woMbo.getString("SITEID"));
						if (purchaseOption.equalsIgnoreCase("1") || purchaseOption.equalsIgnoreCase("3")) {
							out.write("WOTreeNode.insertTask() START to construct PO for exporting. ", 9);
							String lineCodeId = null;
							Vector poLines = getPoLineList(out, getWoNum());
							if (poLines != null) {
								activityResources.initialisePOLine(out, poLines, mxSession);
							}
							PVPOLine pvPoLine;
							Enumeration poLineEnum = activityResources.getPOLineList().elements();
							while (poLineEnum.hasMoreElements()) {

								// Each PO line gets its own map holding a constraint activity and
								// its material cost.
								TransactionMap polinemap = new TransactionMap();
								pvPoLine = (PVPOLine) poLineEnum.nextElement();
								out.write("WOTreeNode.insertTask() Fetched " + pvPoLine, 9);

								ri.initTransactions();
								ri.stopAtFirstError(true);

								clearParameters(parameterList);

								// Clearing these node fields makes the builders send null
								// durations, percent and lead craft for the constraint activity.
								// They stay null on the node after this method returns.
								mxEstDuration = null;
								mxPcComplete = null;
								mxRemainDuration = null;
								mxLeadCraft = null;

								lineCodeId = null;
								// The activity id is "PO: " plus the line id and its name is
								// WONUM, " PO: " and the line description.
								parameterList[0] = "PO: " + pvPoLine.getId();
								parameterList[1] = getWoNum() + " PO: " + pvPoLine.mxDescription;

								if (managed) {

									buildParameterListForActivityOnlyUpdate(out, parameterList, iPvTaskId, lineCodeId, calendarId, bPrimeLaborAssigned, "TASK", ri);
								} else {
									buildParameterListForActivity(out, parameterList, iPvTaskId, lineCodeId, calendarId, bPrimeLaborAssigned, "TASK");
								}
								parameterList[20] = parentObjectId;
								
								// The purchase constraint type replaces slot 7. Its date is the
								// vendor delivery date, or the required date when that is missing,
								// and null for an as-late-as-possible constraint.
								parameterList[7] = "" + PvValue.lookupPvValue(woMbo, out, "PRIMECONSTRAINT", purchConType);
								if (!parameterList[7].toString().equalsIgnoreCase("AS_LATE_AS_POSSIBLE")) {
									parameterList[8] = (pvPoLine.vendeliveryDate != null) ? pvPoLine.vendeliveryDate : pvPoLine.reqdeliveryDate;
								} else {
									parameterList[8] = null;
								}
								String[][] attributeMap_Constraint = null;

								if (ri.isPvWoToAct())
									attributeMap_Constraint = PvTransactionMap.attributeMap_InsertProjectTask;
								else
									attributeMap_Constraint = PvTransactionMap.attributeMap_InsertTask;
								Transaction insertRec1 = new Transaction("INSERT_PURCHASING_CONSTRAINT", 6, 7);
								insertRec1.buildMap(PvTransactionMap.objectMap_InsertTask, attributeMap_Constraint, null);
								insertRec1.buildValueSet(parameterList, 24);
								out.trace("WOTreeNode.insertTask() Purchasing Constraint Executing Transaction:" + insertRec1);
								// A line without a description aborts the whole method with false,
								// although earlier lines are already in transMapSet.
								if ((pvPoLine.mxDescription == null) || (pvPoLine.mxDescription.equals(""))) {
									out.error("WOTreeNode.insertTask(9)", insertRec1.toString());
									return false;
								}
								polinemap.setActivityTrans(insertRec1);
								clearParameters(parameterList);
								// Material cost slots: 1 a name such as "PO: id(description)", 2
								// line cost, 3 unit cost, 4 zero, 5 line cost again.
								parameterList[0] = null;
								parameterList[1] = "PO: " + pvPoLine.getId() + "(" + pvPoLine.mxDescription + ")";
								parameterList[2] = new Double(pvPoLine.mxLineCost);
								parameterList[3] = new Double(pvPoLine.mxUnitCost);
								parameterList[4] = new Double(0);
								parameterList[5] = new Double(pvPoLine.mxLineCost);
								Transaction costTran = new Transaction("INSERT_MATERIAL_COST", 6, 7);

								costTran.buildMap(PvTransactionMap.objectMap_InsertMaterialCost, PvTransactionMap.attributeMap_InsertMaterialCost, null);
								costTran.buildValueSet(parameterList, 5);
								polinemap.getMaterialTransSet().add(costTran);

								transMapSet.add(polinemap);
								// The constraint activity becomes a finish-to-start predecessor
								// with zero lag. A managed task is referred to by its task id and
								// a new one by its WONUM; update option 1 or excluded logic under
								// option 3 skips the link.
								PvLogicRec pvLogic = new PvLogicRec();
								pvLogic.setPvLinkType("Finish to Start");
								pvLogic.setPvLag(0);

								if (managed) {
									if ((ri.getUpdateOption() == 3 && ri.isUpdateExcludeLogic()) || ri.getUpdateOption() == 1) {

										out.write("WOTreeNode.insertTask() Purchasing Constrainty logic data are excluded for WO: " + getWoNum(), 9);
									} else
										pvLogic.pvInsertPredLink(logicbatch, "PO: " + pvPoLine.getId(), getPvTaskId());
								} else
									pvLogic.pvInsertPredLink(logicbatch, "PO: " + pvPoLine.getId(), getWoNum());

							}
						}
						// PR lines follow exactly the PO steps above, with "PR: " ids and names.
						if (purchaseOption.equalsIgnoreCase("2") || purchaseOption.equalsIgnoreCase("3")) {
							out.write("WOTreeNode.insertTask() START to construct PR for exporting. ", 9);
							String lineCodeId = null;
							Vector prLines = getPrLineList(out, getWoNum());
							if (prLines != null) {
								activityResources.initialisePRLine(out, prLines, mxSession);
							}
							PVPRLine pvPrLine;
							Enumeration prLineEnum = activityResources.getPRLineList().elements();
							while (prLineEnum.hasMoreElements()) {

								TransactionMap prlinemap = new TransactionMap();
								pvPrLine = (PVPRLine) prLineEnum.nextElement();
								out.write("WOTreeNode.insertTask() Fetched " + pvPrLine, 9);

								ri.initTransactions();
								ri.stopAtFirstError(true);

								clearParameters(parameterList);

								mxEstDuration = null;
								mxPcComplete = null;
								mxRemainDuration = null;
								mxLeadCraft = null;

								lineCodeId = null;
								parameterList[0] = "PR: " + pvPrLine.getId();
								parameterList[1] = getWoNum() + " PR: " + pvPrLine.mxDescription;

								if (managed) {

									buildParameterListForActivityOnlyUpdate(out, parameterList, iPvTaskId, lineCodeId, calendarId, bPrimeLaborAssigned, "TASK", ri);
								} else {
									buildParameterListForActivity(out, parameterList, iPvTaskId, lineCodeId, calendarId, bPrimeLaborAssigned, "TASK");
								}
								parameterList[20] = parentObjectId;
								parameterList[7] = "" + PvValue.lookupPvValue(woMbo, out, "PRIMECONSTRAINT", purchConType);
								if (!parameterList[7].toString().equalsIgnoreCase("AS_LATE_AS_POSSIBLE")) {
									parameterList[8] = (pvPrLine.vendeliveryDate != null) ? pvPrLine.vendeliveryDate : pvPrLine.reqdeliveryDate;
								} else {
									parameterList[8] = null;
								}
								String[][] attributeMap_Constraint = null;

								if (ri.isPvWoToAct())
									attributeMap_Constraint = PvTransactionMap.attributeMap_InsertProjectTask;
								else
									attributeMap_Constraint = PvTransactionMap.attributeMap_InsertTask;
								Transaction insertRec1 = new Transaction("INSERT_PURCHASING_CONSTRAINT", 6, 7);
								insertRec1.buildMap(PvTransactionMap.objectMap_InsertTask, attributeMap_Constraint, null);
								insertRec1.buildValueSet(parameterList, 24);
								out.trace("WOTreeNode.insertTask() Purchasing Constraint Executing Transaction:" + insertRec1);
								if ((pvPrLine.mxDescription == null) || (pvPrLine.mxDescription.equals(""))) {
									out.error("WOTreeNode.insertTask(9)", insertRec1.toString());
									return false;
								}
								prlinemap.setActivityTrans(insertRec1);
								clearParameters(parameterList);
								parameterList[0] = null;
								parameterList[1] = "PR: " + pvPrLine.getId() + "(" + pvPrLine.mxDescription + ")";
								parameterList[2] = new Double(pvPrLine.mxLineCost);
								parameterList[3] = new Double(pvPrLine.mxUnitCost);
								parameterList[4] = new Double(0);
								parameterList[5] = new Double(pvPrLine.mxLineCost);
								Transaction costTran = new Transaction("INSERT_MATERIAL_COST", 6, 7);

								costTran.buildMap(PvTransactionMap.objectMap_InsertMaterialCost, PvTransactionMap.attributeMap_InsertMaterialCost, null);
								costTran.buildValueSet(parameterList, 5);
								prlinemap.getMaterialTransSet().add(costTran);

								transMapSet.add(prlinemap);
								PvLogicRec pvLogic = new PvLogicRec();
								pvLogic.setPvLinkType("Finish to Start");
								pvLogic.setPvLag(0);

								if (managed) {
									if ((ri.getUpdateOption() == 3 && ri.isUpdateExcludeLogic()) || ri.getUpdateOption() == 1) {

										out.write("WOTreeNode.insertTask() Purchasing Constrainty logic data are excluded for WO: " + getWoNum(), 9);
									} else
										pvLogic.pvInsertPredLink(logicbatch, "PR: " + pvPrLine.getId(), getPvTaskId());
								} else
									pvLogic.pvInsertPredLink(logicbatch, "PR: " + pvPrLine.getId(), getWoNum());

							}
						}
					}
				}
			}
		}
		return true;
	}
	/**
	 * For each PVLabor, finds or creates its Primavera resource and adds an
	 * INSERT_LABOR_ASSIGNMENT for this task to the map's labor/craft set. The id comes from the
	 * shared labor cache, otherwise from getAndConditionallyPopulatePvResource. A craft entry is
	 * resolved first as a role, then switched to a labor that has that role and resolved again. An
	 * unresolved id or a failed craft query rolls back ri and returns false.
	 */
	private boolean insertLaborCraftAssignment(DBABuildRI ri, Vector pvLaborList, Object[] parameterList, PVLog out, MXSession mxSession, Boolean exportedAll, boolean makeCache, int frqDays, String PvLaborRoleId, String PvLaborRsrcId, TransactionMap map, DBABuildRI ris) throws RemoteException, MXException {

		Transaction newRec = null;

		CraftRemote craftremote = null;
		MboSetRemote rec = null;

		String pvResourceId = null;
		// Work order status translated to its Primavera value; COMPLETED zeroes remaining and
		// budget units further down.
		String wostatus = PvValue.lookupPvValue(woMbo, out, "WOSTATUS", mxStatus);
		out.trace("WOTreeNode.insertLaborCraftAssignment() Task Primavera Status is " + wostatus);

		PVLabor pvLabor = null;
		PVLabor orginLabor = null;
		Enumeration laborArr = pvLaborList.elements();
		// The array is cleared once, before the loop. Every entry overwrites slots 0, 1 and 3 to
		// 7, so slot 2 stays null for all of them.
		clearParameters(parameterList);
		while (laborArr.hasMoreElements()) {
			pvResourceId = null;
			pvLabor = (PVLabor) laborArr.nextElement();
			out.write("WOTreeNode.insertLaborCraftAssignment() Fetched Labor/Craft: " + pvLabor.toString(), 9);

			orginLabor = (PVLabor) pvResources.getLaborCache().get(pvLabor.getId());
			if (null != orginLabor) {

				pvResourceId = orginLabor.getPvId();
			}

			// a labor whose craft is not cached yet gets its craft resolved first
			if (!pvLabor.isCraft() && null != pvLabor.mxCraft && !pvLabor.mxCraft.equals("")
					&& null == pvResources.getLaborCache().get(pvLabor.mxCraft)) {
				try {

					rec = mxSession.getMboSet("CRAFT");
					// Values are escaped with parseSQLString before they go into the where clause,
					// and only the first matching craft is used.
					rec.setWhere("craft = '" + Conversion.parseSQLString(pvLabor.mxCraft) + "' and orgid = '" + Conversion.parseSQLString(pvLabor.orgId) + "'");
					rec.reset();
					if (rec.count() > 0) {
						craftremote = (CraftRemote) rec.getMbo(0);
					}
					PVLabor laborrec = new PVLabor(mxSession, pvVersion);
					laborrec.initialise(out, craftremote);
					laborrec.setPVIds(PvLaborRoleId, PvLaborRsrcId, "");
					pvLabor.setPvRoldId(laborrec.getAndConditionallyPopulatePvResource(out, ri, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, null, mxSession, exportedAll, makeCache, frqDays));
				} catch (MXException mxe) {

					out.error("GeneralError", "WOTreeNode.insertLaborCraftAssignment() failed to get the Labor's corresponding Craft.\n" + mxe.getMessage());
					ri.rollback();
					return false;
				} finally {
					if (rec != null) {
						rec.close();
						rec = null;
					}
				}

				// Resolving a resource can run transactions, so the batch is reset afterwards.
				ri.initTransactions();
				ri.stopAtFirstError(true);

			}

			if ((pvResourceId == null) || (pvResourceId.equals(""))) {
				pvResourceId = pvLabor.getAndConditionallyPopulatePvResource(out, ri, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, null, mxSession, exportedAll, makeCache, frqDays);
				pvLabor.setPVIds(pvLabor.pvParentRole_id, pvLabor.pvParentRsrc_id, pvResourceId);
				// Resolving a craft first gives its role id. The entry is then switched to a labor
				// that has that role and resolved again, so later log lines call it Labor.
				if (pvLabor.isCraft()) {

					String laborroloid = pvResourceId;
					pvLabor.setIsCraft(false);

					pvLabor.setPvRoldId(laborroloid);
					pvResourceId = pvLabor.getAndConditionallyPopulatePvResource(out, ri, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, null, mxSession, exportedAll, makeCache, frqDays);

				}
			}

			if ((pvResourceId == null) || (pvResourceId.equals(""))) {
				out.error("GeneralError", "WOTreeNode.insertLaborCraftAssignment(2)\n" + orginLabor);
				ri.rollback();
				return false;
			}
			ri.initTransactions();
			ri.stopAtFirstError(true);

			parameterList[0] = getPvTaskId();
			parameterList[1] = pvResourceId;
			if (pvLabor.isCraft()) {
				out.write("WOTreeNode.insertLaborCraftAssignment()  Exporting Craft: " + orginLabor, 9);
			} else {
				out.write("WOTreeNode.insertLaborCraftAssignment()  Exporting Labor: " + orginLabor, 9);
			}

			// Slots: 0 task id, 1 resource id, 3 actual units, 4 remaining units, 5 budget units,
			// 6 budget quantity, 7 units per time.
			parameterList[3] = new Double(pvLabor.getPvActualUnits());
			// With calc-from-actuals and labor transactions both on, remaining units come from the
			// labor record. Units per time is remaining units divided by remaining duration, for
			// example 16 / 8 = 2, and it is set to 0 when remaining duration is 0. Otherwise
			// remaining units are remaining duration times budget quantity, for example 8 × 2 =
			// 16, and units per time is the quantity itself. A null mxRemainDuration counts as 0
			// here.
			double remainDuration = (mxRemainDuration == null) ? 0 : mxRemainDuration.doubleValue();
			if (ris.getCalcFromAct() && ris.isLaborTrans()) {
				parameterList[4] = new Double(pvLabor.getPvRemainUnits());
				if (remainDuration == 0)
					parameterList[7] = new Double(0);
				else
					parameterList[7] = new Double(pvLabor.getPvRemainUnits() / remainDuration);
			} else {
				parameterList[4] = new Double(remainDuration * pvLabor.getPvBugetQty());
				parameterList[7] = new Double(pvLabor.getPvBugetQty());
			}
			parameterList[5] = new Double(pvLabor.getPvBugetUnits());// planed units

			parameterList[6] = new Double(pvLabor.getPvBugetQty());

			out.write("WOTreeNode.insertLaborCraftAssignment() labor RemainingUnits is " + parameterList[4].toString() + " and BugetUnits is " + parameterList[5].toString(), 9);
			// A completed task keeps its actual units but reports no remaining or budget units,
			// for example 16 remaining becomes 0.
			if (wostatus.equals("COMPLETED")) {

				out.write("WOTreeNode.insertLaborCraftAssignment() task primavera status is COMPLETED : set labor RemainingUnits and BugetUnits to zero", 9);
				parameterList[4] = new Double(0);
				parameterList[5] = new Double(0);
			}

			out.write("WOTreeNode.insertLaborCraftAssignment() labor RemainingUnits is " + parameterList[4].toString() + " and BugetUnits is " + parameterList[5].toString(), 9);
			out.write("WOTreeNode.insertLaborCraftAssignment() TRACE LABOR REC:\r\n" + pvLabor + "\r\n" + orginLabor, 9);
			newRec = new Transaction("INSERT_LABOR_ASSIGNMENT", 6, 7);
			newRec.buildMap(PvTransactionMap.objectMap_InsertResourceAssignment, PvTransactionMap.attributeMap_InsertResourceAssignment, null);
			newRec.buildValueSet(parameterList, 7);
			map.getLaborCraftTransSet().add(newRec);

		}

		return true;
	}

	/**
	 * Same lookup and queueing as for labor, using the tool cache and the map's tool set, without
	 * a craft step. Units per time (slot 6) and remaining units per time (slot 7) come straight
	 * from PVTool.
	 */
	private boolean insertToolAssignment(DBABuildRI ri, Vector pvToolList, Object[] parameterList, PVLog out, MXSession mxSession, Boolean exportedALL, boolean makeCache, int frqDays, TransactionMap map) throws RemoteException {

		Transaction newRec = null;
		String pvResourceId = null;
		PVTool pvTool = null;
		PVTool orginTool = null;
		Enumeration toolArr = pvToolList.elements();
		clearParameters(parameterList);
		while (toolArr.hasMoreElements()) {
			pvResourceId = null;
			pvTool = (PVTool) toolArr.nextElement();
			out.write("WOTreeNode.insertToolAssignment() Fetched " + pvTool, 9);
			orginTool = (PVTool) pvResources.getToolCache().get(pvTool.getId());
			if (null != orginTool) {
				pvResourceId = orginTool.getPvId();
			}
			if ((pvResourceId == null) || (pvResourceId.equals(""))) {
				pvResourceId = pvTool.getAndConditionallyPopulatePvResource(out, ri, pvResources, pvSaveCacheSetRemote, pvSearchCacheSetRemote, mxSession, exportedALL, makeCache, frqDays);
			}

			if ((pvResourceId == null) || (pvResourceId.equals(""))) {
				out.error("GeneralError", "WOTreeNode.insertToolAssignment(5)\n" + orginTool);
				ri.rollback();
				return false;
			}
			ri.initTransactions();
			ri.stopAtFirstError(true);

			parameterList[0] = getPvTaskId();
			parameterList[1] = pvResourceId;
			parameterList[3] = new Double(pvTool.getPvActualUnits());

			parameterList[4] = new Double(pvTool.getPvRemainUnits());
			parameterList[5] = new Double(pvTool.getPvBugetUnits());

			parameterList[6] = pvTool.getPerTime();

			parameterList[7] = pvTool.getRemPerTime();
			newRec = new Transaction("INSERT_TOOL_ASSIGNMENT", 6, 7);
			newRec.buildMap(PvTransactionMap.objectMap_InsertResourceAssignment, PvTransactionMap.attributeMap_InsertResourceAssignment, null);
			newRec.buildValueSet(parameterList, 7);
			map.getToolTransSet().add(newRec);
			out.trace("WOTreeNode.insertToolAssignment() Planned Tool:\r\n" + newRec);
		}
		return true;
	}
	/**
	 * When time is excluded, the hour, minute and second are set to zero through changeDateTime;
	 * otherwise the date passes through unchanged.
	 */
	private Date constrainDate(DBABuildRI ri, Date date) {
		if (ri.excludeDateTime()) {
			return PVStringFunctions.changeDateTime(date, 0, 0, 0);
		} else
			return date;
	}
	/**
	 * Fills the activity slots from the node's fields: 2 activity type, 3 duration type, 4 task
	 * type, 5 completion type, 6 percent complete, 7 constraint type, 8 constraint date, 9 status,
	 * 10 estimate, 11 remaining duration only when completed, 12 remaining duration, 13 and 14
	 * actual start and finish, 15 and 16 planned dates, 17 calendar, 18 primary resource, 20
	 * parentId. The caller sets slots 0 and 1.
	 */
	private void buildParameterListForActivity(PVLog out, Object[] parameterList, String parentId, String iPrimaryResourceId, String calendarId, boolean bPrimeLaborAssigned, String taskType) throws RemoteException, MXException {
		Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
		// An empty completion type, or one whose internal value is NULL, becomes the external
		// value for PHYSICAL. The node's field is changed, so later calls see PHYSICAL.
		if (mxCompleteType.equals("") || t.toInternalString("COMPLETETYPE", mxCompleteType).equals("NULL"))
		{
			mxCompleteType = t.toExternalDefaultValue("COMPLETETYPE", "PHYSICAL", woMbo);
		}
		parameterList[5] = PvValue.lookupPvValue(woMbo, out, "COMPLETETYPE", mxCompleteType);
		try {
			// A finished activity is sent as 100 percent complete whatever PCCOMPLETE says.
			if (mxActualFinish != null) {
				parameterList[6] = new Double(100);
			} else {
				parameterList[6] = mxPcComplete;
			}
		} catch (Exception ce) {
			out.error("GeneralError", "WOTreeNode.buildParameterListForActivity(1) Failed to set cast pcComplete\n" + ce.toString());
			return;
		}
		if (mxPrimeConstDate != null) {
			parameterList[8] = mxPrimeConstDate;
		} else
			parameterList[8] = null;

		// The finish wins over the start: both dates give COMPLETED, only a start gives
		// IN_PROGRESS, only a finish gives COMPLETED, and neither gives NOT_STARTED.
		if (mxActualStart != null) {
			parameterList[13] = mxActualStart;
			parameterList[9] = "IN_PROGRESS";
		}
		else
			parameterList[13]=null;
		
		if (mxActualFinish != null) {
			parameterList[14] = mxActualFinish;
			parameterList[9] = "COMPLETED";
		}
		else
			parameterList[14]=null;

		if ((mxActualStart == null) && (mxActualFinish == null)) {
			parameterList[9] = "NOT_STARTED";

		}
		// Planned dates are taken as a pair: schedule dates when both are set, else target dates
		// when both are set, else both null, so a half-set pair is never mixed with the other.
		if ((mxSchedStart != null) && (mxSchedFinish != null)) {
			parameterList[15] = mxSchedStart;
			parameterList[16] = mxSchedFinish;
		} else if ((mxTargetStart != null) && (mxTargetFinish != null)) {
			parameterList[15] = mxTargetStart;
			parameterList[16] = mxTargetFinish;
		} else {
			parameterList[16] = null;
			parameterList[15] = null;
		}
		if ((calendarId == null) || (calendarId.equals("")))
			parameterList[17] = null;

		else
			parameterList[17] = calendarId;
		parameterList[18] = iPrimaryResourceId;
		parameterList[2] = PvValue.lookupPvValue(woMbo, out, "ACTIVITYTYPE", mxActivityType);
		parameterList[3] = PvValue.lookupPvValue(woMbo, out, "DURATIONTYPE", mxDurationType);

		parameterList[4] = taskType;
		parameterList[7] = "" + PvValue.lookupPvValue(woMbo, out, "PRIMECONSTRAINT", mxPrimeConstraint);

		parameterList[10] = mxEstDuration;
		if (parameterList[9].equals("COMPLETED")) {
			parameterList[11] = mxRemainDuration;
		} else
			parameterList[11] = null;
		parameterList[12] = mxRemainDuration;
		parameterList[20] = parentId;
	}

	/**
	 * A null date gives an empty string instead of an SQL date string.
	 */
	private String formatPvDate(Date pvDate) {
		if (pvDate == null)
			return "";
		return MXFormat.dateTimeToSQLString(pvDate);
	}

	/**
	 * Finds the calendar by number in the work order's org and resolves or creates its Primavera
	 * calendar through the caches. With no matching record, the PVCalendar is built from the
	 * number alone. A null or empty number, or a failed query, gives null.
	 */
	private String getPVCalendarId(PVLog out, DBABuildRI ri, String calendarnum, PVResource pvResource, PVCacheSetRemote pvSaveCacheSetRemote, PVCacheSetRemote pvSearchCacheSetRemote, MXSession mxSession, Boolean exportedALL, boolean makeCache, int frqDays) throws RemoteException {
		if (calendarnum == null)
			return null;
		if (calendarnum.equals(""))
			return null;
		PVCalendar newCalendar = new PVCalendar(mxSession, pvVersion);
		CalendarRemote calRec = null;
		MboSetRemote rec = null;
		try {

			rec = mxSession.getMboSet("CALENDAR");
			rec.setWhere("calnum='" + Conversion.parseSQLString(calendarnum)+ "' and orgid = '" + Conversion.parseSQLString(this.getWoMbo().getString("ORGID"))+ "'");
			rec.reset();
			if (rec.count() > 0) {
				calRec = (CalendarRemote) rec.getMbo(0);
			}
		} catch (MXException ce) {
			out.write("WOTreeNode.getPVCalendarId() error when query Calendar " + newCalendar, 9);
			closeMboSet(rec);
			return null;
		}
		if (null != calRec)
			newCalendar.initialise(out, calRec);
		else
			newCalendar.initialise(out, calendarnum);

		out.write("WOTreeNode.getPVCalendarId() New Calendar " + newCalendar, 9);

		String pvCalendarId = newCalendar.getAndConditionallyPopulatePvResource(out, ri, pvResource, pvSaveCacheSetRemote, pvSearchCacheSetRemote, mxSession, null, makeCache, frqDays);
		closeMboSet(rec);
		return pvCalendarId;
	}
	/**
	 * A null set is ignored; close errors are logged, not thrown.
	 */
	private void closeMboSet(MboSetRemote set) throws RemoteException {
		if (set == null)
			return;
		try {
			set.close();
		} catch (MXException e) {
			mxLogger.error(e.toString());
		}
	}
	public boolean isOverwrite() {
		return isOverwrite;
	}
	public void setIsOverwrite(boolean a) {
		isOverwrite = a;
	}
	public boolean isUpdate() {
		return isUpdate;
	}
	/**
	 * Reads the root's flag, so every node in a tree follows the root's update mode.
	 */
	public boolean isRootUpdate() {
		return getRootNode().isUpdate();
	}
	public void setIsUpdate(boolean b) {
		isUpdate = b;
	}
	public Hashtable getPvActivityIdTab() {
		return getRootNode().pvActivityIdTab;
	}

	/**
	 * Sets this node's table, but getPvActivityIdTab reads only the root's, so it matters only
	 * when called on the root.
	 */
	public void setPvActivityIdTab(Hashtable tab) {
		pvActivityIdTab = tab;
	}

	public boolean existsInPrimavera() {
		return existsInPrimavera;
	}
	public void setExistsInPrimavera(boolean b) {
		existsInPrimavera = b;

	}
	public boolean reUseProject() {
		return reUseProject;
	}
	public void setReUseProject(boolean b) {
		reUseProject = b;

	}
	/**
	 * Builds the same record as insertWoNodeForExport but returns it for batch saving instead of
	 * inserting it. The WBS id is always the task id, and a summary node is checked before WBS,
	 * getting "C-" plus the number and status EXP_SUM. Costs are copied only when not excluded and
	 * woMbo is a PSSPVWO; with cost option 2 a summary node takes its SummarycostVec totals.
	 * Errors leave a partly filled record, which is still returned.
	 */
	public PvSessionRec constructSessionRecforActivity(PVLog out, PVSessionSetRemote pvSession, boolean isRollUpRoot, DBABuildRI ri) {
		PvSessionRec pvSessionRec = new PvSessionRec();

		try {
			pvSessionRec.pvTask_id = iPvTaskId;

			pvSessionRec.pvWbs_id = iPvTaskId;
			pvSessionRec.pvParent_wbs_id = getParentNode().getPvWbsId();
			pvSessionRec.pvWbs_name = mxWoDescription;
			pvSessionRec.pvWbs_short_name = pvWoNum;
			pvSessionRec.pvProj_id = getPvProjectId();
			pvSessionRec.pvProj_name = woRoot.getDescription();
			pvSessionRec.pvProj_short_name = woRoot.getPvProjectShortName();
			// The C- prefix matches the id given to the summary activity in insertSummaryActivity
			// and the row the update code looks for.
			if (this.isWbsSummary())
			{
				pvSessionRec.mxWonum = "C-" + pvWoNum;
			} else
				pvSessionRec.mxWonum = pvWoNum;
			pvSessionRec.mxSessionId = getRootNode().getWoNum();
			pvSessionRec.pvPlan_start_date = formatPvDate(mxTargetStart);
			if (isRootNode()) {
				if (isRollUpRoot) {
					pvSessionRec.mxSessionStatus = "EXP_PMROOT";
				} else {
					pvSessionRec.mxSessionStatus = mxSessionStatus;
				}
			} else if (isWbsSummary())
			{
				pvSessionRec.mxSessionStatus = "EXP_SUM";
			} else if (isWbsNode()) {
				pvSessionRec.mxSessionStatus = "EXP_WBS";
			} else if (isTaskNode()) {
				pvSessionRec.mxSessionStatus = "EXP_TASK";
			} else if (isStartMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_SMS";
			} else if (isFinishMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_FMS";
			} else {
				pvSessionRec.mxSessionStatus = "ERROR";
				pvSessionRec.mxDescription = "WONode of unknown hierarchical status. WO: " + getWoNum();
			}
			pvSessionRec.pvUser_id = pvSession.getUserInfo().getLoginUserName();
			pvSessionRec.mxCreated = mxCreated;

			pvSessionRec.mxSiteId = mxSiteId;
			pvSessionRec.mxOrgId = mxOrgId;
			pvSessionRec.psspvprimdbname= ri.getPvUrl()+ "@" + ri.getPvDBName();
			
			if (!ri.isUpdateExcludeCost()) {
				if (woMbo instanceof PSSPVWO) {

					pvSessionRec.pvEst_lab_hrs = String.valueOf(woMbo.getDouble("ESTLABHRS"));

					pvSessionRec.pvEst_lab_cost = String.valueOf(woMbo.getDouble("ESTLABCOST"));

					pvSessionRec.pvEst_tool_cost = String.valueOf(woMbo.getDouble("ESTTOOLCOST"));

					pvSessionRec.pvEst_mat_cost = String.valueOf(woMbo.getDouble("ESTMATCOST"));

					pvSessionRec.pvEst_serv_cost = String.valueOf(woMbo.getDouble("ESTSERVCOST"));
					pvSessionRec.pvAct_lab_hrs = String.valueOf(woMbo.getDouble("ACTLABHRS"));

					pvSessionRec.pvAct_lab_cost = String.valueOf(woMbo.getDouble("ACTLABCOST"));

					pvSessionRec.pvAct_tool_cost = String.valueOf(woMbo.getDouble("ACTTOOLCOST"));

					pvSessionRec.pvAct_mat_cost = String.valueOf(woMbo.getDouble("ACTMATCOST"));

					pvSessionRec.pvAct_serv_cost = String.valueOf(woMbo.getDouble("ACTSERVCOST"));

					if (ri.getCostOption() == 2 && isWbsSummary()) {

						// The vector stores material before tool, so index 3 feeds the tool field
						// and index 2 the material field.
						pvSessionRec.pvEst_lab_hrs = SummarycostVec.get(0).toString();
						pvSessionRec.pvEst_lab_cost = SummarycostVec.get(1).toString();
						pvSessionRec.pvEst_tool_cost = SummarycostVec.get(3).toString();
						pvSessionRec.pvEst_mat_cost = SummarycostVec.get(2).toString();
						pvSessionRec.pvEst_serv_cost = SummarycostVec.get(4).toString();
						pvSessionRec.pvAct_lab_hrs = SummarycostVec.get(5).toString();
						pvSessionRec.pvAct_lab_cost = SummarycostVec.get(6).toString();
						pvSessionRec.pvAct_tool_cost = SummarycostVec.get(8).toString();
						pvSessionRec.pvAct_mat_cost = SummarycostVec.get(7).toString();
						pvSessionRec.pvAct_serv_cost = SummarycostVec.get(9).toString();
					}
				}
			}
		} catch (RemoteException e) {
			out.error("WOTreeNode.insertWoNodeForExport()", "Failed to add new object PVSESSION record");
		} catch (MXException e) {

		}
		return pvSessionRec;
	}
	public void setWOTree(WOTree theBuildConnection) {
		myTree = theBuildConnection;

	}
	public WOTree getThisWOTree() {
		return myTree;
	}
	/**
	 * Chooses the node's prefix: the cached path for the work order's own PSSPVRESLOCATION,
	 * otherwise the cached path for the parent's, otherwise the parent's SITEID. A location with
	 * no cached path leaves the prefix null, and so does a node without a location or a parent.
	 * Needs the WO tree to be set.
	 */
	public void setPrefix() throws RemoteException, MXException {
		MboRemote mboRemote = woMbo;
		String path = null;
		String prefix = null;
		MboRemote parentRemote = null;

		if (null != mboRemote) {

			if ((null != mboRemote.getString("PSSPVRESLOCATION")) && (!mboRemote.getString("PSSPVRESLOCATION").equals("")))// this has assigned primavera location,  then use it

			{
				// The cache key is location, ORGID and SITEID joined by hyphens, for example
				// "L1-O1-S1".
				if (null != getThisWOTree().getPVAPI().getLocListCache().get(mboRemote.getString("psspvreslocation") + "-" + mboRemote.getString("ORGID") + "-" + mboRemote.getString("SITEID")))
					path = getThisWOTree().getPVAPI().getLocListCache().get(mboRemote.getString("psspvreslocation") + "-" + mboRemote.getString("ORGID") + "-" + mboRemote.getString("SITEID")).toString();

				if (path != null && !path.equals("")) {
					prefix = path;
				}
			} else {
				// this task has no assigned primavera location. Then use it's parent's
				if (null != getParentNode()) {
					parentRemote = getParentNode().getWoMbo();
					if (null != parentRemote) {
						if ((null != parentRemote.getString("PSSPVRESLOCATION")) && (!parentRemote.getString("PSSPVRESLOCATION").equals("")))// this has assigned primavera location,  then use it

						{
							if (null != getThisWOTree().getPVAPI().getLocListCache().get(parentRemote.getString("psspvreslocation") + "-" + parentRemote.getString("ORGID") + "-" + parentRemote.getString("SITEID")))
								path = getThisWOTree().getPVAPI().getLocListCache().get(parentRemote.getString("psspvreslocation") + "-" + parentRemote.getString("ORGID") + "-" + parentRemote.getString("SITEID")).toString();
							if (path != null && !path.equals("")) {
								prefix = path;

							}

						} else//both WO and it's parent has no assigned location, then give default value from the Siteid
						if (null != parentRemote.getString("SITEID") && !parentRemote.getString("SITEID").equals("")) {
							prefix = parentRemote.getString("SITEID");
						}
					}

				}

			}

		}
		myPrefix = prefix;

	}
	public String getPrefix() {
		return myPrefix;
	}

	public void setPMTree(PMTree theBuildConnection) {
		myPmTree = theBuildConnection;

	}
	public PMTree getThisPMTree() {
		return myPmTree;
	}

	/**
	 * The job variants use the PM tree's API and the others the WO tree's, so each needs the
	 * matching tree set on the node.
	 */
	private Hashtable getWpLaborListCache() {
		return getThisWOTree().getPVAPI().getWpLaborListCache();

	}
	private Hashtable getJobLaborListCache() {
		return getThisPMTree().getPVAPI().getWpLaborListCache();

	}

	private Hashtable getLabTransListCache() {
		return getThisWOTree().getPVAPI().getLabTransListCache();

	}

	private Hashtable getWpToolListCache() {
		return getThisWOTree().getPVAPI().getWpToolListCache();

	}
	private Hashtable getJobToolListCache() {
		return getThisPMTree().getPVAPI().getWpToolListCache();

	}
	private Hashtable getToolTransListCache() {
		return getThisWOTree().getPVAPI().getToolTransListCache();

	}

	private Hashtable getPolineListCache() {
		return getThisWOTree().getPVAPI().getPolineListCache();

	}

	private Hashtable getActivityCodeCache() {
		return getThisWOTree().getPVAPI().getActivityCodeCache();

	}

	private Hashtable getPrlineListCache() {
		return getThisWOTree().getPVAPI().getPrlineListCache();

	}

	/**
	 * Returns the cached vector for the key, from the PM tree cache when a job set is given. An
	 * absent cache gives an empty vector and an absent key gives null, so callers check for null.
	 */
	private Vector getWpLaborList(PVLog out, String woNum, MboSetRemote jobLabor) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = null;
		if (jobLabor == null)
			hash = getWpLaborListCache();
		else
			hash = getJobLaborListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}
	/**
	 * Same lookup pattern as getWpLaborList, for the cache that holds labor transactions.
	 */
	private Vector getLabTransList(PVLog out, String woNum) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = getLabTransListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}
	private Vector getWpToolList(PVLog out, String woNum, MboSetRemote jobTool) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = null;
		if (jobTool == null)
			hash = getWpToolListCache();
		else
			hash = getJobToolListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}
	private Vector getToolTransList(PVLog out, String woNum) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = getToolTransListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}

	private Vector getPoLineList(PVLog out, String woNum) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = getPolineListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}
	private Vector getPrLineList(PVLog out, String woNum) {
		String key = woNum;
		Vector a = new Vector();
		Hashtable hash = getPrlineListCache();
		if (hash != null)
			a = (Vector) hash.get(key);

		return a;
	}
	/**
	 * Mirrors insertRootWbs for batch export: the EXP_PROJ and EXP_ROOT records are added to
	 * exportRec in the same order instead of being inserted. There is no update branch.
	 */
	public void insertRootWbsbyBatch(PVLog out, boolean isPvWoToAct, PVSessionSetRemote pvSession, Vector exportRec) throws RemoteException {

		PvSessionRec actExpRec = new PvSessionRec();

		out.write("WOTreeNode.insertRootWbs() START Wonum: " + getWoNum() + " Decription: " + getDescription() + " PVProjectId: " + getPvProjectId(), 9);
		if (!isRootUpdate() && !isOverwrite()) {
			if (reUseProject()) {
				mxSessionStatus = "EXP_ROOT";
				out.trace("WOTreeNode.insertRootWbs(1) EXP_ROOT: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);

				exportRec.add(insertWoNodeForExportbyBatch(out, pvSession, false, isPvWoToAct));
			} else if (!reUseProject()) {
				mxSessionStatus = "EXP_PROJ";
				out.trace("WOTreeNode.insertRootWbs(2) EXP_PROJ: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
				exportRec.add(insertWoNodeForExportbyBatch(out, pvSession, false, isPvWoToAct));
				mxSessionStatus = "EXP_ROOT";
				out.trace("WOTreeNode.insertRootWbs(3) EXP_PROJ: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);

				exportRec.add(insertWoNodeForExportbyBatch(out, pvSession, false, isPvWoToAct));
			}
		} else if (isOverwrite()) {
			mxSessionStatus = "EXP_ROOT";
			out.trace("WOTreeNode.insertRootWbs(4) EXP_ROOT: " + getWoNum() + " mxSessionStatus= " + mxSessionStatus);
			exportRec.add(insertWoNodeForExportbyBatch(out, pvSession, false, isPvWoToAct));
		}

	}
	/**
	 * Same record as insertWoNodeForExport, without cost fields and returned instead of inserted.
	 * The database label comes from the trans of whichever tree is set.
	 */
	public PvSessionRec insertWoNodeForExportbyBatch(PVLog out, PVSessionSetRemote pvSession, boolean isRollUpRoot, boolean isPvWoToAct) {
		PvSessionRec pvSessionRec = new PvSessionRec();
		try {
			pvSessionRec.pvTask_id = iPvTaskId;

			if ((isTaskNode() || isMileStone()) || isPvWoToAct)
				pvSessionRec.pvWbs_id = iPvTaskId;
			else
				pvSessionRec.pvWbs_id = iPvWbsId;
			pvSessionRec.pvParent_wbs_id = getParentNode().getPvWbsId();
			pvSessionRec.pvWbs_name = mxWoDescription;
			pvSessionRec.pvWbs_short_name = pvWoNum;
			pvSessionRec.pvProj_id = getPvProjectId();
			pvSessionRec.pvProj_name = woRoot.getDescription();
			pvSessionRec.pvProj_short_name = woRoot.getPvProjectShortName();
			pvSessionRec.mxWonum = pvWoNum;
			pvSessionRec.mxSessionId = getRootNode().getWoNum();
			pvSessionRec.pvPlan_start_date = formatPvDate(mxTargetStart);
			if (isRootNode()) {
				if (isRollUpRoot) {
					pvSessionRec.mxSessionStatus = "EXP_PMROOT";
				} else {
					pvSessionRec.mxSessionStatus = mxSessionStatus;
				}
			} else if (isWbsNode()) {
				pvSessionRec.mxSessionStatus = "EXP_WBS";
			} else if (isTaskNode()) {
				pvSessionRec.mxSessionStatus = "EXP_TASK";
			} else if (isStartMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_SMS";
			} else if (isFinishMileStone()) {
				pvSessionRec.mxSessionStatus = "EXP_FMS";
			} else {
				pvSessionRec.mxSessionStatus = "ERROR";
				pvSessionRec.mxDescription = "WONode of unknown hierarchical status. WO: " + getWoNum();
			}
			pvSessionRec.pvUser_id = pvSession.getUserInfo().getLoginUserName();
			pvSessionRec.mxCreated = mxCreated;
			pvSessionRec.mxSiteId = mxSiteId;
			pvSessionRec.mxOrgId = mxOrgId;
			DBABuildRI trans = getThisWOTree() != null ? getThisWOTree().trans : getThisPMTree().trans;
			pvSessionRec.psspvprimdbname = trans.getPvUrl() + "@" + trans.getPvDBName();
			
		} catch (RemoteException e) {
			out.error("WOTreeNode.insertWoNodeForExport()", "Failed to add new object PVSESSION record");
		}

		return pvSessionRec;

	}

	/**
	 * A summary node also stops being a root, so its session status is EXP_SUM and not the root
	 * status.
	 */
	public void setNodeAsWbsSummary() {
		bRootNode = false;
		bSummarycost = true;

	}

	public boolean isWbsSummary() {

		return bSummarycost;
	}

	/**
	 * Reads material, tool and service costs from the given vector and adds one expense
	 * transaction per category whose estimate or actual is positive, with category keys at index
	 * 0, 1 and 2 of the expense category vector. Labor is handled by addTransForResource. It
	 * always returns true.
	 */
	public boolean insertExpense(Vector costVec, Object[] parameterList, TransactionMap transMap, TransactionMapSet transMapSet, DBABuildRI ri, String summaryTaskid) throws RemoteException, MXException {
		double iEstMatCost = Double.parseDouble(costVec.get(2).toString());
		double iEstToolCost = Double.parseDouble(costVec.get(3).toString());
		double iEstServCost = Double.parseDouble(costVec.get(4).toString());
		double iActMatCost = Double.parseDouble(costVec.get(7).toString());
		double iActServCost = Double.parseDouble(costVec.get(9).toString());
		double iActToolCost = Double.parseDouble(costVec.get(8).toString());

		if (iEstMatCost > 0 || iActMatCost > 0)
			addTransForExpense("MATERIAL_COST", (getThisWOTree() != null ? getThisWOTree().getPVAPI() : getThisPMTree().getPVAPI()).getExpenseCateVec().get(0).toString(), iEstMatCost, iActMatCost, parameterList, transMap, transMapSet, "Maximo Materials", ri, summaryTaskid);
		if (iEstToolCost > 0 || iActToolCost > 0)
			addTransForExpense("TOOL_COST", (getThisWOTree() != null ? getThisWOTree().getPVAPI() : getThisPMTree().getPVAPI()).getExpenseCateVec().get(1).toString(), iEstToolCost, iActToolCost, parameterList, transMap, transMapSet, "Maximo Tools", ri, summaryTaskid);
		if (iEstServCost > 0 || iActServCost > 0)
			addTransForExpense("SERVICE_COST", (getThisWOTree() != null ? getThisWOTree().getPVAPI() : getThisPMTree().getPVAPI()).getExpenseCateVec().get(2).toString(), iEstServCost, iActServCost, parameterList, transMap, transMapSet, "Maximo Services", ri, summaryTaskid);
		return true;

	}

	/**
	 * Slots: 0 the summary id when non-empty, else this task's id; 1 category key; 2 estimate; 3
	 * and 4 actual; 5 estimate minus actual; 6 category name. Example: 500 estimated and 200
	 * actual leave 300, while 100 and 150 give -50. Every category goes into the map's material
	 * set.
	 */
	public void addTransForExpense(String expenseType, String expenseCateKey, double EstCost, double actualCost, Object[] parameterList, TransactionMap transMap, TransactionMapSet transMapSet, String MXCategoryName, DBABuildRI ri, String summaryTaskid) {

		Transaction actExpRec = null;
		clearParameters(parameterList);
		if (summaryTaskid != null && !summaryTaskid.equalsIgnoreCase(""))
			parameterList[0] = summaryTaskid;
		else
			parameterList[0] = this.getPvTaskId();
		parameterList[1] = expenseCateKey;

		parameterList[2] = new Double(EstCost);
		parameterList[3] = new Double(actualCost);
		parameterList[4] = new Double(actualCost);
		parameterList[5] = new Double(EstCost - actualCost);
		parameterList[6] = MXCategoryName;
		actExpRec = new Transaction("INSERT_" + expenseType, 6, 7);
		actExpRec.buildMap(PvTransactionMap.objectMap_InsertExpenseCost, PvTransactionMap.attributeMap_InsertExpenseCost, null);
		actExpRec.buildValueSet(parameterList, 6);
		transMap.getMaterialTransSet().add(actExpRec);

	}
	/**
	 * Adds the other node's ten values to this node's, index by index, and replaces the vector
	 * with a new one; the other node's vector is not changed. Both need ten entries. Example:
	 * estimated material 100 plus 40 gives 140.
	 */
	public void cumulateExpense(WOTreeNode woNode) throws NumberFormatException, RemoteException, MXException {
		double est_lab_hrs = Double.parseDouble(SummarycostVec.get(0).toString()) + Double.parseDouble(woNode.getSummaryVec().get(0).toString());
		double est_lab_cost = Double.parseDouble(SummarycostVec.get(1).toString()) + Double.parseDouble(woNode.getSummaryVec().get(1).toString());
		double est_mat_cost = Double.parseDouble(SummarycostVec.get(2).toString()) + Double.parseDouble(woNode.getSummaryVec().get(2).toString());
		double est_tool_cost = Double.parseDouble(SummarycostVec.get(3).toString()) + Double.parseDouble(woNode.getSummaryVec().get(3).toString());
		double est_serv_cost = Double.parseDouble(SummarycostVec.get(4).toString()) + Double.parseDouble(woNode.getSummaryVec().get(4).toString());
		double act_lab_hrs = Double.parseDouble(SummarycostVec.get(5).toString()) + Double.parseDouble(woNode.getSummaryVec().get(5).toString());
		double act_lab_cost = Double.parseDouble(SummarycostVec.get(6).toString()) + Double.parseDouble(woNode.getSummaryVec().get(6).toString());
		double act_mat_cost = Double.parseDouble(SummarycostVec.get(7).toString()) + Double.parseDouble(woNode.getSummaryVec().get(7).toString());
		double act_tool_cost = Double.parseDouble(SummarycostVec.get(8).toString()) + Double.parseDouble(woNode.getSummaryVec().get(8).toString());
		double act_serv_cost = Double.parseDouble(SummarycostVec.get(9).toString()) + Double.parseDouble(woNode.getSummaryVec().get(9).toString());

		SummarycostVec = new Vector();
		SummarycostVec.add(new Double(est_lab_hrs));
		SummarycostVec.add(new Double(est_lab_cost));
		SummarycostVec.add(new Double(est_mat_cost));
		SummarycostVec.add(new Double(est_tool_cost));
		SummarycostVec.add(new Double(est_serv_cost));
		SummarycostVec.add(new Double(act_lab_hrs));
		SummarycostVec.add(new Double(act_lab_cost));
		SummarycostVec.add(new Double(act_mat_cost));
		SummarycostVec.add(new Double(act_tool_cost));
		SummarycostVec.add(new Double(act_serv_cost));

	}
	/**
	 * True when any of indexes 2 to 9 is non-zero, negative values included. Estimated labor hours
	 * and cost alone do not count, so a node with only 500 estimated labor cost gets no summary
	 * activity.
	 */
	public boolean isNeedCreateSummayActivity() {
		if (Double.parseDouble(SummarycostVec.get(2).toString()) != 0)
			//est_mat_cost
			return true;
		if (Double.parseDouble(SummarycostVec.get(3).toString()) != 0)
			//est_tool_cost
			return true;
		if (Double.parseDouble(SummarycostVec.get(4).toString()) != 0)
			//est_serv_cost
			return true;
		if (Double.parseDouble(SummarycostVec.get(5).toString()) != 0)
			//act_lab_hrs
			return true;
		if (Double.parseDouble(SummarycostVec.get(6).toString()) != 0)
			//act_lab_cost
			return true;
		if (Double.parseDouble(SummarycostVec.get(7).toString()) != 0)
			//"act_mat_cost"
			return true;
		if (Double.parseDouble(SummarycostVec.get(8).toString()) != 0)
			//act_tool_cost
			return true;
		if (Double.parseDouble(SummarycostVec.get(9).toString()) != 0)
			// act_serv_cost
			return true;
		return false;

	}
	/**
	 * Reads actual hours and cost from this node's SummarycostVec and queues one labor assignment:
	 * slot 0 task id, 1 labor resource id, 2 hours, 3 cost, 4 to 7 zero.
	 */
	public void addTransForResource(Vector costVec, Object[] parameterList, TransactionMap transMap, TransactionMapSet transMapSet, String laborId, String division,int costOpt) {

		Transaction actExpRec = null;
		clearParameters(parameterList);
		double pvActLabHrs = Double.parseDouble(SummarycostVec.get(5).toString());//get the hours
		double pvActLabCost = Double.parseDouble(SummarycostVec.get(6).toString());//get the act cost
		parameterList[0] = getPvTaskId();
		parameterList[1] = laborId;

		parameterList[2] = new Double(pvActLabHrs);
		parameterList[3] = new Double(pvActLabCost);
		parameterList[4] = new Double(0);
		parameterList[5] = new Double(0);
		parameterList[6] = new Double(0);
		parameterList[7] = new Double(0);

		actExpRec = new Transaction("INSERT_MAXLABOR_ASSIGNMENT", 6, 7);
		actExpRec.buildMap(PvTransactionMap.objectMap_InsertResourceCost, PvTransactionMap.attributeMap_InsertResourceCost, null);
		actExpRec.buildValueSet(parameterList, 7);
		transMap.getLaborCraftTransSet().add(actExpRec);

	}

	/**
	 * Exports this node's rolled-up costs as a separate activity "C-" plus the number, named Cost
	 * Summary, under the parent's WBS. In a new run it is queued with expenses, labor cost and a
	 * session record when there are costs and cost option is not 1. In an update run the existing
	 * summary row adds previous totals under cost option 2 and is written back. Old expenses and
	 * assignments are deleted at once, then the activity is updated or deleted; with no existing
	 * row a new one is queued.
	 */
	public boolean insertSummaryActivity(PVLog out, DBABuildRI ri, MXSession mxSession, MboSetRemote jobSet, MboSetRemote activitySet, PVSessionSetRemote pvSession, TransactionMapSet transMapSet, TransactionSet logicbatch, String[] pvRoleResIds) throws RemoteException, MXException {
		Object[] parameterList = new Object[100];
		Transaction insertRec = null;
		Transaction updateActRec = null;
		String summaryTaskid = null;
		TransactionMap map = new TransactionMap();
		boolean calendarExport = PVProperties.bExportCalendar;
		int frqDays = PVProperties.frqDays;
		PVResource activityResources = new PVResource(mxSession, pvVersion, ri.excludeLaborResource(), calendarExport);
		String parentId = this.getParentNode().getPvWbsId();
		boolean makeCache = true;
		try {
			if (pvSaveCacheSetRemote.count() > 0)
				makeCache = false;
		} catch (MXException mxe) {
			out.error("GeneralError", "WOTreeNode.insertTask() Failed to get WorkOrder Mbo\n" + mxe.toString());
			return false;
		}
		String PvLaborRoleId = pvRoleResIds[0];
		String PvLabrolRsrcId = pvRoleResIds[1];

		
		String laborId = getThisWOTree().getPVAPI().getMAXLABORId();
		// Slots: 0 id, 1 name, 2 WBSSUM activity type, 3 parent WBS id, 6 and 7 zero, 8 a fixed
		// duration type, 9 zero; slots 4 and 5 stay null.
		parameterList[0] = "C-" + pvWoNum;
		parameterList[1] = "Cost Summary";
		parameterList[2] = PvValue.lookupPvValue(woMbo, out, "ACTIVITYTYPE", "WBSSUM");
		parameterList[3] = parentId;
		parameterList[6] = new Double(0);
		parameterList[7] = new Double(0);
		parameterList[8] = "FIXED_DURATION_AND_UNITS_PER_TIME";
		parameterList[9] = new Double(0);
		if (!isRootUpdate()) {
			if (isNeedCreateSummayActivity()) {
				//add summary activity
				if (ri.getCostOption() != 1) {
					insertRec = new Transaction("INSERT_SUMMARY_ACTIVITY", 6, 7);

					insertRec.buildMap(PvTransactionMap.objectMap_wbsSummaryCost, PvTransactionMap.attributeMap_wbsSummaryCost, null);
					insertRec.buildValueSet(parameterList, 9);
					map.setActivityTrans(insertRec);
					transMapSet.add(map);

					insertExpense(SummarycostVec, parameterList, map, transMapSet, ri, null);

					// Without labor transactions, labor cost goes on as one assignment. With them,
					// the work order's actual labor transactions become assignments, but only when
					// no job set is used.
					if (ri.isLaborTrans() == false)// insert labor resource cost
					{
						if (Double.parseDouble(SummarycostVec.get(6).toString()) > 0 || Double.parseDouble(SummarycostVec.get(5).toString()) > 0)

						{

							addTransForResource(SummarycostVec, parameterList, map, transMapSet, laborId, null, ri.getCostOption());
						}
					} else //insert labor/craft in associate with the transaction
					{
						if (jobSet == null) {
							Vector LabTransList = getLabTransList(out, getWoNum());
							if (LabTransList != null) {
								activityResources.initialiseLabTrans(out, pvResources, LabTransList, mxSession, this);
							}
						}
						out.write("WOTreeNode.insertTask(): Start to construct labor/craft assignment for batch exporting.", 9);

						if (!insertLaborCraftAssignment(ri, activityResources.getLaborList(), parameterList, out, mxSession, null, makeCache, frqDays, PvLaborRoleId, PvLabrolRsrcId, map, ri)) {
							out.write("WOTreeNode.insertTask(): Insert labor/craft assignment failed.", 1);
							return false;
						}
					}
					// The record gets the C- id and EXP_SUM status when the node is marked as a
					// summary.
					map.addSessionRec(constructSessionRecforActivity(out, pvSession, false, ri));

				}
			}
		} else {
			int needDeleteSummaryActivity = 0;

			double iEstLabHours = 0;
			double iEstLabCost = 0;
			double iEstMatCost = 0;
			double iEstToolCost = 0;
			double iEstServCost = 0;
			double act_lab_hrs = 0;
			double act_lab_cost = 0;
			double act_mat_cost = 0;
			double act_tool_cost = 0;
			double act_serv_cost = 0;
			// In update mode nothing is done, and true is returned, when cost option is 1 or costs
			// are excluded.
			if (!(ri.getCostOption() == 1 || ri.isUpdateExcludeCost())) {
				MboRemote summaryRecord;
				PVSessionSetRemote pvUpdateSetRemote = getThisWOTree().getPVAPI().getUpdateSet();
				// The size check keeps an empty vector from failing here; the totals then start at
				// zero.
				if (SummarycostVec.size() > 0) {
					iEstLabHours = Double.parseDouble(SummarycostVec.get(0).toString());
					iEstLabCost = Double.parseDouble(SummarycostVec.get(1).toString());
					iEstMatCost = Double.parseDouble(SummarycostVec.get(2).toString());
					iEstToolCost = Double.parseDouble(SummarycostVec.get(3).toString());
					iEstServCost = Double.parseDouble(SummarycostVec.get(4).toString());
					act_lab_hrs = Double.parseDouble(SummarycostVec.get(5).toString());

					act_lab_cost = Double.parseDouble(SummarycostVec.get(6).toString());
					act_mat_cost = Double.parseDouble(SummarycostVec.get(7).toString());

					act_tool_cost = Double.parseDouble(SummarycostVec.get(8).toString());
					act_serv_cost = Double.parseDouble(SummarycostVec.get(9).toString());

				}
				for (int i = 0; i < pvUpdateSetRemote.count(); i++) {
					summaryRecord = pvUpdateSetRemote.getMbo(i);
					// The existing summary is found by its session row with MX_WONUM "C-" plus the
					// PV work order number and status EXP_SUM. Only the first match is used.
					if (summaryRecord.getString("MX_WONUM").equalsIgnoreCase("C-" + pvWoNum) && summaryRecord.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_SUM")) {
						summaryTaskid = summaryRecord.getString("PV_TASK_ID");
						// Under cost option 2, the previous totals stored on the row are added,
						// for example 300 previous material plus 50 new gives 350, and the sums
						// are written back as the new previous totals.
						if (ri.getCostOption() == 2) {
							iEstLabHours = iEstLabHours + summaryRecord.getDouble("PREVESTLABHRS");
							iEstLabCost = iEstLabCost + summaryRecord.getDouble("PREVESTLABCOST");
							iEstMatCost = iEstMatCost + summaryRecord.getDouble("PREVESTMATCOST");
							iEstToolCost = iEstToolCost + summaryRecord.getDouble("PREVESTTOOLCOST");
							iEstServCost = iEstServCost + summaryRecord.getDouble("PREVESTSERVICECOST");
							act_lab_hrs = act_lab_hrs + summaryRecord.getDouble("PREVACTLABHRS");
							act_lab_cost = act_lab_cost + summaryRecord.getDouble("PREVACTLABCOST");
							act_mat_cost = act_mat_cost + summaryRecord.getDouble("PREVACTMATCOST");
							act_tool_cost = act_tool_cost + summaryRecord.getDouble("PREVACTTOOLCOST");
							act_serv_cost = act_serv_cost + summaryRecord.getDouble("PREVACTSERVICECOST");

						}

						summaryRecord.setValue("PREVESTLABHRS", iEstLabHours);

						summaryRecord.setValue("PREVESTLABCOST", iEstLabCost);
						summaryRecord.setValue("PREVESTMATCOST", iEstMatCost);
						summaryRecord.setValue("PREVESTTOOLCOST", iEstToolCost);
						summaryRecord.setValue("PREVESTSERVICECOST", iEstServCost);
						summaryRecord.setValue("PREVACTLABHRS", act_lab_hrs);
						summaryRecord.setValue("PREVACTLABCOST", act_lab_cost);
						summaryRecord.setValue("PREVACTMATCOST", act_mat_cost);
						summaryRecord.setValue("PREVACTTOOLCOST", act_tool_cost);
						summaryRecord.setValue("PREVACTSERVICECOST", act_serv_cost);

						// The row is deleted when everything except estimated labor hours and cost
						// is zero, the same test as isNeedCreateSummayActivity.
						if (iEstMatCost == 0 && iEstServCost == 0 && iEstToolCost == 0 && act_lab_hrs == 0 && act_lab_cost == 0 && act_mat_cost == 0 && act_tool_cost == 0 && act_serv_cost == 0) {
							summaryRecord.delete();

						}
						break;
					}
				}

				// With all those values at zero an existing summary is deleted, and no new one is
				// created.
				if (iEstMatCost == 0 && iEstServCost == 0 && iEstToolCost == 0 && act_lab_hrs == 0 && act_lab_cost == 0 && act_mat_cost == 0 && act_tool_cost == 0 && act_serv_cost == 0) {
					// delete the summary activity
					needDeleteSummaryActivity = 1;
				}
				// The old expenses and assignments are deleted and committed first, so the
				// expenses queued below replace them instead of adding to them.
				if (summaryTaskid != null) {

					Transaction actExpRec = new Transaction("DELETE_ACTIVITY_EXPENSE", 5, 7);
					actExpRec.buildMap(PvTransactionMap.objectMap_DeleteActivityExpense, PvTransactionMap.attributeMap_DeleteActivityExpense, null);

					actExpRec.selectUsingPvId(summaryTaskid);
					ri.put(actExpRec);

					Transaction actAssign = new Transaction("DELETE_RESOURCE_ASSIGNMENTS", 5, 7);
					actAssign.buildMap(PvTransactionMap.objectMap_DeleteResourceAssignment, PvTransactionMap.attributeMap_DeleteResourceAssignment, null);

					actAssign.selectUsingPvId(summaryTaskid);
					ri.put(actAssign);

					if (!ri.execTransactions()) {
						ri.rollback();
						out.error("WOTreeNode.insertTask(14)", ri.getFirstTransactionWithException().toString());
						return false;
					}
					ri.commit();

					ri.initTransactions();
					ri.stopAtFirstError(true);

					if (needDeleteSummaryActivity != 0) {
						updateActRec = new Transaction("DELETE_SUMMARY_ACTIVITY", 5, 7);
						updateActRec.buildMap(PvTransactionMap.objectMap_DeleteActivity, PvTransactionMap.attributeMap_DeleteActivity, null);
						updateActRec.selectUsingPvId(summaryTaskid);

					} else {
						updateActRec = new Transaction("UPDATE_SUMMARY_ACTIVITY", 5, 7);
						updateActRec.buildMap(PvTransactionMap.objectMap_wbsSummaryCost, PvTransactionMap.attributeMap_wbsSummaryCost, null);
						updateActRec.buildValueSet(parameterList, 9);
						updateActRec.selectUsingPvId(summaryTaskid);
					}

					ri.put(updateActRec);

					if (!ri.execTransactions()) {
						out.error("WOTreeNode.insertSummary(1)", ri.getFirstTransactionWithException().toString() + "\n" + this.toString());
						ri.rollback();
						return false;
					}

					// A result row replaces the task id, so the expense and labor transactions
					// queued below use the summary activity's id.
					if (ri.next()) {
						try {
							out.write("WOTreeNode.insertSummary(): Update task: " + ri.getId(), 9);
							setPvTaskId(ri.getId());

						} catch (SQLException e) {
							out.error("GeneralError", "WOTreeNode.insertSummary() Error when set TaskId\n" + e.getMessage());
							e.printStackTrace();
							return false;
						}
					}
					// A deleted summary gets no new cost transactions.
					if (needDeleteSummaryActivity != 0) {
						return true;
					} else//update the costcaculation
					{

						// The vector takes the accumulated totals, so the expenses queued below
						// carry the full amounts after the old ones were deleted.
						SummarycostVec.set(0, new Double(iEstLabHours));
						SummarycostVec.set(1, new Double(iEstLabCost));
						SummarycostVec.set(2, new Double(iEstMatCost));
						SummarycostVec.set(3, new Double(iEstToolCost));
						SummarycostVec.set(4, new Double(iEstServCost));
						SummarycostVec.set(5, new Double(act_lab_hrs));
						SummarycostVec.set(6, new Double(act_lab_cost));
						SummarycostVec.set(7, new Double(act_mat_cost));
						SummarycostVec.set(8, new Double(act_tool_cost));
						SummarycostVec.set(9, new Double(act_serv_cost));

					}
				} else {

					// With no existing summary, a new one and its session record are queued only
					// when there are costs.
					if (needDeleteSummaryActivity == 0) {
						insertRec = new Transaction("INSERT_SUMMARY_ACTIVITY", 6, 7);

						insertRec.buildMap(PvTransactionMap.objectMap_wbsSummaryCost, PvTransactionMap.attributeMap_wbsSummaryCost, null);
						insertRec.buildValueSet(parameterList, 9);
						map.setActivityTrans(insertRec);
						map.addSessionRec(constructSessionRecforActivity(out, pvSession, false, ri));
					}
				}
				insertExpense(SummarycostVec, parameterList, map, transMapSet, ri, null);

				if (ri.isLaborTrans() == false)// insert labor resource cost
				{
					if (Double.parseDouble(SummarycostVec.get(6).toString()) > 0 || Double.parseDouble(SummarycostVec.get(5).toString()) > 0)

					{

						addTransForResource(SummarycostVec, parameterList, map, transMapSet, laborId, null, ri.getCostOption());
					}
				} else //insert labor/craft in associate with the transaction
				{
					if (jobSet == null) {
						Vector LabTransList = getLabTransList(out, getWoNum());
						if (LabTransList != null) {
							activityResources.initialiseLabTrans(out, pvResources, LabTransList, mxSession, this);
						}
					}
					out.write("WOTreeNode.insertTask(): Start to construct labor/craft assignment for batch exporting.", 9);

					if (!insertLaborCraftAssignment(ri, activityResources.getLaborList(), parameterList, out, mxSession, null, makeCache, frqDays, PvLaborRoleId, PvLabrolRsrcId, map, ri)) {
						out.write("WOTreeNode.insertTask(): Insert labor/craft assignment failed.", 1);
						return false;
					}
				}
				transMapSet.add(map);
			}
		}
		return true;
	}

	public Vector getSummaryVec() {
		return SummarycostVec;

	}
	/**
	 * Fills SummarycostVec with ten values: the work order's cost fields, or, in an append run for
	 * a work order not in the run's list, its previously exported costs, each minus a baseline.
	 * The baseline is zero except in an update run with cost option 2, where it is this work
	 * order's previous costs plus, for a non-task node, those of children listed as deleted.
	 * Example: 800 estimated material now and 500 before gives 300. Values are appended, so the
	 * first call fixes indexes 0 to 9.
	 */
	public void initSummaryCost(MboRemote woMbo, DBABuildRI ri) throws MXException, RemoteException {
		double iEstLabHours = 0;
		double iEstLabCost = 0;
		double iEstMatCost = 0;
		double iEstToolCost = 0;
		double iEstServCost = 0;
		double act_lab_hrs = 0;
		double act_lab_cost = 0;
		double act_mat_cost = 0;
		double act_tool_cost = 0;
		double act_serv_cost = 0;

		if (this.isRootUpdate() && ri.getCostOption() == 2) {
			Hashtable previousCost = getThisWOTree().getPVAPI().getPreviousCostCache();
			Vector costVec = (Vector) previousCost.get(woMbo.getString("WONUM"));
			if (costVec != null) {
				iEstLabHours = Double.parseDouble(costVec.get(0).toString());
				iEstLabCost = Double.parseDouble(costVec.get(1).toString());
				iEstMatCost = Double.parseDouble(costVec.get(2).toString());
				iEstToolCost = Double.parseDouble(costVec.get(3).toString());
				iEstServCost = Double.parseDouble(costVec.get(4).toString());
				act_lab_hrs = Double.parseDouble(costVec.get(5).toString());
				act_lab_cost = Double.parseDouble(costVec.get(6).toString());
				act_mat_cost = Double.parseDouble(costVec.get(7).toString());
				act_tool_cost = Double.parseDouble(costVec.get(8).toString());
				act_serv_cost = Double.parseDouble(costVec.get(9).toString());
			}

			// Previous costs of deleted children are added to a WBS node's baseline unless update
			// option is 1.
			if (!bTask && ri.getUpdateOption() != 1) {
				Hashtable deletedCost = getThisWOTree().getPVAPI().getDeletedCost();
				if (deletedCost != null) {
					if (deletedCost.get(woMbo.getString("WONUM")) != null) {
						Vector children = (Vector) deletedCost.get(woMbo.getString("WONUM"));
						for (int j = 0; j < children.size(); j++) {
							costVec = (Vector) previousCost.get(children.get(j).toString());
							if (costVec != null) {
								iEstLabHours = iEstLabHours + Double.parseDouble(costVec.get(0).toString());
								iEstLabCost = iEstLabCost + Double.parseDouble(costVec.get(1).toString());
								iEstMatCost = iEstMatCost + Double.parseDouble(costVec.get(2).toString());
								iEstToolCost = iEstToolCost + Double.parseDouble(costVec.get(3).toString());
								iEstServCost = iEstServCost + Double.parseDouble(costVec.get(4).toString());
								act_lab_hrs = act_lab_hrs + Double.parseDouble(costVec.get(5).toString());
								act_lab_cost = act_lab_cost + Double.parseDouble(costVec.get(6).toString());
								act_mat_cost = act_mat_cost + Double.parseDouble(costVec.get(7).toString());
								act_tool_cost = act_tool_cost + Double.parseDouble(costVec.get(8).toString());
								act_serv_cost = act_serv_cost + Double.parseDouble(costVec.get(9).toString());
							}

						}

					}
				}

			}
		}

		Vector wolist = ri.getWoList();
		// If no previous costs are cached for such a work order, the vector stays empty.
		if (ri.isAppend() && !wolist.contains(woMbo.getString("WONUM"))) {
			Vector costVec = (Vector) getThisWOTree().getPVAPI().getPreviousCostCache().get(woMbo.getString("WONUM"));
			if (costVec != null) {
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(0).toString()) - iEstLabHours));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(1).toString()) - iEstLabCost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(2).toString()) - iEstMatCost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(3).toString()) - iEstToolCost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(4).toString()) - iEstServCost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(5).toString()) - act_lab_hrs));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(6).toString()) - act_lab_cost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(7).toString()) - act_mat_cost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(8).toString()) - act_tool_cost));
				SummarycostVec.add(new Double(Double.parseDouble(costVec.get(9).toString()) - act_serv_cost));
			}
		} else {
			SummarycostVec.add(new Double(woMbo.getDouble("ESTLABHRS") - iEstLabHours));

			SummarycostVec.add(new Double(woMbo.getDouble("ESTLABCOST") - iEstLabCost));

			SummarycostVec.add(new Double(woMbo.getDouble("ESTMATCOST") - iEstMatCost));

			SummarycostVec.add(new Double(woMbo.getDouble("ESTTOOLCOST") - iEstToolCost));

			SummarycostVec.add(new Double(woMbo.getDouble("ESTSERVCOST") - iEstServCost));
			SummarycostVec.add(new Double(woMbo.getDouble("ACTLABHRS") - act_lab_hrs));
			SummarycostVec.add(new Double(woMbo.getDouble("ACTLABCOST") - act_lab_cost));
			SummarycostVec.add(new Double(woMbo.getDouble("ACTMATCOST") - act_mat_cost));
			SummarycostVec.add(new Double(woMbo.getDouble("ACTTOOLCOST") - act_tool_cost));
			SummarycostVec.add(new Double(woMbo.getDouble("ACTSERVCOST") - act_serv_cost));

		}

	}

	/**
	 * Same slot layout as buildParameterListForActivity, used for updates. With update option 1,
	 * slots 0 to 19 are nulled instead and slot 20 is left as it is. With option 3 the exclusion
	 * flags then null groups: the description (1), the activity settings (2, 3, 5, 7, 8) and the
	 * progress values (6, 9, 12, 13, 14).
	 */
	private void buildParameterListForActivityOnlyUpdate(PVLog out, Object[] parameterList, String parentId, String iPrimaryResourceId, String calendarId, boolean bPrimeLaborAssigned, String taskType, DBABuildRI ri) throws RemoteException, MXException {
		//initialize all the fields
		if (ri.getUpdateOption() == 1) {
			parameterList[0] = null;
			parameterList[1] = null;

			parameterList[2] = null;
			parameterList[3] = null;
			parameterList[4] = null;
			parameterList[5] = null;

			parameterList[6] = null;
			parameterList[7] = null;
			parameterList[8] = null;
			parameterList[9] = null;
			parameterList[10] = null;
			parameterList[11] = null;
			parameterList[12] = null;
			parameterList[13] = null;
			parameterList[14] = null;
			parameterList[15] = null;
			parameterList[16] = null;
			parameterList[17] = null;
			parameterList[18] = null;
			parameterList[19] = null;
		} else {
			Translate t = MXServer.getMXServer().getMaximoDD().getTranslator();
			if (mxCompleteType.equals("") || t.toInternalString("COMPLETETYPE", mxCompleteType).equals("NULL"))
			{
				mxCompleteType = t.toExternalDefaultValue("COMPLETETYPE", "PHYSICAL", woMbo);
			}
			parameterList[5] = PvValue.lookupPvValue(woMbo, out, "COMPLETETYPE", mxCompleteType);
			try {
				// If woMbo is not an Mbo the cast throws, the error is logged, and the remaining
				// slots stay as they were.
				Mbo thisWoMbo = (Mbo) woMbo;
				if (mxActualFinish != null) {
					parameterList[6] = new Double(100);
				} else {
					parameterList[6] = mxPcComplete;
				}
			} catch (Exception ce) {
				out.error("GeneralError", "WOTreeNode.buildParameterListForActivity(1) Failed to set cast pcComplete\n" + ce.toString());
				return;
			}
			if (mxPrimeConstDate != null) {
				parameterList[8] = mxPrimeConstDate;
			} else
				parameterList[8] = null;

			if (mxActualStart != null) {
				parameterList[13] = mxActualStart;
				parameterList[9] = "IN_PROGRESS";
			}
			else
				parameterList[13]=null;
			
			if (mxActualFinish != null) {
				parameterList[14] = mxActualFinish;
				parameterList[9] = "COMPLETED";
			}
			else
				parameterList[14]=null;

			if ((mxActualStart == null) && (mxActualFinish == null)) {
				parameterList[9] = "NOT_STARTED";

			}
			if (mxSchedStart != null && mxSchedFinish != null) {
				parameterList[15] = mxSchedStart;
				parameterList[16] = mxSchedFinish;
			} else if ((mxTargetStart != null) && (mxTargetFinish != null)) {
				parameterList[15] = mxTargetStart;
				parameterList[16] = mxTargetFinish;
			} else {
				parameterList[16] = null;
				parameterList[15] = null;
			}
			if ((calendarId == null) || (calendarId.equals("")))
				parameterList[17] = null;

			else
				parameterList[17] = calendarId;
			parameterList[18] = iPrimaryResourceId;
			parameterList[2] = PvValue.lookupPvValue(woMbo, out, "ACTIVITYTYPE", mxActivityType);
			parameterList[3] = PvValue.lookupPvValue(woMbo, out, "DURATIONTYPE", mxDurationType);

			parameterList[4] = taskType;
			parameterList[7] = "" + PvValue.lookupPvValue(woMbo, out, "PRIMECONSTRAINT", mxPrimeConstraint);

			parameterList[10] = mxEstDuration;
			if (parameterList[9].equals("COMPLETED")) {
				parameterList[11] = mxRemainDuration;
			} else
				parameterList[11] = null;
			parameterList[12] = mxRemainDuration;
			parameterList[20] = parentId;
		}
		// The exclusions are applied after the slots are filled, so they override values computed
		// above.
		if (ri.getUpdateOption() == 3) {
			if (ri.isUpdateExcludeDesc())
				parameterList[1] = null;
			if (ri.isUpdateExcludeActivity()) {
				parameterList[2] = null;
				parameterList[3] = null;
				parameterList[5] = null;
				parameterList[7] = null;

				parameterList[8] = null;

			}
			if (ri.isUpdateExcludeProgress()) {
				parameterList[6] = null;
				parameterList[9] = null;
				parameterList[13] = null;
				parameterList[14] = null;
				parameterList[12] = null;

			}
		}
	}
}
