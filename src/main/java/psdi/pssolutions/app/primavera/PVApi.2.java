package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import psdi.app.workorder.WOSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Builds work order trees and exports them as projects. It also refreshes an already exported
 * project and deletes exported activities, queuing DBABuildRI transactions for each.
 */
public class PVApi
{
	/**
	 * Per work order number, a Vector of cost strings read when the PREV columns are refreshed.
	 */
	public Hashtable costList;
	private PVSessionSetRemote pvSetForUpd;
	/**
	 * Set from getMAXLABORId on every export and update.
	 */
	private String maxLabor;	


    /**
     * Rebuilt at the start of every project update, so it holds only that call's previous costs.
     */
    public Hashtable prevCostList;

    /**
     * Exports every work order in the vector into one tree and returns true on success. Any build
     * or export failure, or any MXException or RemoteException, is logged and gives false.
     */
    public boolean exportWOSet(PVLog log, int optTLHLevel, boolean useSyncFields, String pvProjId, PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, Vector woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean)
    {
        WOTree woTree = null;
        Date statusDate = new Date();
        boolean treeAlreadyCreated = false;
        SyncFields syncFields = null;
        MboSetRemote symbolMap = null;
        MboSetRemote stepMap = null;
        Vector projectNames = new Vector();
        Vector projectDescs = new Vector();
        String projectName = null;
        String projectDesc = null;
        try
        {
            PVSessionSetRemote pvSessionBean2 = (PVSessionSetRemote)sesionBean.getMboSet("PVSESSION");
            log.write("PVApi.exportWoSet() Preparing to use _woSetBean count=" + woSet.size(), 1);
            syncFields = new SyncFields(log);
            symbolMap = syncFields.getMap(sesionBean, "Activity", "WORKORDER", buildRi.getSiteid());
            stepMap = syncFields.getMap(sesionBean, "WBS", "WORKORDER", buildRi.getSiteid());
            UserInfo userInfo = pvSessionBean.getUserInfo();
            buildOrgHashTable(userInfo);
            for (int i = 0; i < woSet.size(); i++)
            {
                MboRemote workOrder = (MboRemote)woSet.elementAt(i);
                String wonum = workOrder.getString("WONUM");
                String wodesc = workOrder.getString("DESCRIPTION");
                if(buildRi.excludeDuplicateProjects())
                {
                	// A work order that already has an EXP_PROJ session row is listed as a
                	// duplicate and skipped. Its entry is a newline, the work order number, two
                	// spaces and the raw description.
                	pvSessionBean2.reset();
                	pvSessionBean2.setWhere("mx_session_status = '" + "EXP_PROJ" + "' " + "AND mx_wonum = " + "'" + Conversion.parseSQLString(wonum) + "'" + " ");
                	if(!pvSessionBean2.isEmpty())
                	{
                		buildRi.appendWoDuplicateProjList("\n" + new String(wonum + "  " + wodesc));
                		continue;
                	}
                }
                // An empty description is replaced only after the duplicate check, so the
                // duplicate list shows the stored value.
                if ((wodesc == null) || (wodesc.equals(""))) 
                {
                  wodesc = PVProperties.defaultDescription;
                }
                log.trace("PVApi.export() TRACE: Exporting Hierarchy Workorder=" + wonum + ": " + wodesc);
                WOTreeNode wo = new WOTreeNode(optTLHLevel);
                wo.setRootNode(wo);
                wo.initialise(log, buildRi, workOrder, 0, resourceBean, pvcachebean, pvcachecontractbean, false);
                wo.setNodeAsRoot();
                wo.setParentNode(wo);
                wo.setCreatedDate(statusDate);
                wo.setIsOverwrite(false);

                // Only work orders after the first can be linked here, because the tree is created
                // from the first node below. The first node gets its tree and summary cost after
                // construction instead.
                if (woTree != null)
                {
                    wo.setWOTree(woTree);
                    wo.initSummaryCost(workOrder, buildRi);
                }
                log.write("PVApi.exportWoSet() exporting WoRoot Created Time Stamp: " + statusDate + "\r\n" + wo, 9);
                if (buildRi.useWOToNameProject())
                {
                	// Only "Y", trimmed and in any case, keeps the work order number unchanged.
                	// Any other value, or none, passes it through removeLeadingChar with '0'.
                	if(PVProperties.leadingzero!=null&& PVProperties.leadingzero.trim().toUpperCase().equals("Y"))
                		projectName=wonum;
                	else
                		projectName = new String(PVStringFunctions.removeLeadingChar(wonum, '0'));
                	projectDesc = wo.getDescription();
                }
                else 
                {
                    projectName = new String(buildRi.getProjectName());
                    projectDesc = new String(buildRi.getProjectDesc());
                }
                // The first work order that is not skipped becomes the tree root. Every later one
                // is added as a subtree of that same tree. Its project name is always recorded;
                // later names are recorded only when useSyncFields is false.
                if (!treeAlreadyCreated)
                {
                    treeAlreadyCreated = true;
                    woTree = new WOTree(log, wo, buildRi, optTLHLevel);
                    wo.setWOTree(woTree);
                    woTree.setPVAPI(this);
                    woTree.setTreeName(projectName);
                    woTree.setTreeDescription(projectDesc);
                    projectNames.add(projectName);
                    projectDescs.add(projectDesc);

                    wo.initSummaryCost(workOrder, buildRi);

                    if (!woTree.build(resourceBean, pvcachebean, pvcachecontractbean, false, userInfo)) 
                    {
                      return false;
                    }
                    log.write("Created Tree " + woTree.getTreeName(), 1);
                }
                else
                {
                    if (!useSyncFields)
                    {
                        projectNames.add(projectName);
                        projectDescs.add(projectDesc);
                    }
                    if (!woTree.buildSubTree(wo, resourceBean, pvcachebean, pvcachecontractbean, false, userInfo))
                    {
                        return false;
                    }
                }
            }

            // These lookups run once after all trees are built, whether or not any tree was built.
            clearAncestorCache();
            getExpenseCategoryInPrimavera(buildRi);
            maxLabor = getMAXLABORId(buildRi, log);
        
            log.write("Finished building Tree, start to Export", 1);
            // If every work order was skipped or the vector was empty, no tree exists. Nothing is
            // exported, yet the method still returns true.
            if(woTree!=null){
	            log.write("Start to  build Resource", 1);
	            buildResourceHashTable(woTree, userInfo, true, buildRi.getPvUrl(), log, buildRi.getSiteid(), buildRi.excludeLaborResource(), buildRi.excludePOConstraints());
	            log.write("Finished building Resource", 1);
	            buildActivityCodeTable(userInfo);
	            woTree.setProjectName(projectNames);
	            woTree.setProjectDesc(projectDescs);
	            TransactionMapSet transactionMapSet = new TransactionMapSet();
	            TransactionSet transactionSet = new TransactionSet();
	            // getResParentId is evaluated before exportAllSubTrees is entered.
	            if (!woTree.exportAllSubTrees(sesionBean, pvProjId, pvSessionBean, symbolMap, stepMap, useSyncFields, transactionMapSet, transactionSet, getResParentId(log, optTLHLevel, sesionBean, resourceBean, buildRi, pvcachebean, pvcachecontractbean)))
	            {
	              return false;
	            }
	
	            log.write("Exporting Finished, start to run Export Batch", 1);
	            if (!woTree.batchExport(sesionBean, pvSessionBean, transactionMapSet, transactionSet))
	            {
	                return false;
	            }
            }
            clearWOCache();
            log.write("Exporting Finished", 1);
            return true;
        }
        catch (MXException e1)
        {
            log.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e1.toString());
        }
        catch (RemoteException e2)
        {
            log.error("GeneralError", " Failed to get WorkOrder Mbo\n" + e2.toString());
        }
        return false;
    }

    /**
     * Re-exports one existing project rooted at the first work order of woSet. The stored activity
     * and WBS mappings are used so existing objects are updated rather than recreated.
     */
    public boolean updatePVWoProject(PVLog log, int optTLHLevel, String pvProjId, String pvShortName, PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, WOSetRemote woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean)
    {
        SyncFields syncFields = null;
        MboSetRemote symbolMap = null;
        MboSetRemote stepMap = null;
        WOTree woTree = null;
        log.trace("PVApi.updatePVWoProject() Start");
        try
        {
            syncFields = new SyncFields(log);
            symbolMap = syncFields.getMap(sesionBean, "Activity", "WORKORDER", buildRi.getSiteid());
            stepMap = syncFields.getMap(sesionBean, "WBS", "WORKORDER", buildRi.getSiteid());
            
            woSet.moveFirst();
            MboRemote workOrder = woSet.getMbo();

            boolean isTask = workOrder.getBoolean("ISTASK");
            String rootWonum = workOrder.getString("WONUM");
            String rootWoDesc = workOrder.getString("DESCRIPTION");
            if ((rootWoDesc == null) || (rootWoDesc.equals("")))
            {
                rootWoDesc = PVProperties.defaultDescription;
            }
            // Expense categories and the labour id are looked up before the task check, so they
            // are set even when the method returns early.
            getExpenseCategoryInPrimavera(buildRi);
            maxLabor = getMAXLABORId(buildRi, log);
            // A task cannot be a root. It is logged as a warning and reported as success with
            // nothing exported.
            if (isTask)
            {
                log.write("PVApi.updatePVWoProject() WARN: Cant export Root Workorder=" + rootWonum + " as it is a Task", 3);
                return true;
            }
            UserInfo userInfo = pvSessionBean.getUserInfo();
            Date statusDate = new Date();
            WOTreeNode wo = new WOTreeNode(optTLHLevel);
            wo.initialise(log, buildRi, workOrder, 0, resourceBean, pvcachebean, pvcachecontractbean, false);
            wo.setParentNode(wo);
            wo.setNodeAsRoot();
            wo.setRootNode(wo);
            wo.setIsUpdate(true);
            wo.setCreatedDate(statusDate);
            wo.setPvProjectId(pvProjId);
            wo.setPvProjShortName(pvShortName);
            log.write("PVApi.updatePVWoProject() exporting WoRoot Created Time Stamp: " + statusDate + "\r\n" + wo, 9);
            woTree = new WOTree(log, wo, buildRi, optTLHLevel);
            wo.setWOTree(woTree);
            woTree.setPVAPI(this);
            String mxWonum = null;
            String mxSessionStatus = null;            
            Hashtable acts = new Hashtable();
            wo.setPvActivityIdTab(acts);
            try
            {
                pvSessionBean.reset();
                // Only mappings for this root's session and project with task, WBS or root status
                // become candidate activities.
                String whereStr = "mx_session_id = '" + Conversion.parseSQLString(wo.getWoNum()) + "' AND pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' AND mx_session_status IN ('EXP_TASK', 'EXP_WBS', 'EXP_ROOT')";
                pvSessionBean.setWhere(whereStr);
                // The second reset makes the set requery with the new where clause before it is
                // read.
                pvSessionBean.reset();
                String pvActivityId = null;
                String pvWbsId = null;
                
                prevCostList = new Hashtable();
                buildDelCostHash(buildRi.getSiteid(), pvProjId, userInfo);
                 
                MboRemote session;
                // getMbo returns null past the last row, which ends the loop. An empty set leaves
                // acts empty.
                for (int i = 0; (session = pvSessionBean.getMbo(i)) != null; i++)
                {
                    mxWonum = session.getString("MX_WONUM");
                    pvActivityId = session.getString("PV_TASK_ID");
                    pvWbsId = session.getString("PV_WBS_ID");
                    mxSessionStatus = session.getString("MX_SESSION_STATUS");
                    ExportedActivity pvActivity = new ExportedActivity(mxWonum, pvActivityId, pvWbsId, mxSessionStatus);
                    // Keyed by work order number, so a duplicate MX_WONUM keeps only the last row.
                    acts.put(mxWonum, pvActivity);
                    log.trace("PVApi.updatePVWoProject(Candidate Activities) " + pvActivity);
                    //save previous costs
                    Vector costList = new Vector();
                    // Entry order is estimated labour hours, labour cost, material, tool and
                    // service, then the same five actuals. Values are stored as strings and keyed
                    // by MX_WONUM, so a later row with the same work order number replaces the
                    // earlier entry.
                    costList.add(String.valueOf(session.getDouble("PREVESTLABHRS")));
                    costList.add(String.valueOf(session.getDouble("PREVESTLABCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTMATCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTTOOLCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTSERVICECOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTLABHRS")));
                    costList.add(String.valueOf(session.getDouble("PREVACTLABCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTMATCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTTOOLCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTSERVICECOST")));
                    prevCostList.put(mxWonum, costList); 
                }
                // A separate PVSESSION set holding only this root's EXP_SUM rows for the project.
                // It is saved only after both the tree export and the batch export succeed; every
                // earlier return leaves it unsaved.
                pvSetForUpd = (PVSessionSetRemote)MXServer.getMXServer().getMboSet("PVSESSION", pvSessionBean.getUserInfo());
                pvSetForUpd.reset();
                pvSetForUpd.setWhere("mx_session_id = '" + Conversion.parseSQLString(wo.getWoNum()) + "' AND pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' AND mx_session_status = 'EXP_SUM'");
            } catch (MXException e1) {
                log.error("GeneralError", "WOTree.updatePVWoProject() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: " + mxWonum + " where pv_proj_id = '" + pvProjId + "'" + "\n" + e1.toString());
                return false;
            } catch (RemoteException e1) {
                log.error("GeneralError", "WOTree.updatePVWoProject() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: " + mxWonum + " where pv_proj_id = '" + pvProjId + "'" + "\n" + e1.toString());
                return false;
            }
                  
            // Uses the set's current row, which is the root after moveFirst.
            wo.initSummaryCost(woSet.getMbo(), buildRi);
            if (!woTree.build(resourceBean, pvcachebean, pvcachecontractbean, false, userInfo))
            {          	
                return false;
            }             
            buildResourceHashTable(woTree, userInfo, true,  buildRi.getPvUrl(), log, buildRi.getSiteid(), buildRi.excludeLaborResource(), buildRi.excludePOConstraints());
            buildActivityCodeTable(userInfo);
            
            if (!buildRi.isUpdateExcludeCost())
            {
            	pvSessionBean.moveFirst();
            	MboRemote session;
	            for (int i = 0; (session = pvSessionBean.getMbo(i)) != null; i++)
	            {
	            	if(session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_TASK") ||
	            			session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS") ||
	            			session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_ROOT"))
	            	{
	            		String wonumKey = session.getString("MX_WONUM");
	            		// Reads the public costList field, not prevCostList. Positions 1 to 10 of
	            		// each entry go, in order, into the ten PREV columns, and position 0 is
	            		// not written. Rows whose MX_WONUM has no entry keep their stored values.
	            		Vector costList = (Vector)this.costList.get(wonumKey);
	            		if (costList!=null)
	            		{
	            			session.setValue("PREVESTLABHRS", costList.get(1).toString());
	            			session.setValue("PREVESTLABCOST", costList.get(2).toString());
	            			session.setValue("PREVESTMATCOST", costList.get(3).toString());
	            			session.setValue("PREVESTTOOLCOST", costList.get(4).toString());
	            			session.setValue("PREVESTSERVICECOST", costList.get(5).toString());
	            			session.setValue("PREVACTLABHRS", costList.get(6).toString());
	            			session.setValue("PREVACTLABCOST", costList.get(7).toString());
	            			session.setValue("PREVACTMATCOST", costList.get(8).toString());
	            			session.setValue("PREVACTTOOLCOST", costList.get(9).toString());
	            			session.setValue("PREVACTSERVICECOST", costList.get(10).toString());
	            		}
	            	}
	            }
            }
            
            TransactionMapSet transactionMapSet = new TransactionMapSet();
            TransactionSet transactionSet = new TransactionSet();
            if (!woTree.exportTree(sesionBean, pvProjId, pvSessionBean, symbolMap, stepMap, transactionMapSet, transactionSet, getResParentId(log, optTLHLevel, sesionBean, resourceBean, buildRi, pvcachebean, pvcachecontractbean)))
            {
                return false;
            }
            
            if (!woTree.batchExport(sesionBean, pvSessionBean, transactionMapSet, transactionSet)) {
                return false;
              }
            pvSetForUpd.save();
            return true;
        }
        catch (MXException e)
        {
            log.error("GeneralError", "PVApi.updatePVWoProject() Failed to get WorkOrder Mbo\n" + e.toString());
        }
        catch (RemoteException e2)
        {
            log.error("GeneralError", "PVApi.updatePVWoProject() Failed to get WorkOrder Mbo\n" + e2.toString());
        }
        return false;
    }

    /**
     * Sets the append flag on buildRi, which stays set after the call. It always returns true; a
     * failed update shows only in the log.
     */
    public boolean updatePVWoProjectOnlyForAppend(PVLog log, int optTLHLevel, String pvProjId, String pvShortName,  PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, WOSetRemote woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean, Vector pvProjIdVector)
    {
        log.trace("PVApi.updatePVWoProject() Start");
        buildRi.setAppend(true);
        updatePVWoProject(log, optTLHLevel, pvProjId, pvShortName, resourceBean, buildRi, sesionBean, pvSessionBean, woSet, pvcachebean, pvcachecontractbean);
      
        return true;
    }

    /**
     * Queues delete transactions for every WOPVSTATUS row of the project with action D or V. They
     * run once at the end; any exception thrown on the way leaves them unexecuted.
     */
    public boolean deletePVActivity(PVLog log, String pvProjId, DBABuildRI buildRi, MXSession sesionBean)
        throws MXException, RemoteException
    {
      buildRi.initTransactions();
      // The first failing transaction stops the run, and its exception is what gets logged.
      buildRi.stopAtFirstError(true);
      boolean execTrans = false;
      MboSetRemote _woPVSetBean = sesionBean.getMboSet("WOPVSTATUS");
      _woPVSetBean.setWhere("pvprojid='" + Conversion.parseSQLString(pvProjId) + "' " + "and (" + "actiontype='" + "D" + "' or " + "actiontype='" + "V" + "') ");
      _woPVSetBean.reset();
      PVSessionSetRemote pvSessionBean2 = (PVSessionSetRemote)sesionBean.getMboSet("PVSESSION");
      execTrans = true;
      // one transaction reference is shared by all rows and the purchasing constraint deletion
      Transaction transaction = null;
      MboRemote _woPVBean;
      for (int i = 0; (_woPVBean = _woPVSetBean.getMbo(i)) != null; i++)
      {
        String pvActivityId = _woPVBean.getString("pvactivityid");
        String wonum = _woPVBean.getString("wonum");
        log.trace("PVApi.updatePVWoProject() Deleting Activity: " + pvActivityId);
       
		String siteId = _woPVBean.getString("siteid");
        if (_woPVBean.getString("actiontype").equals("V"))
        {
            // Action V touches only the session rows of this work order in this site.
            pvSessionBean2.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' and " + "mx_wonum='" + Conversion.parseSQLString(wonum) + "' " + " and " +
  	        		"siteid='" + Conversion.parseSQLString(siteId) + "'" );
            pvSessionBean2.reset();
            MboRemote session;
            for (int k = 0; (session = pvSessionBean2.getMbo(k)) != null; k++)
            {
                String pvActivity = session.getString("PV_TASK_ID");
                String pvWbs = session.getString("PV_WBS_ID");
                String mxSessionStatus = session.getString("MX_SESSION_STATUS");

                // A task, or a WBS row whose WBS id equals its task id, is removed as an activity.
                // A WBS row with a distinct id is removed as a WBS.
                if (("EXP_TASK".equals(mxSessionStatus)) || (("EXP_WBS".equals(mxSessionStatus)) && (pvWbs.equals(pvActivity))))
                {
                    transaction = new Transaction("DELETE_ACTIVITY", 5, 7);
                    transaction.buildMap(PvTransactionMap.objectMap_DeleteActivity, PvTransactionMap.attributeMap_DeleteActivity, null);
                    transaction.selectUsingPvId(pvActivity);
                }
                else if (("EXP_WBS".equals(mxSessionStatus)) && (!pvWbs.equals(pvActivity))) {
                    transaction = new Transaction("DELETE_WBS", 5, 7);
                    transaction.buildMap(PvTransactionMap.objectMap_DeleteWBS_Update, PvTransactionMap.attributeMap_DeleteWBS_Update, null);
                    transaction.selectUsingPvId(pvWbs);
                }               
                if (transaction != null) {
                    buildRi.put(transaction);
                }
            }
        }
       else
       {
	       // Action D covers the work order itself plus every work order that has it as an
	       // ancestor in the same site.
	       String siteCond = "(mx_wonum in (select wonum from woancestor where ancestor ='"+Conversion.parseSQLString(wonum)+"' and siteid='"+Conversion.parseSQLString(siteId)+"') or mx_wonum = '"+Conversion.parseSQLString(wonum)+"') and";
    
       	pvSessionBean2.setWhere(siteCond+" PV_PROJ_ID='"+ Conversion.parseSQLString(pvProjId) + "' and siteid='"+ Conversion.parseSQLString(siteId) +"'");
       	pvSessionBean2.reset();
           MboRemote session;
           for (int k = 0; (session = pvSessionBean2.getMbo(k)) != null; k++)
           {
               String pvActivity = session.getString("PV_TASK_ID");
               String pvWbs = session.getString("PV_WBS_ID");
               String mxSessionStatus = session.getString("MX_SESSION_STATUS");

               if (("EXP_TASK".equals(mxSessionStatus)) || (("EXP_WBS".equals(mxSessionStatus)) && (pvWbs.equals(pvActivity))))
               {
                   transaction = new Transaction("DELETE_ACTIVITY", 5, 7);
                   transaction.buildMap(PvTransactionMap.objectMap_DeleteActivity, PvTransactionMap.attributeMap_DeleteActivity, null);
                   transaction.selectUsingPvId(pvActivity);
               }
               else if (("EXP_WBS".equals(mxSessionStatus)) && (!pvWbs.equals(pvActivity))) {
                   transaction = new Transaction("DELETE_WBS", 5, 7);
                   transaction.buildMap(PvTransactionMap.objectMap_DeleteWBS_Update, PvTransactionMap.attributeMap_DeleteWBS_Update, null);
                   transaction.selectUsingPvId(pvWbs);
               }               
               if (transaction != null) {
                   buildRi.put(transaction);
               }
           }    
       }

    	   // Only the first slot is filled, so each row queues one purchasing constraint deletion
    	   // for its own work order, selected by project id.
    	   String[] _wonums = new String[100];
    	   _wonums[0]=wonum;
   		   transaction = new Transaction("DELETE_PO_CONSTRAINT", 5, 7);
              transaction.buildMap(PvTransactionMap.objectMap_DeletePurchasingConstraints, PvTransactionMap.attributeMap_DeletePurchasingConstraints, _wonums);
              transaction.selectUsingPvId(pvProjId);
              buildRi.put(transaction);

      // Session rows found for this work order are deleted and saved inside the loop. This happens
      // before any queued transaction runs, so the mappings are gone even if execTransactions
      // later fails.
      if (!pvSessionBean2.isEmpty())
        pvSessionBean2.deleteAll();
      pvSessionBean2.save();
      pvSessionBean2.close();
      }

    _woPVSetBean.close();
    if (execTrans) {
      // On failure nothing is committed, and false is returned after logging the failing
      // transaction.
      if (!buildRi.execTransactions())
      {
        log.error("GeneralError", buildRi.getFirstTransactionWithException().toString());
        return false;
      }
      buildRi.commit();
    }
    return true;
  }
}
