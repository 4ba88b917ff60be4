package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVApi {
	private static final MXLogger mxLogger = MXLoggerFactory
			.getLogger("maximo.application.primavera");
	public Hashtable woancestorList = new Hashtable();
	public Hashtable wpLaborList;
	public Hashtable labTransList;
	public Hashtable wpToolList;
	public Hashtable toolTransList;
	public Hashtable polineList;
	public Hashtable logicList;
	public Hashtable pvCacheList = new Hashtable();
	public Hashtable orgList = new Hashtable();
	public Hashtable locList = new Hashtable();
	public Hashtable woList = new Hashtable();
	public Hashtable activityCodeList = new Hashtable();
	public Hashtable costList;
	private Vector tempWoVec;
	public Hashtable prlineList;
	public Hashtable prevCostList;
	private String maxLabor;

		/**
		 * Fills wpLaborList and wpToolList per job plan from JOBLABOR and JOBTOOL. Both tables
		 * must already exist, because they are null until buildResourceHashTable creates them.
		 * Failures are logged rather than thrown, so a failure can leave the tables partly filled.
		 */
		public void setPMResourceCache(String wos, UserInfo userInfo) {

		String wpsubString = wos;
		String jpnum = "";
		String laborcode = "";
		String craft = "";
		String orgid = "";
		double linecost = 0;
		double laborhrs = 0;
		String laborId = "";
		boolean isNewWP = true;
		String assign = "";

		Vector selVector = null;
		Double qty = null;

		try {
			MXServerRemote server = MXServer.getMXServer();
			String tableNumber = "JOBLABOR";
			MboSetRemote mboSet = server.getMboSet("JOBLABOR", userInfo);
			String selectedTable = wpsubString.replaceAll(":wonumparameter",
					"jpnum");
			mboSet.setWhere("jpnum in " + selectedTable);
			mboSet.setOrderBy("jpnum");
			mboSet.reset();
			MboRemote mbo = null;

			for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
				if (!jpnum.equals(mbo.getString("jpnum"))) {
					if (!isNewWP) {
						wpLaborList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = mbo.getString("jpnum");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				laborId = mbo.getString("LABORCODE");
				vtLabor.add(0, mbo.getString("LABORCODE"));
				vtLabor.add(1, mbo.getString("CRAFT"));
				vtLabor.add(2, mbo.getString("ORGID"));
				vtLabor.add(3, new Double(mbo.getDouble("QUANTITY")));
				vtLabor.add(4, new Double(mbo.getDouble("LABORHRS")));
				vtLabor.add(5, mbo.getString("JPNUM"));

				// Column 6 takes the pvCacheList value for the labor code, or "" when it is
				// missing or empty.
				if (null != pvCacheList.get(laborId)
						&& !"".equalsIgnoreCase(pvCacheList.get(laborId)
								.toString())) {
					vtLabor.add(6, pvCacheList.get(laborId).toString());
				} else {
					vtLabor.add(6, "");
				}

				selVector.add(vtLabor);
			}

			// The last group is stored here because the loop stores a group only when the next key
			// appears.
			if (!mboSet.isEmpty())
				wpLaborList.put(jpnum, selVector);

			mboSet.close();

			jpnum = "";
			isNewWP = true;
			tableNumber = "JOBTOOL";
			mboSet = server.getMboSet(tableNumber, userInfo);
			selectedTable = wpsubString.replaceAll(":wonumparameter", "jpnum");
			mboSet.setWhere("jpnum in " + selectedTable);
			mboSet.setOrderBy("jpnum");
			mboSet.reset();

			for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
				if (!jpnum.equals(mbo.getString("jpnum"))) {
					if (!isNewWP) {
						wpToolList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = mbo.getString("jpnum");
					selVector = new Vector();
				}

				Vector vtLabor = new Vector(4);
				vtLabor.add(0, mbo.getString("ITEMNUM"));
				vtLabor.add(1, new Double(mbo.getDouble("ITEMQTY")));
				vtLabor.add(2, new Double(mbo.getDouble("HOURS")));
				vtLabor.add(3, mbo.getString("JPNUM"));
				selVector.add(vtLabor);
			}

			if (!mboSet.isEmpty())
				wpToolList.put(jpnum, selVector);

			mboSet.close();
		} catch (MXException mxexception) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(mxexception.toString());
		} catch (RemoteException e) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(e.toString());
		}
	}

	// Loads the resource, transaction and logic caches straight from the database
	public void setResourceCacheBySql(String wos, UserInfo userInfo,
			boolean flag) {

		Connection conn = null;
		String wpsubString = wos;
		String jpnum;
		String laborcode;
		String craft;
		String orgid;
		double linecost = 0;
		double hrs = 0;
		String wonum;
		boolean isNewWP;
		String assign = "";

		Vector selVector = null;
		Double qty = null;

		jpnum = "";
		isNewWP = true;
		Statement stmt = null;
		// The target tables must already exist here too. Only RemoteException and SQLException are
		// caught and logged.
		try {
			MXServer server = MXServer.getMXServer();
			DBManager dbManager = server.getDBManager();
			conn = dbManager.getConnection(userInfo.getConnectionKey());
			// The result set must be scroll-insensitive because the sequence loop below moves back
			// with previous() and absolute(), which a forward-only result set refuses. Each
			// executeQuery on this one statement closes the previous result set.
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// The placeholder is replaced by each query's key column. For example, " ('A','B') or
			// :wonumparameter in ('C')" becomes "wonum in  ('A','B') or wonum in ('C')".
			String wpLaborSql = "select laborcode, craft, orgid, quantity, laborhrs, wonum from wplabor where wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ " order by wonum ";
			String labTransSql = "select REGULARHRS, refwo, laborcode from labtrans where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String wpToolSql = "select ITEMQTY, itemnum, hours, wonum from WPTOOL where wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ " order by wonum ";
			String toolTransSql = "select toolrate, TOOLQTY, itemnum, refwo, TOOLHRS from TOOLTRANS where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String polineSql = "select ponum, POLINENUM, orderqty, description,unitcost,linecost, refwo from POLINE where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String logicSql = "select MX_ROOT_ID,MX_PRED_ID,MX_SUCC_ID,PV_LINKTYPE,PV_LAG,PV_PRED_TYPE,PV_SUCC_TYPE from PVLOGIC where mx_root_id in "
					+ wpsubString.replaceAll(":wonumparameter", "mx_root_id")
					+ " order by mx_root_id ";
			String woSql = "select PARENT, WOSEQUENCE, WONUM from workorder where wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ " and ISTASK = 1 " + "and WOSEQUENCE is not NULL "
					+ "order by PARENT, WOSEQUENCE";

			ResultSet rs = stmt.executeQuery(wpLaborSql);
			selVector = new Vector();
			while (rs.next() && rs.getRow() != 0) {
				// Rows arrive sorted by key. A change of key stores the finished group and starts
				// a new one, and the last group is stored after the loop.
				if (!jpnum.equals(rs.getString("WONUM"))) {
					if (!isNewWP) {
						wpLaborList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("WONUM");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(6);
				laborcode = rs.getString("LABORCODE");
				vtLabor.add(0, laborcode);
				vtLabor.add(1, rs.getString("CRAFT"));
				vtLabor.add(2, rs.getString("ORGID"));
				qty = new Double(rs.getDouble("QUANTITY"));
				vtLabor.add(3, qty);
				vtLabor.add(4, new Double(rs.getDouble("LABORHRS")));
				vtLabor.add(5, rs.getString("WONUM"));
				selVector.add(vtLabor);
			}

			if (selVector.size() > 0) {
				wpLaborList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(labTransSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						labTransList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(3);
				vtLabor.add(0, rs.getString("LABORCODE"));
				vtLabor.add(1, new Double(rs.getDouble("REGULARHRS")));
				vtLabor.add(2, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				labTransList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(wpToolSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("WONUM"))) {
					if (!isNewWP) {
						wpToolList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("WONUM");
					selVector = new Vector();
				}

				Vector vtLabor = new Vector(4);
				vtLabor.add(0, rs.getString("ITEMNUM"));
				vtLabor.add(1, new Double(rs.getDouble("ITEMQTY")));
				vtLabor.add(2, new Double(rs.getDouble("HOURS")));
				vtLabor.add(3, rs.getString("WONUM"));
				selVector.add(vtLabor);
			}

			if (selVector.size() > 0) {
				wpToolList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(toolTransSql);

			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						toolTransList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(5);
				vtLabor.add(0, rs.getString("ITEMNUM"));
				vtLabor.add(1, new Double(rs.getDouble("TOOLQTY")));
				vtLabor.add(2, new Double(rs.getDouble("TOOLHRS")));
				vtLabor.add(3, new Double(rs.getDouble("TOOLRATE")));
				vtLabor.add(4, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				toolTransList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(polineSql);

			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						polineList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				vtLabor.add(0, rs.getString("PONUM"));
				vtLabor.add(1, new Integer(rs.getInt("POLINENUM")));
				vtLabor.add(2, new Double(rs.getDouble("ORDERQTY")));
				vtLabor.add(3, new Double(rs.getDouble("UNITCOST")));
				vtLabor.add(4, new Double(rs.getDouble("LINECOST")));
				vtLabor.add(5, rs.getString("DESCRIPTION"));
				vtLabor.add(6, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				polineList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(logicSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("MX_ROOT_ID"))) {
					if (!isNewWP) {
						logicList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("MX_ROOT_ID");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				vtLabor.add(0, rs.getString("MX_ROOT_ID"));
				vtLabor.add(1, rs.getString("MX_PRED_ID"));
				vtLabor.add(2, rs.getString("MX_SUCC_ID"));
				vtLabor.add(3, rs.getString("PV_LINKTYPE"));
				vtLabor.add(4, new Double(rs.getDouble("PV_LAG")));
				vtLabor.add(5, rs.getString("PV_PRED_TYPE"));
				vtLabor.add(6, rs.getString("PV_SUCC_TYPE"));
				selVector.add(vtLabor);
			}

			if (selVector.size() > 0) {
				logicList.put(jpnum, selVector);
			}

			// Parents without stored logic get finish-to-start links derived from task sequence
			jpnum = "";
			rs = stmt.executeQuery(woSql);
			long preChild = -1;
			long curChild = -1;
			long nextChild = -1;
			int flag1 = 0;
			Vector anorList = null;
			int m = 0;
			Hashtable staticNewAnorList = new Hashtable();
			while (rs.next() && rs.getRow() != 0) {
				m++;
				String parent = rs.getString("PARENT");
				int childint = rs.getInt("WOSEQUENCE");
				String wonumm = rs.getString("WONUM");
			
				if (!jpnum.equals(parent)) {
					jpnum = parent;
					anorList = new Vector();
					flag1 = 0;
				} else if (jpnum.equals(parent) && flag1 != 0) {
					continue;
				}
				// Parents that already have PVLOGIC rows keep them and get nothing derived, so the
				// logic query must fill logicList before this loop. flag1 then skips the rest of
				// that parent's rows.
				if (logicList != null && logicList.get(jpnum) != null) {
					flag1 = 1;
					continue;
				}
				if (childint > 0) {
					preChild = curChild = nextChild = childint;

					// Scans forward from the current task and links it to every task in the next
					// higher WOSEQUENCE under the same parent. For tasks A(10), B(20), C(20) and
					// D(30), A gets A→B and A→C, B and C each get a link to D, and D gets none.
					while (rs.next() && rs.getRow() != 0) {
						if (jpnum.equals(rs.getString("PARENT"))) {
							nextChild = rs.getInt("WOSEQUENCE");
							
							// Tasks that share the current task's sequence get no link among
							// themselves.
							if (curChild == nextChild) {
								 continue;
							}
							// Reads the sequence of the row just before, so the test below can
							// tell whether this row still belongs to the group right after the
							// current task.
							rs.previous();
							preChild = rs.getInt("WOSEQUENCE");
							rs.next();
							// Goes on only while the previous row holds the current sequence and
							// this row is higher, or while the previous row already started the
							// following group and this row shares it. Reaching any later group
							// ends the scan.
							if ((curChild != preChild || nextChild <= preChild)
									&& (curChild >= preChild || nextChild != preChild)) {							
								break;
							}
							
							Vector vtLabor = new Vector(7);
							vtLabor.add(0, jpnum);
							vtLabor.add(1, wonumm);
							vtLabor.add(2, rs.getString("WONUM"));

							vtLabor.add(3, "FS");
							vtLabor.add(4, new Double(0));
							vtLabor.add(5, "");
							vtLabor.add(6, "");
							anorList.add(vtLabor);
						}
					}
					// Puts the cursor back on row m so the outer loop resumes with the following
					// task. This only works because m counts every row the outer loop reads, which
					// is why it is incremented before any continue.
					rs.absolute(m);
					staticNewAnorList.put(jpnum, anorList);
				}
			}

			if (!staticNewAnorList.isEmpty()) {
				// Derived links exist only for parents missing from logicList, so stored logic is
				// never replaced.
				logicList.putAll(staticNewAnorList);
			}
			stmt.close();

		} catch (RemoteException mxexception) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(mxexception.toString());
		} catch (SQLException sqle) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(sqle.toString());
		}
	}

	/**
	 * These getters return the live tables rather than copies.
	 */
	public Hashtable getWoansectorListCache() {
		return woancestorList;
	}

	public Hashtable getWpLaborListCache() {
		return wpLaborList;
	}

	public Hashtable getLabTransListCache() {
		return labTransList;
	}

	public Hashtable getWpToolListCache() {
		return wpToolList;
	}

	public Hashtable getToolTransListCache() {
		return toolTransList;
	}

	public Hashtable getPolineListCache() {
		return polineList;
	}

	public Hashtable getLogicListCache() {
		return logicList;
	}

	public Hashtable getOrgListCache() {
		return orgList;
	}

	public Hashtable getLocListCache() {
		return locList;
	}
	
	public Hashtable getWoList(){
		return woList;
	}

	public Hashtable getPrlineListCache() {
		return prlineList;
	}

	public Hashtable getPreviousCostCache() {
		return prevCostList;
	}

	public String getMAXLABORId() {
		return maxLabor;
	}

	public Hashtable getActivityCodeCache() {
		return activityCodeList;
	}

	private void buildOrgHashTable(UserInfo userInfo)
			throws RemoteException, MXException {
		MXServerRemote server = MXServer.getMXServer();
		Object mbo = null;

		OrganizationSetRemote orgSet = (OrganizationSetRemote) server
				.getMboSet("ORGANIZATION", userInfo);
		// Maps each ORGID to its PSSPVWORKLOC value.
		for (int i = 0; i < orgSet.count(); i++) {
			this.orgList.put(orgSet.getMbo(i).getString(
					"ORGID"), new Integer(orgSet.getMbo(i)
					.getInt("PSSPVWORKLOC")));
		}
		orgSet.close();
	}

	private void buildActivityCodeTable(UserInfo userInfo)
			throws RemoteException, MXException {
		MXServerRemote server = MXServer.getMXServer();
		Object mbo = null;

		PVCacheSetRemote pvCacheSet = (PVCacheSetRemote) server
				.getMboSet("pvcache", userInfo);

		pvCacheSet.setWhere("pv_table='ACTIVITYCODE'");
		pvCacheSet.setOrderBy("MX_OBJ_TYPE,PVCACHEID");

		// Later rows overwrite earlier ones, so for a repeated MX_OBJ_TYPE the PV_REC_ID with the
		// last PVCACHEID in sort order is kept.
		for (int i = 0; i < pvCacheSet.count(); i++) {
			this.activityCodeList.put(pvCacheSet.getMbo(i)
					.getString("MX_OBJ_TYPE"),
					pvCacheSet.getMbo(i).getString("PV_REC_ID"));
		}
		pvCacheSet.close();
	}

	// Collects the ids of all tree nodes into IN lists of n entries joined by OR,
	// and loads the resource cache every m ids.
	private void buildResourceHashTable(Object tree,
			UserInfo userInfo, boolean isWorkOrder, String context,
			PVLog pvLog, String target, boolean option1,
			boolean option2) throws MXException, RemoteException {
		int i = 0;
		int j = 1;
		int k = 1;
		int m = PVProperties.sqlCount;
		int n = 1000;

		// These tables are recreated on every run, so ids from an earlier tree do not linger.
		// orgList, activityCodeList and woancestorList are kept.
		this.wpLaborList = new Hashtable();
		this.labTransList = new Hashtable();
		this.wpToolList = new Hashtable();
		this.toolTransList = new Hashtable();
		this.polineList = new Hashtable();
		this.logicList = new Hashtable();
		this.locList = new Hashtable();
		this.costList = new Hashtable();
		this.prlineList = new Hashtable();

		// The first list starts bare, matching setResourceCacheBySql and setPMResourceCache, which
		// put "column in " in front of the whole string.
		StringBuffer inList = new StringBuffer(" (");
		Enumeration projects;
		if (isWorkOrder)
			projects = ((WOTree) tree).projectRoot.children();
		else
			projects = ((PMTree) tree).root.children();
		while (projects.hasMoreElements()) {
			// Each project subtree is walked breadth first, including the project node, but not
			// the tree root itself. Every node's user object must be a WOTreeNode.
			Enumeration nodes = ((DefaultMutableTreeNode) projects
					.nextElement()).breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				WOTreeNode treeNode = (WOTreeNode) ((DefaultMutableTreeNode) nodes
						.nextElement()).getUserObject();
				String id;
				if (isWorkOrder) {
					id = treeNode.getWoMbo().getString("WONUM");
				} else {
					id = treeNode.getWoMbo().getString("JPNUM");
				}
				// Single quotes are doubled so each id stays one SQL string literal.
				inList = inList.append("'"
						+ id.toString().replace("'", "''") + "',");
				// Every n ids close an IN list. Once k*m ids are reached, the joined lists go to
				// setResourceCache; otherwise a new list is opened with OR. Flushes happen only at
				// list boundaries, so the tail checks below assume m is a multiple of n.
				if (i >= j * n - 1) {
					inList.delete(inList.length() - 1,
							inList.length());
					if (i >= k * m - 1) {
						setResourceCache(inList.append(")")
								.toString(), userInfo, isWorkOrder,
								pvLog, target, option1,
								option2);
						inList = new StringBuffer(" (");
						++k;
					} else {
						inList = inList
								.append(") or :wonumparameter in (");
					}
					++j;
				}
				++i;
			}
		}
		// After the loop, i is the id count. With n=1000 and no flush pending, 2000 ids leave a
		// dangling ") or :wonumparameter in (", whose last 24 characters are cut so that ")"
		// stays. With 2500 ids, only the trailing comma is dropped. No ids, or a count that was
		// just flushed, make no call.
		if ((i == (j - 1) * n) && (i != (k - 1) * m)) {
			inList.delete(inList.length() - 24,
					inList.length());
			setResourceCache(inList.toString(), userInfo,
					isWorkOrder, pvLog, target, option1,
					option2);
		} else if (i != (k - 1) * m) {
			inList.delete(inList.length() - 1,
					inList.length());
			setResourceCache(inList.append(")").toString(),
					userInfo, isWorkOrder, pvLog, target,
					option1, option2);
		}
	}

	public void setAncestorCache(Vector woNums, UserInfo userInfo,
			String owner, String scope)
			throws MXException, RemoteException {
		int i = 0;
		int j = 1;
		int k = 1;
		int m = PVProperties.sqlCount;
		int n = 1000;

		// Unlike buildResourceHashTable, each string here starts with the placeholder itself. The
		// batching and the tail handling are the same.
		StringBuffer inList = new StringBuffer(
				":wonumparameter in (");
		for (i = 0; i < woNums.size(); ++i) {
			String str = woNums.elementAt(i).toString();
			inList = inList.append("'" + str.replace("'", "''") + "',");
			if (i >= j * n - 1) {
				inList.delete(inList.length() - 1,
						inList.length());
				if (i >= k * m - 1) {
					setAncestorCache(inList.append(")").toString(),
							userInfo, owner, scope);
					inList = new StringBuffer(":wonumparameter in (");
					++k;
				} else {
					inList = inList
							.append(") or :wonumparameter in (");
				}
				++j;
			}
		}
		if ((i == (j - 1) * n) && (i != (k - 1) * m)) {
			inList.delete(inList.length() - 24,
					inList.length());
			setAncestorCache(inList.toString(), userInfo,
					owner, scope);
		} else if (i != (k - 1) * m) {
			inList.delete(inList.length() - 1,
					inList.length());
			setAncestorCache(inList.append(")").toString(),
					userInfo, owner, scope);
		}
	}

	public void setAncestorCache(Hashtable woNumsByKey,
			UserInfo userInfo, String owner, String scope)
			throws MXException, RemoteException {
		Enumeration keys = woNumsByKey.keys();
		Vector woNums = null;
		String key = null;
		while (keys.hasMoreElements()) {
			key = keys.nextElement().toString();
			this.tempWoVec = new Vector();
			woNums = (Vector) woNumsByKey.get(key);
			// Each key's work orders go through the batching overload, then through setLocAndCache
			// for that key. tempWoVec starts empty for each key.
			setAncestorCache(woNums, userInfo, key, owner);
			setLocAndCache(userInfo, owner, key, scope);
		}
	}
}
