/*
 * Builds a tree of work order nodes from a forecast set of PM work orders and exports it to
 * Primavera through a shared DBABuildRI transaction builder. build must run first: it recursively
 * attaches forecast rows under the root, matching each row's PARENT to a node's work order number.
 * exportTree then inserts the project, reads back its Primavera ids and walks the tree breadth
 * first, handing each node to its WBS, activity or milestone insert methods. batchExport runs the
 * per-type transaction sets gathered in a TransactionMapSet and writes session records.
 * getTerminalNode finds an exported node by work order number.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PMTree {
    static private final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	/**
	 * Supplied by the constructor, which writes to it at once, so a null log makes construction
	 * throw a NullPointerException.
	 */
	private PVLog log = null;

	private JTree woTree;
    private WOTreeNode woRoot;
    /**
     * Every tree node's user object is a WOTreeNode; build grows the tree from here, and
     * exportTree and getTerminalNode walk it.
     */
    public DefaultMutableTreeNode root;

    /**
     * Scanned in full at every level of build; only rows with a nonblank PMNUM can become child
     * nodes.
     */
    private MboSetRemote forecast = null;
    /**
     * Handed to each WOTreeNode created during build.
     */
    private int pvVersion = -1;
    private PVApi pvapi;
    private Vector exportProjectName;
    private Vector exportProjectDesc;

    /**
     * Shared by every export stage; each stage calls initTransactions and stopAtFirstError(true)
     * before adding its own transactions, so results from one stage do not carry into the next.
     */
    DBABuildRI trans = null;

    public PMTree(PVLog plog, WOTreeNode node, MboSetRemote fc,  DBABuildRI transaction, int version) {
    	this.log = plog;
	    this.trans = transaction;
        forecast = fc;
        woRoot = node;
        root = new DefaultMutableTreeNode(woRoot);
        woTree = new JTree(root);
        pvVersion = version;
        log.write("WOTree() ** wonum="+woRoot.getWoNum()+" / "+woRoot.getDescription(), 9);
    }

    public WOTreeNode getRoot(){
      return woRoot;
    }

    /**
     * Starts the recursion at root, so the whole subtree below the root work order is built in one
     * call.
     */
    public boolean build(MXSession ma, PVResource resource, PVCacheSetRemote pvcSet, PVCacheSetRemote pvcSetCal, boolean bBuildStatic)
    {
		return build(ma,resource,root,pvcSet,pvcSetCal,bBuildStatic);
    }

    /*
      recurses through structure building as it goes.
    */
    public boolean build(MXSession ma, PVResource resource, DefaultMutableTreeNode mNode, PVCacheSetRemote pvcSet, PVCacheSetRemote pvcSetCal, boolean bBuildStatic)
    {
        // Adds as a child every forecast row with a nonblank PMNUM whose PARENT equals this node's
        // work order number, then recurses into that child. The full forecast set is rescanned at
        // every node, so work grows with nodes times rows. A failed initialise or a failed
        // recursion returns false at once, leaving the tree partly built.
        int  forecastCount = 0;
        // Stays true only when no forecast row names this node as its parent; then the node is
        // marked as a leaf after the loop.
        boolean isLeafNode = true;
		MboRemote wChild;

		try{
            WOTreeNode currentRoot = (WOTreeNode)mNode.getUserObject();
            log.write("PMTree.build() building subtree for WoRoot: \r\n"+currentRoot,9);
            forecastCount = forecast.count();
  	        wChild = null;
            for(int i = 0; i < forecastCount; i++) {
                wChild = forecast.getMbo(i);
                String pmNum = wChild.getString("PMNUM");
                if( (pmNum != null) && !pmNum.equals("")) {
                    // Example: for a node with work order number 1000, rows with PARENT 1000
                    // become its children; a row with PARENT 1001 is picked up only when the
                    // recursion reaches the node for 1001.
                    if ( (wChild != null) && wChild.getString("PARENT").equals(currentRoot.getWoNum())) {
                        isLeafNode = false;

	                //  Let the WO node itself instantiate its own Activity Node for this wbs level/structure
               	    //
                      WOTreeNode node = new WOTreeNode(pvVersion);
                      node.setParentNode(currentRoot);
               	      // The child's branch level is one more than its parent's, so depth in the
               	      // tree matches the level recorded on each node.
               	      if( !node.initialise(log, trans, wChild, (currentRoot.getBranchLevel() + 1), resource, pvcSet, pvcSetCal, true) ) {
               	          return false;
               	      }

			  // Set the root node
      		      node.setRootNode(currentRoot.getRootNode());

      		      // Set the date the WO was created
      		      node.setCreatedDate(currentRoot.getCreatedDate());

				  // Set the current tree
                      node.setPMTree(this);

                      DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);
                      // A node with a child is marked as a WBS node here, and the recursion marks
                      // its own children as tasks, so a node can carry both marks.
                      node.setAsTerminalTaskNode(); // ie leafnode - pv activity is to be created for this node
                      currentRoot.setAsTerminalWbsNode(); // ie pv subtree will be created below this wbs (ie become a non-leaf node in context of wbs export)
			          mNode.add(child);
                      // The recursion always passes true for the last flag, whatever the caller
                      // gave.
                      if( !build(ma,resource,child,pvcSet,pvcSetCal,true) )
                      {
                          return false;
  	                  }
  		            }
                }
            }
            if(isLeafNode)
                currentRoot.setNodeAsLeaf();
            return true;
        }
        catch(MXException mxe)
        {
	        // Both exception types are logged to the server log and to the PV log at level 1, then
	        // control falls through to return false.
	        mxLogger.error("PMTree.build() Failed to get WorkOrder Mbo");
    	    mxLogger.error(mxe.toString());
            log.write("PMTree.build() Failed to get WorkOrder Mbo", 1);
            log.write(mxe.toString(), 1);
        }
        catch (RemoteException mre)
        {
        	mxLogger.error("PMTree.build() Failed to get WorkOrder Mbo");
    	    mxLogger.error(mre.toString());
            log.write("PMTree.build() Failed to get WorkOrder Mbo", 1);
            log.write(mre.toString(), 1);
        }
  	    return false;
    }


    /*
      Export tree  (inserts to Primavera)
      walks through the structure exporting as it goes.
      If pvWoToAct is true then each item is exported as a pv activity (no pv wbs), otherwise
      there are mulitple levels for pv wbs depending on the wbs from the maximo side
    */
    public boolean exportTree(MXSession ma, 
                              int epsId, 
                              PVSessionSetRemote sessSet, 
                              MboSetRemote resourceSet, 
    						  TransactionMapSet tmapSet, 
    						  TransactionSet pvTransSet, 
    						  String[] cpSettings) 
    throws RemoteException, MXException {

        String sPvProjectId = null;
        String sPvProjShortName = null;
        String sPvRootWbsId = null;
        String sProjName = woRoot.getDescription();
        // Step 1 inserts only the project, run on its own so its new Primavera ids can be read
        // back before any node is exported.
        trans.initTransactions();
        trans.stopAtFirstError(true);
        
    	log.trace("PMTree.exportTree(1)");
    	      
        log.trace("PMTree.exportTree Creating Project: " + woRoot.getDescription() + " under EPS Id: " + epsId);

        // Create the object and attribute maps according to the keys to use - pvid or natural keys
        String[] objMap = null;
        String[][] attrMap = (String[][])null;
    	
        // Work-order-to-activity mode uses the project maps without a WBS; otherwise the project
        // is inserted with its WBS maps.
        if (trans.isPvWoToAct()) {
        	objMap = PvTransactionMap.objectMap_InsertProjectNoWbs;
        	attrMap = PvTransactionMap.attributeMap_InsertProjectNoWbs;
			}
			else {
				objMap = PvTransactionMap.objectMap_InsertProject;
				attrMap = PvTransactionMap.attributeMap_InsertProject;
			}

        // Without a description, fall back to the configured default project name
        if ((null == sProjName) || sProjName.equals("")) {
        	Properties configParams = null;
                MXServer server = MXServer.getMXServer();
                configParams = server.getConfig();
                // A missing property leaves the name null, which the check after the transaction
                // is built rejects.
                sProjName = configParams.getProperty("mxe.primavera.nodesc");
        }

        Transaction prjTrans = new Transaction("INSERT_PROJECT", 6, 7);
        prjTrans.buildMap(objMap, attrMap, null);
        // The project is placed under the EPS given by its numeric Primavera id, passed as a
        // string.
        prjTrans.selectUsingPvId("" + epsId);
        // The row starts with the project name, then takes the work order number, the description,
        // the work order number again and the session date, in that order.
        prjTrans.resetValueSet(sProjName);
        prjTrans.addValueSet(woRoot.getWoNum());
        prjTrans.addValueSet(woRoot.getDescription());
        prjTrans.addValueSet(woRoot.getWoNum());
        prjTrans.addValueSet(ma.getDate());
        prjTrans.incrementValueSet();

        // Checked after the transaction is built but before it is put into the builder, so a
        // rejected name leaves nothing queued.
        if( (sProjName == null) || sProjName.equals("") ) {
       	     log.error("PMTree.exportTree(0)", prjTrans.toString());
       	     return false;
        }

        log.trace("PMTree.exportTree(2)");

        // Add the transaction to the transaction set
        trans.put(prjTrans);
        
        // On failure the first transaction that raised an exception is logged and the export stops
        // before any tree node is touched.
        if( !trans.execTransactions() ) {
            log.error("PMTree.exportTree(1)", trans.getFirstTransactionWithException().toString());
       	    return false;
        }
        else {
            try {
    	        // Only the first result is read; if there is none, the project, root WBS and short
    	        // name ids stay null and are still stored on the root below.
    	        if (trans.next()) {
	        	log.trace("PMTree.exportTree(2)");
                    Transaction updateTrans = (Transaction)trans.getResultTransaction();
                    sPvProjectId = (String)updateTrans.getValueForMXAttributeName("PvProjectId");
                    sPvRootWbsId = (String)updateTrans.getValueForMXAttributeName("PvRootWbsId");
                    sPvProjShortName = (String)updateTrans.getValueForMXAttributeName("PvProjShortName");
          	}
            }
            catch (SQLException e) {
       	         // A SQLException while reading results ends the export with false and no log
       	         // entry.
       	         return false;
            }
        }

        log.trace("PMTree.exportTree(4) Inserted Project successfully: " + woRoot.getDescription() + " iPvRootWbsId: " + sPvRootWbsId + " iPvRootWbsId=" + sPvRootWbsId + " pvShortName=" + sPvProjShortName);

        // Stored on the root node so the node insert methods that receive it can reach the new
        // project ids.
        woRoot.setPvProjectId(sPvProjectId);
        woRoot.setPvRootWbsId(sPvRootWbsId);
        woRoot.setPvProjShortName(sPvProjShortName);


        //Step 2. Export the full tree, parents first (a breadth first traversal).
        //
        trans.initTransactions(); 
        // Step 2 starts a fresh transaction list for the node inserts.
        trans.stopAtFirstError(true);

        // Sync meta information for work order & work order tasks
        SyncFields sync = new SyncFields(log);
        // Both field maps are looked up with the root work order's site id; the activity map goes
        // to insertTask and the WBS map to insertWbs.
        MboSetRemote pvActSet = sync.getMap(ma, "Activity", "PM", woRoot.getWoMbo().getString("siteid"));
        MboSetRemote pvWbsSet = sync.getMap(ma, "WBS", "PM", woRoot.getWoMbo().getString("siteid"));

        Enumeration e = root.breadthFirstEnumeration();

        // Loop through all the children nodes
        while( e.hasMoreElements() ) {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)e.nextElement();
            WOTreeNode dataNode = (WOTreeNode)nextNode.getUserObject();
            
            // Cleared on every node before it is exported again.
            dataNode.resetPvWoNum();  // so that next exports work with transactions (if any)
            // Milestones are inserted when they are created beside a terminal task, so when the
            // walk meets one it is skipped.
            if (dataNode.isMileStone()) {
                log.write("PMTree.exportTree() Traversing Growing tree. Found MileStone: " + dataNode, 9);
                continue;
            }
            else if( dataNode.isRootNode() ) {
            	// Set only now, because the root WBS id exists only after the project insert
            	// above.
            	dataNode.setPvWbsId(sPvRootWbsId); // must do this after we obtain the pv root wbs id, not sooner
            	    if( !dataNode.insertRootWbs(log, ma, trans, sessSet) ) {
            	        return false;
            	    }
            	    dataNode.insertWoNodeForExport(log, sessSet, true, trans);
            	    log.write("PMTree.exportTree(isRootNode) EXPORTED: "+dataNode, 9);
            	    
                    // In work-order-to-activity mode the root work order is exported as an
                    // activity as well as the root WBS.
                    if (trans.isPvWoToAct()) {
                   	 // Work order present, set work order activity as the WBS and export only the work order task as the activity
                       dataNode.setNodeAsTask(sPvProjectId);
                       log.write("PMTree.exportTree(isTerminalTaskNode) Root -> ActivityEXPORTED: "+dataNode, 9);
                          // Add the transaction
                        if( !dataNode.insertTask(log, trans, ma, resourceSet, pvActSet, sessSet,tmapSet, pvTransSet, cpSettings) ) {
                             return false;
                        }
                        dataNode.insertWoNodeForExport(log, sessSet, true, trans);
                    }
           	    continue;
            }
            else if( dataNode.isTerminalTaskNode() ) {
            	// In WBS mode the first terminal task under a parent creates one start and one
            	// finish milestone cloned from that parent; the flags set on the parent stop later
            	// sibling tasks from adding more. Each milestone's tree node is attached under the
            	// current task's tree node, while its parent link points to the WBS parent.
            	if (!trans.isPvWoToAct()) {
            	    WOTreeNode parentNode = dataNode.getParentNode();
            	    if (!parentNode.hasStartMileStone()) {
            	        // The clone keeps the parent's data and branch level, so the milestone
            	        // sits at the parent's level.
            	        WOTreeNode sMS = (WOTreeNode)parentNode.clone(); // a clone saves the data but also the branch level
            	        parentNode.setHasStartMileStone();
            	        sMS.setNodeAsStartMileStone();
            	        sMS.setParentNode(parentNode); // keep same parent as de facto sibling of self node
            	        DefaultMutableTreeNode child = new DefaultMutableTreeNode(sMS);
            	        nextNode.add(child);
                      if( !sMS.insertTask(log, trans, ma, resourceSet, pvActSet, sessSet,tmapSet, pvTransSet, cpSettings) ) {
                          return false;
                      }
            	        sMS.insertWoNodeForExport(log, sessSet, true, trans);
            	        log.write("PMTree.exportTree(isLeafNode SMS) EXPORTED: "+sMS, 9);
            	    }
            	    if (!parentNode.hasFinishMileStone()) {
            	        WOTreeNode fMS = (WOTreeNode)parentNode.clone(); // a clone saves the data but also the branch level
            	        parentNode.setHasFinishMileStone();
            	        fMS.setNodeAsFinishMileStone();
            	        fMS.setParentNode(parentNode); // keep same parent as de facto sibling of self node
            	        DefaultMutableTreeNode child = new DefaultMutableTreeNode(fMS);
            	        nextNode.add(child);
                      if( !fMS.insertTask(log, trans, ma, resourceSet, pvActSet, sessSet,tmapSet, pvTransSet, cpSettings) ) {
                          return false;
                      }
            	        fMS.insertWoNodeForExport(log, sessSet, true, trans);
            	        log.write("PMTree.exportTree(isLeafNode FMS) EXPORTED: "+fMS, 9);
            	    }
            	}
                 // Add the transaction
                if( !dataNode.insertTask(log, trans, ma, resourceSet, pvActSet, sessSet,tmapSet, pvTransSet, cpSettings) ) {
                    return false;
                }
            		// The node's insert is followed by its session record insert, in the same
            		// order for every exported node.
            		dataNode.insertWoNodeForExport(log, sessSet, true, trans);
            		log.write("PMTree.exportTree(isTerminalTaskNode) EXPORTED: "+dataNode, 9);
            		continue;
            }
            else { // this can only be a WBS node
            	if (!trans.isPvWoToAct()) {

					// the WBS id is the root WBS id with a level suffix appended
            		String levelId = "" + 1;

                dataNode.setPvWbsId(sPvRootWbsId+levelId);
                if( !dataNode.insertWbs(log, trans, pvWbsSet, sessSet) ) {
                    return false;
                }
            		dataNode.insertWoNodeForExport(log, sessSet, true, trans);
            		log.write("PMTree.exportTree(isWBSNode) EXPORTED: "+dataNode, 9);
            		continue;
            	}
            	else {
                // In work-order-to-activity mode there is no WBS, so a node that would be a WBS is
                // exported as an activity.
                if( !dataNode.insertTask(log, trans, ma, resourceSet, pvActSet, sessSet,tmapSet, pvTransSet, cpSettings) ) {
                    return false;
                }
            		dataNode.insertWoNodeForExport(log, sessSet, true, trans);
            		log.write("PMTree.exportTree(isWBSNode) EXPORTED as Activity: "+dataNode, 9);
            	}

            }
        } // end while

        // Reached only when every node insert succeeded; any failure above returns false at once.
        return true;
    }

    /**
     * Returns the first node in breadth-first order whose work order number matches, or null when
     * none does. In work-order-to-activity mode any node matches; otherwise a task node matches,
     * or a milestone whose kind fits the type, EXP_SMS for start and EXP_FMS for finish.
     */
    public WOTreeNode getTerminalNode(DBABuildRI trans, String woNum, String type) {
        log.write("PMTree.getTerminalNode() Searching for WO:" +woNum+" TYPE: "+type, 9);

        Enumeration e = root.breadthFirstEnumeration();
        while(e.hasMoreElements()) {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)e.nextElement();
            WOTreeNode dataNode = (WOTreeNode)nextNode.getUserObject();
            if (trans.isPvWoToAct() && dataNode.getWoNum().equals(woNum)) {
            		return dataNode;
            }
            else if (dataNode.isTaskNode() && dataNode.getWoNum().equals(woNum)) {
            		return dataNode;
            } // if mileStone hasn't been foundyet
            else if (dataNode.isMileStone() && dataNode.getWoNum().equals(woNum) &&
                      (type.equals("EXP_SMS") && dataNode.isStartMileStone() || type.equals("EXP_FMS") && dataNode.isFinishMileStone()) ) {
                return dataNode;
            }

        } //while
        return null;
    }
    
    public void setPVAPI(PVApi api)
    {
    	pvapi = api;
    }
    
    public PVApi getPVAPI()
    {
    	return pvapi;
    }
    
    public void setProjectName(Vector vecProjectName)
    {
    	exportProjectName = vecProjectName;
    }
    
    public Vector getProjectName()
    {
    	return exportProjectName;
    }
    
    public void setProjectDesc(Vector vecProjectDesc)
    {
    	exportProjectDesc = vecProjectDesc;
    }
    
    public Vector getProjectDesc()
    {
    	return exportProjectDesc;
    }

    /**
     * Runs four stored transaction sets in order: 1 activities, 2 labor and craft, 3 tools, 4
     * material cost. A failure in any stage logs the first failing transaction, rolls back and
     * returns false, so later stages and session records are skipped.
     */
    public boolean batchExport(PVSessionSetRemote sessSet, TransactionMapSet tmapSet, TransactionSet pvTransSet) throws RemoteException {

		log.write("PMTree.exportTree: Batch Export Activities Start...", 3);
		
		HashMap hmapBadSessRec = null;
		
		// Repeat the export processes in order namely the export activities, export work package labor/craft,
		// export work package tool, and export work package material cost
		
        // Batch Export Activities	
    	trans.initTransactions();
    	trans.stopAtFirstError(true);
        
    	// A null set skips the activity stage and leaves the exception map null, so the resource
    	// stages run without filtering.
    	trans.setTransactionSet(tmapSet.getTransactionSet(1));
        
        if (trans.getTransactionSet() != null) {
        	
	        if( !trans.execBatchInsertTransactions() ) {
	            log.error("GeneralError", trans.getFirstTransactionWithException().toString());
	            trans.rollback();
	       	    return false;
	        }
	        else {
	        	// The exceptions recorded by the activity batch decide whether the resource sets
	        	// are filtered below.
	        	hmapBadSessRec = trans.getTransactionSet().getExceptionMap();
	        }        	
        }
        
        log.write("PMTree.exportTree: Batch Export Activities End.", 3);
        
        // re-sync transaction maps
        log.write("PMTree.exportTree: Synchronize all transactions related to activity transactions.", 3);
        // Called after the activity batch and before the first resource set is read.
        tmapSet.syncTransactionMap();        

        log.write("PMTree.exportTree: Batch Export Assigned Labor/Craft Start...", 3);
        
    	trans.initTransactions();
    	trans.stopAtFirstError(true);
        
        TransactionSet transSet = tmapSet.getTransactionSet(2);
        // When any activity row failed, the labor set is replaced by a filtered copy, and the tool
        // and material cost stages do the same.
        if (hmapBadSessRec != null && !hmapBadSessRec.isEmpty()) {
        	transSet = this.removeResourceOnBadWO(tmapSet, 2);
        }
        trans.setTransactionSet(transSet);

        // The null check comes first, so an absent set skips the stage instead of running it.
        if ( trans.getTransactionSet() != null && !trans.execBatchInsertTransactions()) {
            log.error("GeneralError", trans.getFirstTransactionWithException().toString());
            trans.rollback();
       	    return false;
        }
        
        log.write("PMTree.exportTree: Batch Export Assigned Labor/Craft End.", 3);

        log.write("PMTree.exportTree: Batch Export Assigned Tool Start...", 3);
        
    	trans.initTransactions();
    	trans.stopAtFirstError(true);
        
        TransactionSet transSet2 = tmapSet.getTransactionSet(3);
        if (hmapBadSessRec != null && !hmapBadSessRec.isEmpty()) {
        	transSet2 = this.removeResourceOnBadWO(tmapSet, 3);
        }
        trans.setTransactionSet(transSet2);

        if ( trans.getTransactionSet() != null && !trans.execBatchInsertTransactions()) {
            log.error("GeneralError", trans.getFirstTransactionWithException().toString());
            trans.rollback();
       	    return false;
        }
        
        log.write("PMTree.exportTree: Batch Export Assigned Tool End.", 3);

        log.write("PMTree.exportTree: Batch Export Assigned Material Cost Start...", 3);
        
    	trans.initTransactions();
    	trans.stopAtFirstError(true);
        
        TransactionSet transSet3 = tmapSet.getTransactionSet(4);
        if (hmapBadSessRec != null && !hmapBadSessRec.isEmpty()) {
        	transSet3 = this.removeResourceOnBadWO(tmapSet, 4);
        }
        trans.setTransactionSet(transSet3);

        if ( trans.getTransactionSet() != null && !trans.execBatchInsertTransactions()) {
            log.error("GeneralError", trans.getFirstTransactionWithException().toString());
            trans.rollback();
       	    return false;
        }
        
        log.write("PMTree.exportTree: Batch Export Assigned Material Cost End.", 3);

        log.write("PMTree.exportTree: Insert PVSession records.", 3);
        
        // A null vector ends the loop at once; a record is inserted only when it has a WBS id or
        // its status is EXP_ROOT or EXP_PROJ.
        Vector pvSessRecs = tmapSet.getSessionRecs();
        
        for (int s=0; pvSessRecs != null && s < pvSessRecs.size(); s++) {
        	PvSessionRec sessRec = (PvSessionRec)pvSessRecs.get(s);
        	if ( (sessRec.getPvWbsId() != null && !"".equals(sessRec.getPvWbsId())) ||
        			"EXP_ROOT".equals(sessRec.getMxSessionStatus()) ||
        				"EXP_PROJ".equals(sessRec.getMxSessionStatus())) {
        		((PvSessionRec)pvSessRecs.get(s)).insert(log,sessSet);        		
        	}
        }
        
		return true;    	
    }

    /**
     * Builds a new set holding only the transactions whose first value is neither null nor empty;
     * for example a row starting with 1000 is kept and a row starting with an empty value is
     * dropped. It filters on that value alone and does not read the exception map.
     */
    private TransactionSet removeResourceOnBadWO(TransactionMapSet tmapSet, int type)
    {
		TransactionSet transSet = tmapSet.getTransactionSet(type);
		TransactionSet newSet = new TransactionSet();
		
		// This local trans holds one transaction and hides the shared builder field, which this
		// method does not use.
		Transaction trans = null;
		Vector valueSet = null;
		
		for (int t=0; t < transSet.size(); t++) {
			trans = (Transaction) transSet.get(t);
			valueSet = trans.getValueSet();
			if (valueSet.get(0) != null && !"".equals(valueSet.get(0))) {// work order 
				newSet.add(trans);
			}
		}
		
		return newSet;
    } 
 
    
} // end class
