/*
 * Builds a tree of work-order nodes under one synthetic project node and exports it to Primavera
 * through the shared DBABuildRI transaction builder and PVSESSION records. build() fills in a
 * root's descendants in one pass over woancestor rows. In update mode those rows are read from the
 * database, narrowed by WOPVSTATUS and by what still exists in Primavera; otherwise they come from
 * the PVApi caches. exportAllSubTrees() walks each top-level subtree and calls exportTree(), which
 * creates, reuses, overwrites or updates the project and then inserts WBS folders, tasks,
 * summaries and milestones breadth-first. batchExport() then runs the collected transaction sets
 * in a fixed order, remaps logic keys, and writes PVSESSION and PVEXCEPTION rows. The fields root
 * and woRoot are reassigned as subtrees are built and exported, and pvapi must be set before any
 * non-update build or a batch export.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.app.workorder.WoAncestor;
import psdi.app.workorder.WoAncestorRemote;
import psdi.app.workorder.WoAncestorSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WOTree
{
	/**
	 * One static logger shared by all instances; build() and exportEachLinks() send each failure
	 * both here and to the per-instance PVLog.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	/**
	 * This is assigned in the constructor, so each instance writes to the log it was given.
	 */
	private PVLog log;
	/**
	 * Synthetic top node whose direct children are the work-order roots added by the constructor
	 * and buildSubTree(); exportAllSubTrees() and exportPredecessorLinks() iterate exactly these
	 * children.
	 */
	public javax.swing.tree.DefaultMutableTreeNode projectRoot;
	/**
	 * The user object of projectRoot, created with only the version number and no work order.
	 */
	private WOTreeNode woProjectRoot;
	/**
	 * The root currently being built or exported; buildSubTree() and exportAllSubTrees() reassign
	 * it, so getRoot(), exportTree() and getNodesExsitInPrimavera() act on whichever subtree was
	 * set last.
	 */
	private WOTreeNode woRoot;
	/**
	 * The Swing node wrapping woRoot; every place that reassigns woRoot reassigns this too, and
	 * exportTree() and getTerminalNode() walk from it.
	 */
	private javax.swing.tree.DefaultMutableTreeNode root;
	private String treeDescription = null;
	private String treeName = null;
	/**
	 * Passed to every WOTreeNode that build() creates, so all nodes of the tree carry the same
	 * version.
	 */
	private int pvVersion = -1;
	
	/**
	 * Shared transaction builder; each export step calls initTransactions() and
	 * stopAtFirstError(true) before queueing, so buffers from the previous step are not
	 * re-executed.
	 */
	DBABuildRI						trans						= null;
	
	/**
	 * Source of the ancestor, work-order, logic, cost and update-set caches; getPVAPI() returns it
	 * as is, so calls through it fail with a NullPointerException if setPVAPI() was never called.
	 */
	private PVApi pvapi;

	/**
	 * Tree names and descriptions indexed in parallel with projectRoot's children in
	 * exportAllSubTrees() when not multi-Maximo, so they need at least one entry per subtree.
	 */
	private Vector exportProjectName;
    private Vector exportProjectDesc;
	
	/**
	 * Links projectRoot to the first root; the closing log call reads woRoot's number and
	 * description, so woRoot must not be null.
	 */
	public WOTree(PVLog log, WOTreeNode woRoot, DBABuildRI trans, int p_version)
	{
		this.log = log;
		this.trans = trans;
		
		woProjectRoot = new WOTreeNode(p_version);
		projectRoot = new javax.swing.tree.DefaultMutableTreeNode(woProjectRoot);
		this.woRoot = woRoot;
		root = new javax.swing.tree.DefaultMutableTreeNode(this.woRoot);
		projectRoot.add(root);
		pvVersion = p_version;
		this.log.write("WOTree() ** wonum=" + this.woRoot.getWoNum() + " / " + 
                        this.woRoot.getDescription(), 9);
	}

	public WOTreeNode getRoot()
	{
		return woRoot;
	}
    
	
    /**
     * This method add a node to the first level down the root node, then traverse its children to build subTree
     */
    public boolean buildSubTree(WOTreeNode p_woNode, PVResource resource, PVCacheSetRemote activityCodeSet, PVCacheSetRemote resourceCodeSet, boolean isMultiMaximo, UserInfo userInfo)
    {
        // Replacing woRoot and root means a later exportTree() or getTerminalNode() works on this
        // newest subtree; earlier roots stay attached to projectRoot.
        woRoot = p_woNode;
        root = new javax.swing.tree.DefaultMutableTreeNode(woRoot);
        projectRoot.add(root);
        
        // Unlike build() without a node, this path does not look up the new root's existing
        // Primavera activity first.
        return build(resource, root, activityCodeSet, resourceCodeSet, isMultiMaximo, userInfo);
    }
    
	public boolean build(PVResource resource, PVCacheSetRemote activityCodeSet, PVCacheSetRemote resourceCodeSet, boolean isMultiMaximo, UserInfo userInfo)
	{
		//----- In update mode, look up the existing Primavera activity of the root work order
		if(woRoot.isUpdate())  
			 nodeExistsInPrimavera(woRoot, woRoot);

		return build(resource, root, activityCodeSet, resourceCodeSet, isMultiMaximo, userInfo);
	}
	
	/**
	 * Adds all descendants of the given node in a single pass over ancestor rows rather than by
	 * recursion; each accepted child is hung under the Swing node passed in, while its real parent
	 * is kept through setParentNode. Returns false on a validation failure when sub-trees may not
	 * be excluded, or on an MX, remote or SQL error; returns true otherwise, including when there
	 * is nothing to add.
	 */
	public boolean build(PVResource resource, javax.swing.tree.DefaultMutableTreeNode node,  PVCacheSetRemote activityCodeSet, PVCacheSetRemote resourceCodeSet, boolean isMultiMaximo, UserInfo userInfo)
	{
		try
		{
			WOTreeNode woParentNode = (WOTreeNode)node.getUserObject();
			// The subtree's root supplies the site, the Primavera project id and the update flags
			// used for every child below.
			WOTreeNode ancestorRootNode = woParentNode.getRootNode();

			MXServerRemote server = MXServer.getMXServer();
			
			String woParentWoNum = woParentNode.getWoNum();
			// Only the update branch queries this set, but it is closed on the success path in
			// both branches.
			WoAncestorSet ancestorSet = (WoAncestorSet)server.getMboSet("woancestor", userInfo);

			String message = "";
			WORemote woParent = null;
			// The root work order's site scopes every query built below.
			String siteid = ancestorRootNode.getWoMbo().getString("siteid");;
			ancestorRootNode.setPrefix();
			
			Vector  AncestorMbos = new Vector();
			WoAncestorRemote ancestor = null;
			if(ancestorRootNode.isRootUpdate())
			{
				// Work orders the transaction builder already lists; in append mode only these are
				// kept when building the IN clause.
				Vector wonums = trans.getWoList();
				String pvProjId = ancestorRootNode.getPvProjectId();
				// Get the wonum list from WOPVSTATUS where actionType in A/D
				String sql = "pvprojid='" + escapeSql(pvProjId) + "' and siteid='" + escapeSql(siteid) +
                             "' and actiontype in ('" + "A" + "', '" + "D" + "')";
				
				WOPVSTATUSSet wopvstatusSet = (WOPVSTATUSSet)server.getMboSet("wopvstatus", userInfo);
				wopvstatusSet.setWhere(sql);
				wopvstatusSet.reset();
				WOPVSTATUS wopvstatus = null;
			
				//----- Construct where-in sql to get the ancestors of updated work orders
				String ancestorInStr = "";
				int count = 0;
				
				Hashtable deleteTable = new Hashtable();
                // Rows are read until getMbo returns null. A delete row is keyed by its parent, so
                // removing a child marks the parent for rebuilding; the value always holds the
                // row's own parent and activity id. A later row with the same key overwrites the
                // earlier one.
                for (int i=0; (wopvstatus = (WOPVSTATUS)wopvstatusSet.getMbo(i)) !=null; i++)
                {
					String wonum;
                    if (wopvstatus.getString("ACTIONTYPE").equalsIgnoreCase("D"))
					{
						wonum = wopvstatus.getString("parent");
					}
					else 
					{
						wonum = wopvstatus.getString("wonum");
					}	
					deleteTable.put(wonum, new String[] {wopvstatus.getString("parent"), wopvstatus.getString("pvactivityid")});
                }
				
				Hashtable deletedActivityTable = new Hashtable();
				// gather the nodes which exist in Primavera, and get the nodes which are deleted from Primavera but still exist in WOPVSTATUS.
				Vector activitiesExsitInPrimavera = getNodesExsitInPrimavera(deleteTable, deletedActivityTable);
				
				// flag as deleted the PVSESSION records of nodes which exist in Maximo but have been deleted from Primavera.
				for (Enumeration e = deletedActivityTable.keys(); e.hasMoreElements();)
				{
					String woNum = (String)e.nextElement();
					String[] pvInfo = (String[])deletedActivityTable.get(woNum);
					String parentNum = pvInfo[0];
					// A task, root or self-WBS row is flagged first; only when none exists is the
					// stored activity id treated as a WBS id and that WBS with its direct children
					// flagged.
					if (!delTaskFromPVsession(ancestorRootNode.getPvProjectId(), woNum, parentNum, userInfo))
						delWBSFromPVsession(ancestorRootNode.getPvProjectId(), pvInfo[1], userInfo);
				}

				// The first iteration always opens the IN list and the last always closes it, so
				// any non-empty vector gives a complete clause. Example with append on, A not in
				// wonums and B in: "wonum in('','B') and siteid='S'"; without append, A and B give
				// "wonum in('A','B') and siteid='S'".
				for(int i = 0; i < activitiesExsitInPrimavera.size(); i++)
				{
					count = count + 1;
					String wonum = activitiesExsitInPrimavera.get(i).toString();
					if (trans.isAppend() && !wonums.contains(wonum))
					{
						if(i==0)
							ancestorInStr  = ancestorInStr + "wonum in(''";
						if (count == activitiesExsitInPrimavera.size())
						{
							ancestorInStr = ancestorInStr + ") and siteid='" + escapeSql(siteid) + "'" ;
						}
					}
					else
					{
						if(i==0)
							ancestorInStr  = ancestorInStr + "wonum in('" + escapeSql(wonum) + "'";
						else if(i<activitiesExsitInPrimavera.size()-1)
							ancestorInStr = ancestorInStr + ",'" + escapeSql(wonum) + "'";
						else if(i==activitiesExsitInPrimavera.size()-1)
							ancestorInStr = ancestorInStr+ ",'" + escapeSql(wonum) + "'";
						
						if (count == activitiesExsitInPrimavera.size())
						{
							ancestorInStr = ancestorInStr + ") and siteid='" + escapeSql(siteid) + "'" ;
						}
					}
				}
				
				// No updated work orders remain to rebuild, so nothing is added and the build
				// counts as successful.
				if("".equals(ancestorInStr))
					return true;
				
				wopvstatusSet.close();

				ancestorSet.setWhere(ancestorInStr);
				// Sorting by wonum and then level keeps each work order's rows together and
				// ascending, which the worklevel tracking below depends on.
				ancestorSet.setOrderBy("wonum,hierarchylevels");
				ancestorSet.reset();
				
				String beforeWONUM = "";
				int worklevel = -1;
				
				//----- Collect the ancestors below the parent work order; they are removed from the set afterwards
				ArrayList firstLevelAncestors = new ArrayList();
				
				// For each wonum, worklevel becomes the level of the row whose ancestor is the
				// parent node; later rows of that wonum with a higher level are collected.
				// Example: wonum 30 with rows (30,0), (20,1), (10,2), (5,3) and parent 20 gives
				// worklevel 1 and collects 10 and 5.
				for (int i=0; (ancestor =(WoAncestorRemote)ancestorSet.getMbo(i)) !=null; i++)
				{
					//new parent work order, reset child node temporary flag
					if(!ancestor.getString("wonum").equals(beforeWONUM))
						worklevel = -1;
					String ancWONUM = ancestor.getString("ancestor");

					if(ancWONUM.equals(woParentWoNum))
					{
						worklevel = ancestor.getInt("hierarchylevels");
					}
					
					//----- if ancestor hierarchylevels is bigger than temp, add to ArrayList
					if (worklevel != -1 && ancestor.getInt("hierarchylevels") > worklevel)
					{
						firstLevelAncestors.add(ancWONUM);
					}
					
					beforeWONUM = ancestor.getString("wonum");
				}			
				//----- Re-order and just keep topest ancestors
				ancestorSet.setOrderBy("hierarchylevels desc");
				ancestorSet.reset();
				
				//----- remove all rows whose ancestor is in "firstLevelAncestors" or is the parent work order
				ancestor = (WoAncestorRemote)ancestorSet.moveFirst();
				while (ancestor != null)
				{
					if(ancestor != null)
					{
						String ancestorWoNum = ancestor.getString("ancestor");
						if(firstLevelAncestors.indexOf(ancestorWoNum) == -1 && ancestorWoNum.equals(woParentWoNum) == false)
						{
							ancestor = (WoAncestorRemote)ancestorSet.moveNext();
						}
						else
						{
							ancestorSet.remove(ancestor);
							ancestor = (WoAncestorRemote)ancestorSet.moveFirst();
						}
					}
				}
				
				for (int i=0; (ancestor =(WoAncestor)ancestorSet.getMbo(i)) !=null; i++)
				{
					AncestorMbos.add(ancestor);
				}
			}
			else	//----- it is normal planning without update /append
			{
				WoAncestor tempAncestor = null;
				// The cache is keyed by "wonum&siteid"; a missing cache or entry leaves
				// AncestorMbos null, so the loop adds no children and the build returns true.
				Hashtable woansectorListCache = getPVAPI().getWoansectorListCache();
				
				if (woansectorListCache!=null)
					AncestorMbos = (Vector)woansectorListCache.get(woParentWoNum + "&" + siteid);
			}
			
			// Maps each accepted work order number to its node so deeper descendants can find
			// their parent; it is seeded with the parent passed in.
			HashMap woMaps = new HashMap();
			woMaps.put(woParentWoNum, woParentNode);
			
			//----- Loop through all ancestors and create each node
			WORemote woChild  = null;
			
			// The same ancestor value appears in rows for several wonums, so update mode fetches
			// and adds each child only once.
			ArrayList newWONumList = new ArrayList();
			
			// An extra filter that update mode appends to each child's work-order query.
			String appWhere = trans.getChildWhereClause();
			for (int i = 0; AncestorMbos != null && i < AncestorMbos.size(); i++)
			{	
				if((ancestor = (WoAncestor)AncestorMbos.get(i)) !=null)
				{
					woChild = null;
										
					int hierarchylevels = ancestor.getInt("hierarchylevels");
					
					WOSetRemote childrenSet = null;
					
					//----- in update mode the child work order is fetched from the database
					if(ancestorRootNode.isRootUpdate())
					{
						if(newWONumList.indexOf(ancestor.getString("ancestor")) != -1)
							continue;
						childrenSet = (WOSetRemote)server.getMboSet("workorder", userInfo);
						childrenSet.setWhere("wonum='" + escapeSql(ancestor.getString("ancestor")) + "' and siteid='" + escapeSql(siteid) + "'");
						childrenSet.reset();
						newWONumList.add(ancestor.getString("ancestor"));
					}
					else
					{
						// Outside update mode the child comes from the PVApi work-order list,
						// keyed by the row's wonum rather than its ancestor.
						woChild = (WORemote)getPVAPI().getWoList().get(ancestor.getString("wonum"));
					}
					
					if(ancestorRootNode.isRootUpdate() && appWhere != null && !appWhere.equals(""))
					{
						childrenSet.setWhere(childrenSet.getCompleteWhere() + " AND " + appWhere);
						childrenSet.reset();
					}
					
					if(ancestorRootNode.isRootUpdate() && childrenSet instanceof PSSPVWOSet)
						((PSSPVWOSet)childrenSet).setExportFlag(true);
					
					// In update mode a child removed by the filters adds nothing, but its set is
					// still closed below.
					if(ancestorRootNode.isRootUpdate() && childrenSet.count() <= 0)
						;
					else
					{					
						if(ancestorRootNode.isRootUpdate())
							woChild = (WORemote)childrenSet.getMbo(0);
						if (woChild == null)
							continue;
						
						// When hierarchies are excluded, only work orders flagged ISTASK go on;
						// every other one is logged and skipped.
						if (trans.excludeHierarchy() && woChild.getBoolean("ISTASK") == false)
							log.write("WOTree.build() All Hierarchies are excluded for WO: " + ancestorRootNode.getWoNum(), 9);
						else
						{	
							String parent = woChild.getString("parent");
							WOTreeNode newTreeNode = new WOTreeNode(pvVersion);

							// The child's parent is looked up by its PARENT field, so a child
							// whose parent was not accepted earlier is skipped along with its own
							// descendants.
							woParentNode = (WOTreeNode)woMaps.get(parent);
							if (woParentNode==null)
							{
								if(ancestorRootNode.isRootUpdate())
									childrenSet.close();
								continue;
							}
							newTreeNode.setParentNode(woParentNode);
							// The final false argument is passed for every child here; a failed
							// validation sends the node to the exception list below.
							if(newTreeNode.initialise(log, trans, woChild, hierarchylevels, resource, activityCodeSet, resourceCodeSet, false))
							{
								newTreeNode.setRootNode(ancestorRootNode);
								
								newTreeNode.setWOTree(this);
								
								// A child takes its parent's created date rather than its own.
								newTreeNode.setCreatedDate(woParentNode.getCreatedDate());
								newTreeNode.setPrefix();
								
								log.trace("new method WOTree.build() woChild: " + newTreeNode);
								
								//----- Check if their is an activity for this node already?
								if(ancestorRootNode.isUpdate())
								{
									nodeExistsInPrimavera(ancestorRootNode, newTreeNode);
								}
																
								// With update option 1 in root-update mode, only children that
								// already exist in Primavera are kept; in every other case each
								// valid child is added.
								if (newTreeNode.existsInPrimavera() || trans.getUpdateOption() != 1 || ancestorRootNode.isRootUpdate() == false)
								{
									//----- Assign values form workorder to wonode
									newTreeNode.initSummaryCost(woChild, trans);
									
									//----- if task, add cost to parent. Not apply to the PVWOToACT
									if(newTreeNode.isTaskNode() && trans.getCostOption() == 2 && trans.isPvWoToAct() == false)//only cumulate the leaf cost
										woParentNode.cumulateExpense(newTreeNode);						
									
									//----- Add to the root
									node.add(new javax.swing.tree.DefaultMutableTreeNode(newTreeNode));
					
									// Only kept children are registered, so their descendants can
									// find them as parents.
									woMaps.put(woChild.getString("wonum"), newTreeNode);
								}
							}
							else
							{
								//----- Validation and initialisation was not successful - listed validation error
								trans.appendWoExceptionsList("\n" +  new String(newTreeNode.getWoNum() + "  " + newTreeNode.getDescription()));
								// When sub-trees may be excluded, the invalid node is left out and
								// the loop goes on; otherwise the whole build stops with false.
								if (!trans.excludeSubTree())		//----- Stop Processing. Wait 'till validation errors are resolved
								{
									return false;
								}
							}
							
							// The leaf flag is set even on a node that failed validation and was
							// not added.
							if (!woChild.hasChildren())
							{
								newTreeNode.setNodeAsLeaf();
							}
						}
					}

					if(ancestorRootNode.isRootUpdate())	//----- only close the child work order set in update mode
					{
						childrenSet.close();
					}
				}
				else
					break;
			}
			Vector firstLevelAncestors = null;
			ancestorSet.close();
		}
		catch (MXException mxe)
		{
            mxLogger.error("WOTree.build() Failed to get WorkOrder Mbo");
            mxLogger.error(mxe.toString());
			log.write("WOTree.build() Failed to get WorkOrder Mbo", 1);
			log.write(mxe.toString(), 1);
			return false;
		}
		catch (java.rmi.RemoteException re)
		{
            mxLogger.error("WOTree.build() Failed to get WorkOrder Mbo");
            mxLogger.error(re.toString());
			log.write("WOTree.build() Failed to get WorkOrder Mbo", 1);
			log.write(re.toString(), 1);
			return false;
		}
        catch (java.sql.SQLException sqle)
        {
            mxLogger.error("WOTree.build() Failed to get WorkOrder Mbo");
            mxLogger.error(sqle.toString());
            log.write("WOTree.build() Failed to get WorkOrder Mbo", 1);
            log.write(sqle.toString(), 1);
            return false;
        }
        
        return true;
	}

	
	/**
	 * Looks up the child's truncated number in the root's table of exported activities and copies
	 * the Primavera id onto the child. Returns that object id, or null when there is no table or
	 * no entry; with no table the child's flags are left unchanged.
	 */
	public String nodeExistsInPrimavera(WOTreeNode rootNode, WOTreeNode woChild)
	{
		//----- Check if their is an activity for this node already?
		String exportType=null;
		ExportedActivity pvActivity;
		log.trace("WOTree.build() This tree is in UPDATE Mode");
		Hashtable pvActivityIdTab = rootNode.getPvActivityIdTab();
		if (pvActivityIdTab!=null)
		{
			log.trace("WOTree.build() Fetched ActivityTable from woRoot");
			pvActivity = (ExportedActivity)pvActivityIdTab.get(woChild.getTruncatedWoNum());

			//----- Set the Project and WBS information for this node
			if (pvActivity != null)
			{
				//----- Flag this activity as being aware that it's rebuilding the WO Tree
				pvActivity.setFound(true);
				exportType = pvActivity.getPvObjectId();
				woChild.setExistsInPrimavera(true);
				
				// Root and WBS entries give the node a WBS id, and in work-order-to-activity mode
				// also a task id, since there every node is exported as an activity.
				if (pvActivity.getPvObjType().equals("EXP_WBS") || pvActivity.getPvObjType().equals("EXP_ROOT"))
				{
					woChild.setPvWbsId(exportType);
					if (trans.isPvWoToAct())
						woChild.setPvTaskId(exportType);
					woChild.setExistsInPrimavera(true);
					log.trace("WOTree.build() Set WbsId for ROOT/WBS woChild: " + woChild + " Assigned: " + pvActivity);
				}
				else 
				{
					// An unknown object type still leaves the node flagged as existing in
					// Primavera, but with no id assigned.
					if (pvActivity.getPvObjType().equals("EXP_TASK"))
					{
						woChild.setPvTaskId(exportType);
						log.trace("WOTree.build() Set Task Id for woChild: " + woChild + " Assigned: " + pvActivity);
					}
					else
						log.trace("WOTree.build() unknown Activity type: " + pvActivity.getPvObjType() + " for woChild: " + woChild);
				}
			}
			else
				woChild.setExistsInPrimavera(false);
		}
        return exportType;
	}

	/**
	 * This method export all the subtrees separately
	 * @return false if exporting one of the subtrees failed
	 * @throws RemoteException
	 * @throws MXException
	 */
	public boolean exportAllSubTrees(MXSession mxSession, String eps_object_id, PVSessionSetRemote sessionSet, MboSetRemote activitySet, MboSetRemote wbsSet,
			     boolean isMultiMaximo, TransactionMapSet transactionMapSet, TransactionSet logicSet, String[] updateCols) throws RemoteException, MXException
	{
		log.write("WOTree.exportAllSubTrees() START...", 3);
		Enumeration e = null, es = null;
		DefaultMutableTreeNode nextWoRoot = null, childNode = null;
		WOTreeNode nextWoNode = null;
		int i = 0;
		boolean isFirstWoRoot = true;
		//get all root node's children, and  treat each child as a root node respectly.
		for(e = projectRoot.children(); e.hasMoreElements();)
		{
			//get the next WORootNode
			nextWoRoot = (DefaultMutableTreeNode)e.nextElement();
			nextWoNode = (WOTreeNode)nextWoRoot.getUserObject();
			
			nextWoNode.setReUseProject(false);
			
			// From the second root on in multi-Maximo mode, woRoot still holds the previous
			// subtree, whose ids exportTree() has just filled, so every subtree reuses the first
			// subtree's project and root WBS.
			if (!isFirstWoRoot && isMultiMaximo)
			{
				String pvProjShortName = woRoot.getPvProjectShortName();
				String pvProjectId = woRoot.getPvProjectId();
				String pvRootWbsId = woRoot.getPvRootWbsId();

				if (pvProjShortName != null)
					nextWoNode.setPvProjShortName(new String(pvProjShortName));
				else
					log.trace("WOTree.exportAllSubTrees() nextWoRoot pvProjShortName is null. wonode: " + nextWoNode);
				if (pvProjectId != null)
					nextWoNode.setPvProjectId(new String(pvProjectId));
				else
					log.trace("WOTree.exportAllSubTrees() nextWoRoot pvProjectId is null. wonode: " + nextWoNode);
				if (pvRootWbsId != null)	
				{
					nextWoNode.setPvRootWbsId(new String(pvRootWbsId));
					nextWoNode.setPvWbsId(new String(pvRootWbsId));
				}
				else
					log.trace("WOTree.exportAllSubTrees() nextWoRoot pvRootWbsId is null. wonode: " + nextWoNode);
				
				log.trace("WOTree.exportAllSubTrees() nextWoRoot: " + nextWoNode);
				// Makes exportTree() take its reuse branch; the root also becomes its own root and
				// parent node.
				nextWoNode.setReUseProject(true);
				nextWoNode.setRootNode(nextWoNode);
				nextWoNode.setParentNode(nextWoNode);
			}

			// exportTree() reads root and woRoot, so these must be set before it is called.
			this.root = nextWoRoot;
			this.woRoot = nextWoNode;
			
			if(!isMultiMaximo)
			{
				// Names are matched to subtrees by position, so entry i belongs to the i-th child
				// of projectRoot.
				setTreeName(exportProjectName.get(i).toString());
				setTreeDescription(exportProjectDesc.get(i).toString());
			}
			
			// Stops at the first failing subtree; subtrees exported earlier are not undone here.
			if (!exportTree(mxSession, eps_object_id, sessionSet, activitySet, wbsSet, transactionMapSet, logicSet, updateCols))
				return false;
			
			isFirstWoRoot = false;
			i++;
			log.trace("WOTree.exportAllSubTrees() current woRoot: " + woRoot);
		}
		return true;
	}

	/**
	 * First settles the project: it creates a new one, reuses the current one, overwrites one, or
	 * updates one, choosing by the root's flags. It then walks the subtree breadth-first and
	 * inserts each node as a task, root WBS, WBS folder, summary or milestone. Returns false at
	 * the first failed insert or transaction.
	 */
	public boolean exportTree(MXSession mxSession, String eps_object_id, PVSessionSetRemote sessionSet, MboSetRemote activitySet, MboSetRemote wbsSet, TransactionMapSet transactionMapSet, TransactionSet logicSet, String[] updateCols) throws RemoteException, MXException
	{
		String iPvProjectId = null;
		String iPvRootWbsId = null;
		String pvShortName = null;
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		
		String objMap[] =null;
		String attributeMap[][]=null;
		
		// The project-insert map without a WBS is used when each work order becomes a plain
		// activity.
		if (trans.isPvWoToAct())
		{
			objMap = PvTransactionMap.objectMap_InsertProjectNoWbs;
			attributeMap = PvTransactionMap.attributeMap_InsertProjectNoWbs;
		}
		else
		{
			objMap = PvTransactionMap.objectMap_InsertProject;
			attributeMap = PvTransactionMap.attributeMap_InsertProject;
		}
		// A new project is created only when the root is not in overwrite, update or reuse mode.
		if((getRoot().isOverwrite() == false && getRoot().isUpdate() == false) && getRoot().reUseProject() == false)
		{
			log.write("WOTree.exportTree Creating Project: getTreeDescription(): " + getTreeDescription() + " getTreeName(): " + getTreeName() + " getDesc(): " + woRoot.getDescription()+ "woroot.projectId=" + woRoot.getPvProjectId() + " under parameter EPS Id: " + eps_object_id, 9);
		
			String usedDesc = getTreeDescription();
			if (usedDesc==null || usedDesc.equals(""))
				usedDesc = PVProperties.defaultDescription;
			
			Transaction projTrans = new Transaction("INSERT_PROJECT", 6, 7);
			
			projTrans.buildMap(objMap, attributeMap, null);
			projTrans.selectUsingPvId(eps_object_id);              // parent PROJECT eps ID from where clause
			
			// Values are queued in this order: tree or default description, tree name, root
			// description, truncated work-order number, planned start date.
			projTrans.resetValueSet(usedDesc);
			projTrans.addValueSet(getTreeName());
			projTrans.addValueSet(woRoot.getDescription());
			projTrans.addValueSet(woRoot.getTruncatedWoNum());
			projTrans.addValueSet(trans.getPlannedstartdate()); // Planned Start Date

			projTrans.incrementValueSet();	
			trans.put(projTrans);
			
			if (!trans.execTransactions())       	 
			{
				log.error("WOTree.exportTree(1)", trans.getFirstTransactionWithException().toString());
				return false;
			}

			try {
				// If no result row comes back, the three ids stay null and are stored on the root
				// as null.
				if (trans.next())
				{
					Transaction resultTrans = trans.getResultTransaction();
					iPvProjectId = (String)resultTrans.getValueForMXAttributeName("PvProjectId");
					iPvRootWbsId = (String)resultTrans.getValueForMXAttributeName("PvRootWbsId");
					pvShortName = (String)resultTrans.getValueForMXAttributeName("PvProjShortName");
				}
			} 
			catch (SQLException sqle) 
			{
				return false;
			}
			
			log.write("WOTree.exportTree() Inserted Project successfully: " + woRoot.getDescription() + 
			          " iPvRootWbsId: " + iPvRootWbsId, 9);
			woRoot.setPvProjectId(iPvProjectId);
			woRoot.setPvRootWbsId(iPvRootWbsId);
			woRoot.setPvProjShortName(pvShortName);
		}
		else
		{
			// Reusing a project adds a root WBS for this subtree inside the existing project,
			// which is selected by its id.
			if(getRoot().reUseProject() && trans.isPvWoToAct() == false)
			{
				trans.initTransactions();
				trans.stopAtFirstError(true);
				
				Transaction projTrans = new Transaction("REUSE_PROJECT", 5, 7);
				projTrans.buildMap(PvTransactionMap.objectMap_OverwriteProject, PvTransactionMap.attributeMap_OverwriteProject, null);
				projTrans.selectUsingPvId(woRoot.getPvProjectId());
				
				projTrans.resetValueSet(woRoot.getDescription());						// PvWbsName
				projTrans.addValueSet(woRoot.getTruncatedWoNum());				// PvWbsShortName
				
				//	Validate values
				if (woRoot.getDescription() == null || woRoot.getDescription().equals(""))
				{
					log.error("WOTree.exportTree(0)", projTrans.toString());
					return false;
				}

				trans.put(projTrans);
				
				if (!trans.execTransactions())
				{
					log.error("WOTree.exportTree(1)", trans.getFirstTransactionWithException().toString());
					return false;
				}
				
				try 
				{
					if (trans.next())
					{
						Transaction resultTrans = trans.getResultTransaction();
						iPvProjectId = (String)resultTrans.getValueForMXAttributeName("PvProjectId");
						iPvRootWbsId = (String)resultTrans.getValueForMXAttributeName("PvRootWbsId");
						pvShortName = (String)resultTrans.getValueForMXAttributeName("PvProjShortName");
					}
				} 
				catch (SQLException sqle) 
				{
					return false;
				}

				log.trace("WOTree.exportTree() Added Project Root WBS successfully: " +
					woRoot.getDescription() + " iPvRootWbsId: " + iPvRootWbsId + " pvShortName=" + pvShortName);
	
				// Only the WBS ids change; the project id copied in exportAllSubTrees() stays.
				woRoot.setPvRootWbsId(iPvRootWbsId);
				woRoot.setPvWbsId(iPvRootWbsId);
			}
			else
			if(getRoot().reUseProject() && trans.isPvWoToAct())
			{
				iPvProjectId = woRoot.getPvProjectId();
				log.trace("WOTree.exportTree() reUseProject AND isPvWoToAct for next WORoot. iPvProjectId=" + iPvProjectId + " woRoot=" + woRoot);
			}
			else if(getRoot().isOverwrite() == true)
			{
				
				log.write("WOTree.exportTree Overwrite WOROOT: " + woRoot.getDescription() + "woroot.projectId=" + woRoot.getPvProjectId() + " for parameter PV Project Id: " + eps_object_id, 9);
				
				// With WBS folders, the overwrite transaction runs against the given id and its
				// result ids are stored on the root, but the node walk then uses eps_object_id as
				// the project id.
				if (trans.isPvWoToAct() == false)
				{
					trans.initTransactions();
					trans.stopAtFirstError(true);
							
					Transaction projTrans = new Transaction("OVERWRITE_PROJECT", 5, 7);
					projTrans.buildMap(PvTransactionMap.objectMap_OverwriteProject, PvTransactionMap.attributeMap_OverwriteProject, null);
					projTrans.selectUsingPvId(eps_object_id);
					
					projTrans.resetValueSet(woRoot.getDescription());		// PvWbsName
					projTrans.addValueSet(woRoot.getTruncatedWoNum());		// PvWbsShortName
					projTrans.incrementValueSet();	
					//	Put overwrite project transactions to buffer
					trans.put(projTrans);
						
					if (!trans.execTransactions())
					{
						log.error("WOTree.exportTree(1)", trans.getFirstTransactionWithException().toString());
						return false;
					}
							
					try {
						if (trans.next())
						{
							Transaction resultTrans = trans.getResultTransaction();
							iPvProjectId = (String)resultTrans.getValueForMXAttributeName("PvProjectId");
							iPvRootWbsId = (String)resultTrans.getValueForMXAttributeName("PvRootWbsId");
							pvShortName = (String)resultTrans.getValueForMXAttributeName("PvProjShortName");
						}
					} 
					catch (SQLException sqle) 
					{
						return false;
					}

					log.trace("WOTree.exportTree() Added Project Root WBS successfully: " + woRoot.getDescription() + " iPvRootWbsId: " + iPvRootWbsId + " pvShortName=" + pvShortName);
					woRoot.setPvProjectId(iPvProjectId);
					woRoot.setPvRootWbsId(iPvRootWbsId);
						
					iPvProjectId = eps_object_id;
				}
				else
				{
					iPvProjectId = eps_object_id;
					woRoot.setPvProjectId(eps_object_id);
					woRoot.setPvRootWbsId(eps_object_id);
				}
			}
			else
			if(getRoot().isUpdate() == true)
			{
				log.write("WOTree.exportTree Updating Project: " + woRoot.getDescription() + "woroot.projectId=" + woRoot.getPvProjectId() + " for parameter PV Project Id: " + eps_object_id, 9);
				
				woRoot.setPvProjectId(eps_object_id);
				woRoot.setPvRootWbsId(woRoot.getPvWbsId());
				
				iPvRootWbsId = woRoot.getPvWbsId();
				iPvProjectId = eps_object_id;
			}
		}
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		
		Enumeration numEnum = null;
		
		// Breadth-first order visits each parent before its children. Milestone nodes appended
		// during the walk may be reached by it, and such nodes only reach the log branch below.
		for(numEnum = root.breadthFirstEnumeration(); numEnum.hasMoreElements();)
		{
			javax.swing.tree.DefaultMutableTreeNode treeNode = (javax.swing.tree.DefaultMutableTreeNode)numEnum.nextElement();
			WOTreeNode woNext = (WOTreeNode)treeNode.getUserObject();
			WOTreeNode parentNode = woNext.getParentNode();
			
			// In this mode every node, the root included, is inserted as a task directly under the
			// project.
			if (trans.isPvWoToAct())
			{
				log.write("WOTree.exportTree(isPvWoToAct) ProjectId is: " + iPvProjectId + " for wonode: " + woNext, 9);
				woNext.setPvProjectId(iPvProjectId);
				woNext.setPvWbsId(iPvProjectId);
					
				if (!woNext.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
					return false;
			}
			else if (woNext.isMileStone())
			{
				log.write("WOTree.exportTree() Traversing Growing tree. Found MileStone: " + woNext, 9);
			}
			else if (woNext.isRootNode())
			{
				if(woNext.reUseProject() == false)
				{
					woNext.setPvProjectId(iPvProjectId);
					woNext.setPvWbsId(iPvRootWbsId);
				}
				if (!woNext.insertRootWbs(log, mxSession, trans, sessionSet))
					return false;
					
				//----- Check for and add wbs cost summary node
				WOTreeNode woTaskClone = (WOTreeNode)woNext.clone();
				woTaskClone.setNodeAsWbsSummary();
				woTaskClone.setParentNode(woNext);
					
				if (!woTaskClone.insertSummaryActivity(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
					return false;
					
				log.write("WOTree.exportTree(wbsSummaryCost) EXPORTED: " + woNext, 9);
			}
			else if (woNext.isTerminalTaskNode()) //----- Terminal task node
			{
				if (!woNext.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
				{	
					log.write("WOTree.insertTask failed: "+woNext.getWoNum(), 9);
					return false;
				}	

				log.write("WOTree.exportTree(isTerminalTaskNode) EXPORTED: " + woNext, 9);
				
				//----- Add "start of wbs" milestone && Add "end of wbs" milestone
				//----- Check to see if this is the first child.  
				if ((parentNode.hasTaskChild() == false && getRoot().isUpdate()==false) || 
						(parentNode.hasTaskChild() == false && getRoot().isUpdate() == true && woNext.getParentNode().existsInPrimavera() == false))
				{
					//----- Set child node as first task
					woNext.setNodeAsFirstTask();
					parentNode.setHasTaskChild();
					
					//----- Add end of wbs milestone under the task[EXP_FMS]
					DefaultMutableTreeNode tempNode = (DefaultMutableTreeNode)treeNode.getParent();
					// The milestones are clones of the parent, added as siblings of this task; the
					// finish milestone is inserted before the start one.
					WOTreeNode woTempNode = (WOTreeNode)woNext.getParentNode().clone();
					woTempNode.setParentNode(woNext.getParentNode());
					woTempNode.setNodeAsFinishMileStone();
					// Clearing the root flag keeps a clone of a root parent from being treated as
					// a root.
					woTempNode.unSetNodeAsRoot();
					
					tempNode.add(new javax.swing.tree.DefaultMutableTreeNode(woTempNode));
					
					if (!woTempNode.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
						return false;
					
					log.write("WOTree.exportTree(isTerminalTaskNode:hasTaskChild FMS) EXPORTED: " + woTempNode, 9);

					//----- Add start of wbs milestone under the task[EXP_SMS]
					woTempNode = (WOTreeNode)woNext.getParentNode().clone();
					woTempNode.setParentNode(woNext.getParentNode());
					woTempNode.setNodeAsStartMileStone();
					woTempNode.unSetNodeAsRoot();
					
					tempNode.add(new javax.swing.tree.DefaultMutableTreeNode(woTempNode));
					
					if (!woTempNode.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
						return false;
					
					log.write("WOTree.exportTree(isTerminalTaskNode:hasTaskChild SMS) EXPORTED: " + woTempNode, 9);
				}
			}
			else if (getRoot().isUpdate() == true && woNext.isTaskNode() == true)
				;	
			else //----- Add a WBS folder - Parent is activity folder or WBS
			{
				if (!woNext.insertWbs(log, trans, wbsSet, sessionSet))
					return false;
				log.write("WOTree.exportTree(isWBSNode) EXPORTED: " + woNext, 9);
				
				//----- Check for and add wbs cost summary node.
				WOTreeNode woTaskClone = (WOTreeNode)woNext.clone();
				woTaskClone.setNodeAsWbsSummary();
				woTaskClone.setParentNode(woNext);
				
				if (!woTaskClone.insertSummaryActivity(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
					return false;
					
				log.write("WOTree.exportTree(wbsSummaryCost) EXPORTED: " + woNext, 9);
				
				//----- Add "start of wbs" milestone && Add "end of wbs" milestone
				if (woNext.isLeafNode() && woNext.existsInPrimavera() == false)  //add the SMS and FMS under the task
				{
					//----- Add fms milestone with value set as wbsNode - With zero duration
					WOTreeNode woTempNode = (WOTreeNode)woNext.clone();
					woTempNode.setNodeAsFinishMileStone();
					woTempNode.setParentNode(woNext);
					treeNode.add(new javax.swing.tree.DefaultMutableTreeNode(woTempNode));
					
					if(!woTempNode.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
					{
						return false;
					}
					
					log.write("WOTree.exportTree(isLeafNode FMS) EXPORTED: " + woTempNode, 9);

					//----- Add sms milestone with value set as wbsNode- With zero duration
					woTempNode = (WOTreeNode)woNext.clone();
					woTempNode.setNodeAsStartMileStone();
					woTempNode.setParentNode(woNext);
					treeNode.add(new javax.swing.tree.DefaultMutableTreeNode(woTempNode));
					
					if(!woTempNode.insertTask(log, trans, mxSession, null, activitySet, sessionSet, transactionMapSet, logicSet, updateCols))
						return false;
					
					log.write("WOTree.exportTree(isLeafNode SMS) EXPORTED: " + woTempNode, 9);
				}
			}
		}
		
		return true;
		
	}
	
	/**
	 * Runs exportEachLinks() for every root and WBS node across all subtrees; the per-node results
	 * are ignored and this always returns true.
	 */
	private boolean exportPredecessorLinks(DBABuildRI dbaBuild, MXSession mxSession, HashMap filterMap, TransactionSet transactionSet) throws RemoteException
	{		
		Enumeration e = null, es = null;
		DefaultMutableTreeNode nextWoRoot = null, childNode = null;
		WOTreeNode nextWoNode = null;
		
		//get all root node's children, and  treat each child as a root node respectly.
		for(e = projectRoot.children(); e.hasMoreElements();)
		{
			//get the next WORootNode
			nextWoRoot = (DefaultMutableTreeNode)e.nextElement();
			//all the task under the root, including all the task wbs and tasks.
			for(es = nextWoRoot.breadthFirstEnumeration(); es.hasMoreElements();)
			{
				childNode = (DefaultMutableTreeNode)es.nextElement();
				nextWoNode = (WOTreeNode)childNode.getUserObject();
				if(nextWoNode != null && (nextWoNode.isRootNode() || nextWoNode.isWbsNode()))
					exportEachLinks(nextWoNode.getWoNum(), dbaBuild, mxSession, filterMap, transactionSet);
			}		
		}
		
		return true;
		
	}	
	
	/**
	 * Reads the logic records cached for this Maximo id; returns false when there are none, and
	 * otherwise true unless an MX or remote error occurs.
	 */
	private boolean exportEachLinks(String mxRootId, DBABuildRI dbaBuild, MXSession mxSession, HashMap filterMap, TransactionSet transactionSet) throws RemoteException
	{		
		try
		{
			Vector pvLogicRec_vector = new Vector();
			Vector sub_vector = null;
			Hashtable logicListCache = getPVAPI().getLogicListCache();
			if (logicListCache!=null)
			{
				sub_vector = (Vector)logicListCache.get(mxRootId);
				pvLogicRec_vector = sub_vector;
			}
			if (pvLogicRec_vector == null)
				return false;
			
			int rows = pvLogicRec_vector.size();
			log.write("WOTree.exportPredecessorLinks() PVLogic setWhere(): mx_root_id = '" + mxRootId + 
			          "' linkCount=" + rows, 9);

			if (rows == 0) return false;
			
			String mxPred_id = null;
			String mxSucc_id = null;
			String pvPred_id = null;
			String pvSucc_id = null;
			String logicInPrimavera = null;
			
			for(int i = 0; i < rows; i++)
			{
				PvLogicRec pvLogicRec = new PvLogicRec();
				
				//Create new pvLogicRec and update its properties.
				pvLogicRec.initialise(log, (Vector)pvLogicRec_vector.get(i));
								
				log.write("WOTree.exportPredecessorLinks() PVLogic: \r\n" + pvLogicRec, 9);		
				mxPred_id = null;
				mxSucc_id = null;
				pvPred_id = null;
				pvSucc_id = null;
				
				//----- Define the Predecessors' and successors Ids
				mxPred_id = pvLogicRec.mxPred_id;
				mxSucc_id = pvLogicRec.mxSucc_id;
				
				// filterMap holds this run's Maximo-to-Primavera ids; an id not found there is
				// looked up in PVSESSION from earlier exports of the project.
				pvPred_id = (String)filterMap.get(mxPred_id);
				pvSucc_id = (String)filterMap.get(mxSucc_id);
				
				if(pvPred_id == null)
					pvPred_id = getActivityIdfromPvSession(mxSession, getRoot().getPvProjectId(), mxPred_id);
				if(pvSucc_id == null)
					pvSucc_id = getActivityIdfromPvSession(mxSession, getRoot().getPvProjectId(), mxSucc_id);
				
				//------ Add link code
				if (pvPred_id != null && pvSucc_id != null)
				{
					logicInPrimavera = null;
					
					// A null result means the link is new and gets inserted; "-1" means nothing is
					// done; any other value is passed on to the update.
					logicInPrimavera = pvLogicRec.logicInPrimaveraNeedUpdate(dbaBuild, log, pvPred_id, pvSucc_id, getRoot().getPvProjectId());
					
					if(logicInPrimavera != null)
					{
						if(logicInPrimavera.equals("-1") == false)
						{
							if(pvLogicRec.pvUpdatePredLink(dbaBuild, log, logicInPrimavera) == false)
							{
								// A failed link is rolled back and the loop continues with the
								// next record.
								dbaBuild.rollback();
							}
							else
								log.write("WOTree.exportPredecessorLinks() Successfully exported: \r\n" + pvLogicRec, 9);
						}

					}
					else
					{
						if (pvLogicRec.pvInsertPredLink(transactionSet, pvPred_id, pvSucc_id) == false)
						{
							dbaBuild.rollback();
						}
						else
							log.write("WOTree.exportPredecessorLinks() Successfully exported: \r\n" + pvLogicRec, 9);
					}
				}
			}			 
		}
		
		catch (MXException mxe)
		{
	        mxLogger.error("WOTree.exportPredecessorLinks() Failed to get PVLogic Mbo");
	        mxLogger.error(mxe.toString());
			log.write("WOTree.exportPredecessorLinks() Failed to get PVLogic Mbo", 1);
			log.write(mxe.toString(), 1);
			return false;
		}
		catch (java.rmi.RemoteException re)
		{
	        mxLogger.error("WOTree.exportPredecessorLinks() Failed to get PVLogic Mbo");
	        mxLogger.error(re.toString());
			log.write("WOTree.exportPredecessorLinks() Failed to get PVLogic Mbo", 1);
			log.write(re.toString(), 1);
			return false;
		}
		
		return true;
	}

	/**
	 * This rewrites each logic transaction in place. Entry 0 (successor) is replaced only when
	 * filterMap has a mapping for it. Entry 1 (predecessor) is always replaced with filterMap's
	 * value, which is null when the predecessor is unmapped. The local trans shadows the field.
	 */
	public void updatePOLogic(HashMap filterMap, TransactionSet transactionSet)
	{
	 	Enumeration e = null, es = null;
		DefaultMutableTreeNode nextWoRoot = null, childNode = null;
		WOTreeNode nextWoNode = null;

		Vector values = null;
		String mxPred_id = null;
		String mxSucc_id = null;

		// A null transaction set makes this a no-op.
		for(int i = 0; transactionSet != null && i < transactionSet.size(); i++)
		{
			Transaction trans = (Transaction)transactionSet.get(i);
			values = trans.getValueSet();
			mxSucc_id = (String)values.get(0);
			if  (filterMap.get(mxSucc_id) != null)
			{
				values.remove(0);
				values.add(0, filterMap.get(mxSucc_id));
			}
			mxPred_id = (String)values.get(1);
			values.remove(1);
			values.add(1, filterMap.get(mxPred_id));
		}
	}
	
	/**
	 * Searches only the current root's subtree breadth-first and returns the first match, or null.
	 * In work-order-to-activity mode any node with the number matches. Otherwise it must be a task
	 * node, or a milestone of the kind checkState names, since milestone clones share their
	 * parent's number.
	 */
	public WOTreeNode getTerminalNode(DBABuildRI dbaBuild, String Id, String checkState)
	{
		log.write("WOTree.getTerminalNode() Searching for WO:" + Id + " TYPE: " + checkState, 9);
		
		WOTreeNode found = null;
		Enumeration checkEnum = root.breadthFirstEnumeration();
		while (checkEnum.hasMoreElements())
		{
			javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode)checkEnum.nextElement();
			found = (WOTreeNode)node.getUserObject();
			
			if(dbaBuild.isPvWoToAct() && found.getWoNum().equals(Id))
				return found;
			else 
				if (found.isTaskNode() && found.getWoNum().equals(Id))
					return found;
					else if (found.isMileStone() && found.getWoNum().equals(Id) &&
							((checkState.equals("EXP_SMS") && found.isStartMileStone()) || 
									(checkState.equals("EXP_FMS") && found.isFinishMileStone())))
							return found;
		}
		return null;
	}
		
	public String getTreeDescription()
	{
		return treeDescription;
	}

	public void setTreeDescription(String treeDescription)
	{
		this.treeDescription = treeDescription;
	}
	
	public String getTreeName()
	{
		return treeName;
	}

	public void setTreeName(String treeName)
	{
		this.treeName = treeName;
	}
	
	/**
	 * Returns the first PVSESSION task id for the project and work order, or null when there is
	 * none; the set is closed either way.
	 */
	public String getActivityIdfromPvSession(MXSession mxSession, String projId, String wonum) throws RemoteException, MXException
	{		
		String activityId = null;
		MboSetRemote mboSetRemoteRef = null;
		String wherePredecessorClause = null;
		
		mboSetRemoteRef = mxSession.getMboSet("PVSESSION");
		wherePredecessorClause = "pv_proj_id=" + "'" + escapeSql(projId) + "' and mx_wonum=" + "'" + escapeSql(wonum) + "'";
		mboSetRemoteRef.setWhere(wherePredecessorClause);
		mboSetRemoteRef.reset();
				
		if(mboSetRemoteRef.count() > 0)
				activityId = mboSetRemoteRef.getMbo(0).getString("pv_task_id");
		
		mboSetRemoteRef.close();

		return activityId;
	}
	
	public void setPVAPI(PVApi p_pvapi)
	{
		this.pvapi = p_pvapi;
	}
	
	public PVApi getPVAPI()
	{
		return pvapi;
	}

	/**
	 * One entry per subtree, read by position in exportAllSubTrees().
	 */
	public void setProjectName(Vector eps_name)
	{
		this.exportProjectName = eps_name;
	}
	
	public Vector getProjectName()
	{
		return exportProjectName;
	}
	
	public void setProjectDesc(Vector eps_desc)
	{
		this.exportProjectDesc = eps_desc;
	}
	
	public Vector getProjectDesc()
	{
		return exportProjectDesc;
	}
	
	// batch export of all collected transactions
	public boolean batchExport(MXSession mxSession, PVSessionSetRemote sessionSet, TransactionMapSet transactionMapSet, TransactionSet logicSet) throws RemoteException, MXException
	{ 
		HashMap filterMap = null;
		Hashtable textTransMap = null;
		
		trans.initTransactions();
		trans.stopAtFirstError(true);

		// Set 1 holds the activity inserts.
		trans.setTransactionSet(transactionMapSet.getTransactionSet(1));
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size()>0)
		{
			log.write("WOTree.exportTree: Batch Export Activities Start...", 3);
			if (!trans.execBatchInsertTransactions()) 
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
			// Maps each work order whose activity insert failed to its error text; it is null when
			// there were no activities.
			filterMap = trans.getTransactionSet().getExceptionMap();
			log.write("WOTree.exportTree: Batch Export Activities End.", 3);
		}
		log.write("WOTree.exportTree: Synchronize all transactions related to activity transactions.", 3);
		// Maps Maximo keys to the Primavera ids just assigned; used to remap cost groups and logic
		// ends.
		HashMap syncMap = transactionMapSet.syncTransactionMap();   
		
		// With cost option 2, each failed wonum is grouped under the Primavera id of its parent's
		// summary key. In update mode the parent is read from WORKORDER, otherwise from the PVApi
		// list. The key is "C-" plus the parent, the same prefix delTaskFromPVsession uses to find
		// EXP_SUM rows. The failed wonum's cost-cache vector is appended to that group in
		// textTransMap.
		if(trans.getCostOption() == 2 && filterMap != null && !filterMap.isEmpty())
		{
			textTransMap = new Hashtable();
			for(Iterator iter = filterMap.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry)iter.next();
				String mxId = null;
				Vector poVector = null;

				if(getRoot().isUpdate())
				{
					MboSetRemote workOrderSet = MXServer.getMXServer().getMboSet("WORKORDER", sessionSet.getUserInfo());
					workOrderSet.setWhere("wonum = '" + escapeSql(entry.getKey().toString()) + "' and siteid = '" + escapeSql(trans.getSiteid()) + "'");
				
					mxId = "C-" + workOrderSet.getMbo(0).getString("PARENT");
					workOrderSet.close();
				}
				else
					mxId = "C-" + ((WORemote)getPVAPI().getWoList().get(entry.getKey().toString())).getString("PARENT");
				
				// A failed work order whose parent summary has no synced id adds no cost group.
				if(null != syncMap.get(mxId))
				{
					String pvId = syncMap.get(mxId).toString();
					if(textTransMap.get(pvId) == null)
					{
						poVector = new Vector();
						poVector.add((Vector)getPVAPI().getCostListCache().get(entry.getKey().toString()));
						textTransMap.put(pvId, poVector);
					}
					else
					{
						poVector = (Vector)textTransMap.get(pvId);
						poVector.add((Vector)getPVAPI().getCostListCache().get(entry.getKey().toString()));
					}
				}
			}
		}
		
		log.write("WOTree.exportTree: update logic transactions.", 3);
		//update the predecessors and successor keys(wonums) by using the syncMap;
		updatePOLogic(syncMap, logicSet);
		
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		
		// The resource sets are filtered only when some activity failed; otherwise they run
		// unchanged.
		TransactionSet assignedLaborSet = transactionMapSet.getTransactionSet(2);
		if(filterMap != null && !filterMap.isEmpty())
			assignedLaborSet = removeResourceOnBadWO(transactionMapSet, 2, textTransMap);
		
		trans.setTransactionSet(assignedLaborSet);
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size() > 0)
		{
			log.write("WOTree.exportTree: Batch Export Assigned Labor/Craft Start...", 3);
			if (!trans.execBatchInsertTransactions())
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
			log.write("WOTree.exportTree: Batch Export Assigned Labor/Craft End.", 3);
		}
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		
		TransactionSet assignedToolSet = transactionMapSet.getTransactionSet(3);
		if(filterMap != null && !filterMap.isEmpty())
			assignedToolSet = removeResourceOnBadWO(transactionMapSet, 3, textTransMap);
		
		trans.setTransactionSet(assignedToolSet);
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size() > 0)
		{
			log.write("WOTree.exportTree: Batch Export Assigned Tool Start...", 3);
			if (!trans.execBatchInsertTransactions())
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
			log.write("WOTree.exportTree: Batch Export Assigned Tool End.", 3);
		}
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		TransactionSet assignedMaterialSet = transactionMapSet.getTransactionSet(4);
		if(filterMap != null && !filterMap.isEmpty())
			assignedMaterialSet = removeResourceOnBadWO(transactionMapSet, 4, textTransMap);
		
		trans.setTransactionSet(assignedMaterialSet);
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size() > 0)
		{
			log.write("WOTree.exportTree: Batch Export Assigned Material Cost Start...", 3);
			if (!trans.execBatchInsertTransactions())
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
			log.write("WOTree.exportTree: Batch Export Assigned Material Cost End.", 3);
		}
	
		trans.initTransactions();
		trans.stopAtFirstError(true);

		TransactionSet activityCodeSet = transactionMapSet.getTransactionSet(5);
		if(filterMap != null && !filterMap.isEmpty())
			activityCodeSet = removeResourceOnBadWO(transactionMapSet, 5, textTransMap);
		
		trans.setTransactionSet(activityCodeSet);
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size() > 0)
		{
			log.write("WOTree.exportTree: Batch Export Activity Code Start...", 3);
			if (!trans.execBatchInsertTransactions())
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
			log.write("WOTree.exportTree: Batch Export Activity Code End.", 3);
		}

		PvSessionRec sessionRec;
		log.write("WOTree.exportTree: Insert PVSession records.", 3);
		Vector sessionRecVector = transactionMapSet.getSessionRecs();
		for(int i = 0; sessionRecVector != null && i < sessionRecVector.size(); i++)
		{
			sessionRec = (PvSessionRec)sessionRecVector.get(i);
			// A record is inserted only if it has a WBS id or a root or project status.
			if ((sessionRec.getPvWbsId() != null && !"".equals(sessionRec.getPvWbsId())) || 
					"EXP_ROOT".equals(sessionRec.getMxSessionStatus()) ||
					"EXP_PROJ".equals(sessionRec.getMxSessionStatus()))
				((PvSessionRec)sessionRecVector.get(i)).insert(log, sessionSet);
		}
				
		// Links are skipped when no logic was cached, when update mode excludes logic, or under
		// update option 1.
		if(getPVAPI().getLogicListCache() == null || 
				(getRoot().isUpdate()==true && getRoot().isUpdate() == true && trans.isUpdateExcludeLogic()))//no predecessors and successors
			log.write("WOTree.exportTree() No Predecessor/Successor Logic Defined", 3);
		else if (trans.getUpdateOption() == 1)//no new relations needed to export
			log.write("WOTree.exportTree() No Predecessor/Successor Logic Defined", 3);
		else
			exportPredecessorLinks(trans, mxSession, syncMap, logicSet);

		trans.initTransactions();
		trans.stopAtFirstError(true);
		
		// This set includes any link inserts that exportEachLinks() queued above.
		trans.setTransactionSet(logicSet);
		if (trans.getTransactionSet()!=null && trans.getTransactionSet().size() > 0)
		{
			log.write("WOTree.exportTree: Batch Export Logic Start...", 3);
			log.write("WOTree.exportTree: Logic count:" + logicSet.size(), 3);
		
			log.write("WOTree.exportTree: Build the logic transactions from PVLogic table.", 3);
		
			if (!trans.execBatchInsertTransactions())
			{
				log.error("GeneralError", trans.getFirstTransactionWithException().toString());
				trans.rollback();
				return false;
			}
		
			log.write("WOTree.exportTree: Batch Export Logic End.", 3);
		}
		
		if(filterMap != null && !filterMap.isEmpty())
		{
			String key = null, value = null;
			Iterator filterItr = filterMap.keySet().iterator();
			
			MboSetRemote msr = mxSession.getMboSet("PVEXCEPTION");
			// "1=2" matches no row, so the set starts empty and only receives the rows added
			// below.
			msr.setWhere("1=2");
			MboRemote pvexception;
			while(filterItr.hasNext())
			{
				key = (String)filterItr.next();
				value = (String)filterMap.get(key);
				
				// Newlines are stripped from the error text before it is stored.
				if (value != null)
					value = value.trim().replaceAll("\n", "");
				
				pvexception = msr.add();
				pvexception.setValue("wonum", key);
				pvexception.setValue("pvexp", value);
				pvexception.setValue("pvprojid", ((PvSessionRec)sessionRecVector.get(0)).getPvProjectShortName());
				pvexception.setValue("createdate", new Date());
				pvexception.setValue("createby", msr.getUserInfo().getLoginUserName());
			}
			msr.save();
			msr.close();
			
			// Failures are logged with their count, yet the export still returns true.
			log.error("CompleteError", "" + filterMap.size());
		}
		
		return true;
	}
	
	/*
	 * This method is for the update mode. If the node has been deleted by user in Primavera, then its
	 * records in PVSESSION are flagged as deleted.
	 */
	private boolean delTaskFromPVsession(String pvProjId, String mxWoNum, String parentMxId, UserInfo userInfo) throws RemoteException, MXException
	{
		double prevEstLabHrs   = 0;
		double prevEstLabCost  = 0;
		double prevEstMatCost  = 0;
		double prevEstToolCost = 0; 
		double prevEstServiceCost = 0;
		double prevActLabHrs   = 0;
		double prevActLabCost  = 0; 
		double prevActMatCost  = 0; 
		double prevActToolCost = 0;
		double prevActServiceCost = 0;

		boolean hasDeleted = false;
		//find the task's records in PVSESSION and flag them as deleted
		MboSetRemote pvSessionSetRemote = MXServer.getMXServer().getMboSet("PVSESSION", userInfo);
		pvSessionSetRemote.setWhere("pv_proj_id='" + escapeSql(pvProjId) + "' and mx_wonum='" + escapeSql(mxWoNum) + "' and " +
								    "(MX_SESSION_STATUS in ('EXP_TASK', 'EXP_ROOT') or (MX_SESSION_STATUS='EXP_WBS' and PV_WBS_ID=PV_TASK_ID))");
		pvSessionSetRemote.reset();
		
		if (pvSessionSetRemote.count() > 0)
		{
			MboRemote pvSession = pvSessionSetRemote.getMbo(0);
			prevEstLabHrs   = pvSession.getDouble("PREVESTLABHRS");
			prevEstLabCost  = pvSession.getDouble("PREVESTLABCOST");
			prevEstMatCost  = pvSession.getDouble("PREVESTMATCOST");
			prevEstToolCost = pvSession.getDouble("PREVESTTOOLCOST");
			prevEstServiceCost = pvSession.getDouble("PREVESTSERVICECOST");
			prevActLabHrs   = pvSession.getDouble("PREVACTLABHRS");
			prevActLabCost  = pvSession.getDouble("PREVACTLABCOST");
			prevActMatCost  = pvSession.getDouble("PREVACTMATCOST");
			prevActToolCost = pvSession.getDouble("PREVACTTOOLCOST");
			prevActServiceCost = pvSession.getDouble("PREVACTSERVICECOST");

			if (pvSession.getString("MX_SESSION_STATUS").equals("EXP_TASK"))	//Subtract the task's previous costs
			{						//from the parent's summary record
				int i;

				PVSessionSetRemote pvAPIUpdateSet = getPVAPI().getUpdateSet();

				for (i = 0 ; i < pvAPIUpdateSet.count() ; i++)
				{
					pvSession = pvAPIUpdateSet.getMbo(i);
					// The summary row is found by the "C-" prefix on the parent number and the
					// EXP_SUM status.
					if (pvSession.getString("MX_WONUM").equalsIgnoreCase("C-" + parentMxId))
						if (pvSession.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_SUM"))
						{
							pvSession.setValue("PREVESTLABHRS",    pvSession.getDouble("PREVESTLABHRS")    - prevEstLabHrs);
							pvSession.setValue("PREVESTLABCOST",   pvSession.getDouble("PREVESTLABCOST")   - prevEstLabCost);
							pvSession.setValue("PREVESTMATCOST",   pvSession.getDouble("PREVESTMATCOST")   - prevEstMatCost);
							pvSession.setValue("PREVESTTOOLCOST",  pvSession.getDouble("PREVESTTOOLCOST")  - prevEstToolCost);
							pvSession.setValue("PREVESTSERVICECOST",  pvSession.getDouble("PREVESTSERVICECOST")  - prevEstServiceCost);
			
							pvSession.setValue("PREVACTLABHRS",    pvSession.getDouble("PREVACTLABHRS")    - prevActLabHrs);
							pvSession.setValue("PREVACTLABCOST",   pvSession.getDouble("PREVACTLABCOST")   - prevActLabCost);
							pvSession.setValue("PREVACTMATCOST",   pvSession.getDouble("PREVACTMATCOST")   - prevActMatCost);
							pvSession.setValue("PREVACTTOOLCOST",  pvSession.getDouble("PREVACTTOOLCOST")  - prevActToolCost);
							pvSession.setValue("PREVACTSERVICECOST",  pvSession.getDouble("PREVACTSERVICECOST")  - prevActServiceCost);
						}
				}
			}
		}

		if (pvSessionSetRemote.count() > 0)
		{	
			for(int i = 0; i < pvSessionSetRemote.count(); i++)
			{
				pvSessionSetRemote.getMbo(i).setValue("MXS1", "D");
			}
			pvSessionSetRemote.save();
			hasDeleted = true;
		}
				
		pvSessionSetRemote.close();
		
		return hasDeleted;
	}


	/**
	 * Flags the WBS row and the rows whose parent WBS is that id, which are its direct children
	 * only.
	 */
	private void delWBSFromPVsession(String pvProjId, String parentWbsId, UserInfo userInfo) throws RemoteException, MXException
	{
		//flag the WBS and its direct children in PVSESSION as deleted
		MboSetRemote pvSessionSetRemote = MXServer.getMXServer().getMboSet("PVSESSION", userInfo);
		pvSessionSetRemote.setWhere("pv_proj_id='" + escapeSql(pvProjId) + "' and (pv_wbs_id='" + escapeSql(parentWbsId) + "' or pv_parent_wbs_id='" + escapeSql(parentWbsId) + "')");
		pvSessionSetRemote.reset();
		if (pvSessionSetRemote.count() > 0)
		{	
			for(int i = 0; i < pvSessionSetRemote.count(); i++)
			{
				pvSessionSetRemote.getMbo(i).setValue("MXS1", "D");
			}
			pvSessionSetRemote.save();
		}
		pvSessionSetRemote.close();
	}

	/*
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replaceAll("'", "''");
	}

	/*
	 * This method will return the work order list including their ancestors which exists in Primavera.
	 * itemsMap: the map of wonum which been updated.
	 * deletedActivityTable: it will contain the nodes which had been removed from Primavera. these nodes will be reload from WO tree.
	 */
	public Vector getNodesExsitInPrimavera(Hashtable itemsMap, Hashtable deletedActivityTable) throws RemoteException, SQLException
	{
		String[] values = null;
		Vector existVector = new Vector();
		Vector resultVector = new Vector();
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		Transaction tempTrans = new Transaction("SELECT_Activities", 4, 8);
		tempTrans.buildMap(PvTransactionMap.objectMap_SelectActivities, PvTransactionMap.attributeMap_SelectActivities, null);
		tempTrans.selectSetUsingPvId(woRoot.getPvProjectId());
		
		//	Put select activities transactions to process buffer
		trans.put(tempTrans);
				
		//	Execute select activities transactions
		if (!trans.execTransactions())
		{
			log.error("GeneralError", trans.getFirstTransactionWithException().toString());
			throw new SQLException();
		}
		
		while(trans.next())
		{    	
			existVector.add(trans.getString(2));			
		}
		
		trans.initTransactions();
		trans.stopAtFirstError(true);
		tempTrans = new Transaction("SELECT_WBS", 4, 8);
		tempTrans.buildMap(PvTransactionMap.objectMap_SelectWBS, PvTransactionMap.attributeMap_SelectWBS, null);
		tempTrans.selectSetUsingPvId(woRoot.getPvProjectId());
		
		//	Put select wbs transactions to process buffer
		trans.put(tempTrans);
				
		//	Execute select wbs transactions
		if (!trans.execTransactions())
		{
			log.error("GeneralError", trans.getFirstTransactionWithException().toString());
			throw new SQLException();
		}
		
		while(trans.next())
		{    	
			existVector.add(trans.getString(2));
		}
		
		String wonum = null;
		for(Iterator iter = itemsMap.keySet().iterator(); iter.hasNext();)
		{
			wonum = (String)iter.next();
			if(existVector.contains(wonum) == true)
				resultVector.add(wonum);
			else
			{
				values = (String[])itemsMap.get(wonum);
				if (values[1] != null && !"".equals(values[1]))// it has a Primavera activity that no longer exists
					deletedActivityTable.put(wonum, new String[] {values[0], values[1]});
				else// no Primavera activity recorded yet, add it to return
					resultVector.add(wonum);
			}
		}
		
		return resultVector;
	}

	/**
	 * Builds a new set from the transactions at this index and drops rows whose first value is
	 * null or empty. With cost option 2, a row keyed by a summary id in textTransMap has its cost
	 * values lowered in place by the cached costs of the failed work orders grouped there.
	 */
	private TransactionSet removeResourceOnBadWO(TransactionMapSet transactionMapSet, int index, Hashtable textTransMap) 
	{
		TransactionSet transactionSet = transactionMapSet.getTransactionSet(index);
		TransactionSet newTransactionSet = new TransactionSet();
		Transaction trans;
		
		Vector oneRowVector = null;
		Vector rowValueSet = null;
		
		for(int j = 0; j < transactionSet.size(); j++)
		{
			trans = (Transaction)transactionSet.get(j);
			rowValueSet = trans.getValueSet();

			if (!(rowValueSet.get(0) == null || "".equals(rowValueSet.get(0))))
			{
				if(this.trans.getCostOption() == 2 && textTransMap.containsKey(rowValueSet.get(0).toString()))
				{
					Vector costVector = (Vector)textTransMap.get(rowValueSet.get(0).toString());
				
					// Material, tool and service rows share index 4 and are told apart by
					// transaction name; each reads different cost-cache columns.
					if(index == 4)
					{
						for(int i = 0; i < costVector.size(); i++)
						{
							if(trans.name.equalsIgnoreCase("INSERT_MATERIAL_COST"))
							{
								rowValueSet.set(2, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(3).toString())));
								rowValueSet.set(3, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(8).toString())));
								rowValueSet.set(4, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(8).toString())));
								rowValueSet.set(5, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - (Double.parseDouble(((Vector)costVector.get(i)).get(3).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(3).toString()))));
							}
							else if(trans.name.equalsIgnoreCase("INSERT_TOOL_COST"))
							{
								rowValueSet.set(2, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(4).toString())));
								rowValueSet.set(3, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(9).toString())));
								rowValueSet.set(4, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(9).toString())));
								rowValueSet.set(5, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - (Double.parseDouble(((Vector)costVector.get(i)).get(4).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(4).toString()))));
							}
							else if(trans.name.equalsIgnoreCase("INSERT_SERVICE_COST"))
							{
								rowValueSet.set(2, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(5).toString())));
								rowValueSet.set(3, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(10).toString())));
								rowValueSet.set(4, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(10).toString())));
								rowValueSet.set(5, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - (Double.parseDouble(((Vector)costVector.get(i)).get(5).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(5).toString()))));
							}
						} 
					}
					else if(index == 2)
					{
						// Labor rows lower position 2 by column 6 for each cached vector; for
						// example 100 minus 30 leaves 70.
						for(int i = 0; i < costVector.size(); i++)
						{
							rowValueSet.set(2, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(6).toString())));
							rowValueSet.set(3, new Double(Double.parseDouble(rowValueSet.get(2).toString()) - Double.parseDouble(((Vector)costVector.get(i)).get(7).toString())));
						} 
					}
				}
					         
				// Kept rows, adjusted or not, are the same Transaction objects as in the original
				// set.
				newTransactionSet.add(trans);               
			}
		}
		
		return newTransactionSet;
	}
}
