package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Moves project data between Maximo work orders and Primavera through the DBA transaction layer.
 */
public class PVApi
{	
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");	
	
	private String maxLabor;	
		
	/**
	 * Rebuilds the work order tree under wonum and exports it over an existing Primavera project,
	 * returning false on any failure.
	 */
	public boolean overwritePVWoProject(PVLog pvlog, int wonum, String pVProjectId, String pVProjectName, PVResource pvResource, DBABuildRI dbabuild, MXSession mxsess, PVSessionSetRemote pvSessSet, MboRemote woMbo, PVCacheSetRemote pvCacheResource, PVCacheSetRemote pvCacheActivity)
	{
		
		try
		{
			SyncFields fields = new SyncFields(pvlog);
			MboSetRemote activityCodemboSet = fields.getMap(mxsess, "Activity", "WORKORDER", dbabuild.getSiteid());
			MboSetRemote wbsCodemboSet = fields.getMap(mxsess, "WBS", "WORKORDER", dbabuild.getSiteid());
			
			dbabuild.setAppend(false);
			int export = 0;
			UserInfo userInfo = pvSessSet.getUserInfo();
						
			getExpenseCategoryInPrimavera(dbabuild);
			maxLabor = getMAXLABORId(dbabuild, pvlog);
			
			Date createdNow = new Date();
			
			WOTreeNode woRoot = new WOTreeNode(wonum);
			woRoot.initialise(pvlog, dbabuild, woMbo, export, pvResource, pvCacheResource, pvCacheActivity, false);
			woRoot.setNodeAsRoot();
			// The root node is its own parent and its own root.
			woRoot.setParentNode(woRoot);
			woRoot.setRootNode(woRoot);
			woRoot.setCreatedDate(createdNow);
			woRoot.setIsOverwrite(true);
			woRoot.setPvProjectId(pVProjectId);
			woRoot.setPvProjShortName(pVProjectName);
			
			pvlog.write("PVApi.overwritePVWoProject() exporting WoRoot Created Time Stamp: " + createdNow +"\r\n"+ woRoot.toString(), 9);
			
			WOTree Tree = new WOTree(pvlog, woRoot, dbabuild, wonum);
			woRoot.setWOTree(Tree);
			Tree.setPVAPI(this);
			
			woRoot.setPvActivityIdTab(new Hashtable());
			
			woRoot.initSummaryCost(woMbo, dbabuild);
			// Each step returns false as soon as it fails, so later steps, including the batch
			// export, are not run.
			if (!Tree.build(pvResource, pvCacheResource, pvCacheActivity, false, userInfo)) return false;
								
			buildResourceHashTable(Tree, userInfo, true, dbabuild.getPvUrl(), pvlog, dbabuild.getSiteid(), dbabuild.excludeLaborResource(), dbabuild.excludePOConstraints());
			buildActivityCodeTable(userInfo);
	
			TransactionMapSet Map = new TransactionMapSet();
			TransactionSet tset = new TransactionSet();
			
			if (!Tree.exportTree(mxsess, pVProjectId, pvSessSet, activityCodemboSet, wbsCodemboSet, Map, tset, getResParentId(pvlog, wonum, mxsess, pvResource, dbabuild, pvCacheResource,pvCacheActivity))) return false;
			if (!Tree.batchExport(mxsess, pvSessSet, Map, tset)) return false;
						
			return true;
		}
		catch (MXException e)
		{
			pvlog.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e.toString());
              
			return false;
		}
		catch (RemoteException e)
		{	
			pvlog.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e.toString());
              
			return false;
		}
		
	}
		
	/**
	 * Reads candidate EPS rows into the session set, then exports activity codes and records them
	 * in PVCACHE.
	 */
	public boolean populateSessionApp(PVLog pvlog, DBABuildRI ri, PVSessionSetRemote pvSess, MXSession mxsss) throws RemoteException
	{
		Date createdNow = new Date();
		PvSessionRec sr = new PvSessionRec();
		
		Transaction tran;	
		
		ri.initTransactions();
		// Execution halts at the first failing transaction, which is then read back to log its
		// message.
		ri.stopAtFirstError(true);
			
		tran = new Transaction("SELECTEPS", 4, 8);
		tran.buildMap(PvTransactionMap.objectMap_SelectEPS, PvTransactionMap.attributeMap_SelectEPS, null);
		ri.put(tran);
		
		if (!ri.execTransactions()) 
		{
			tran = ri.getFirstTransactionWithException();
			pvlog.write("Failed to select candidate EPS. APIProxy message: "+tran.getPvMessage(), 1);	
			return false;
		}
		
		
		// The same record object is reused for every row, and each field is overwritten before
		// insert.
		while (ri.next())
		{
			ri.checkWarning("PVApi.populateSessionApp()");
			try
			{
				
				sr.setPvObsName(ri.getString(1));
				sr.setPvEpsId(ri.getString(2));
				sr.setPvPlanStartDate(ri.getDate(3));
				sr.setPvEpsName(ri.getString(4));
				sr.setPvEpsShortName(ri.getString(5));
				sr.mxSessionStatus = "EPS";
				sr.mxSessionId = "WARN: NONE";
				sr.mxCreated = createdNow;
				sr.setPvDBName(ri.getPvUrl() + "@" + ri.getPvDBName());

				pvlog.write("PVApi.pvPopulateSessionApp() \r\n" + sr, 9);
				// A failed insert stops reading further EPS rows and returns false.
				if (!sr.insert(pvlog, pvSess)) return false;
					
			}
			catch (SQLException sqle)
			{
				// The transactions and the connection are closed only on this error path.
				ri.handleException("SQL Exception in PVWOActions.pvPopulateSessionApp()", sqle);
		          ri.closeTransactions();
		          ri.close();
		          return false;
			}
		}	
		
		try {
			PVActivityCodeMapSet pvActivityCodeMapSet = new PVActivityCodeMapSet();
			
			HashMap existingCode = pvActivityCodeMapSet.fetchAllResourceInPrimavera(ri.getGlobalObjectManager(), ri.getSession());
			PVActivityCode pvActCode = new PVActivityCode();
			pvActCode.constructPVCode(ri.getGlobalObjectManager(), pvlog, ri, existingCode, pvActivityCodeMapSet);
			
			// Export and cache writes happen only when at least one activity code was built.
			if (pvActivityCodeMapSet.getAllResource().size()>0) {
				pvlog.write("PVApi.exportCacheResources(): Batch export activity code start...", 3);
				pvActivityCodeMapSet.export2Primavera(ri.getSession());
				pvlog.write("PVApi.exportCacheResources(): Batch export activity code end.", 3);
					
				Vector pvCacheRecVec = pvActivityCodeMapSet.getCacheRecs();
					
				pvlog.write("PVApi.exportCacheResources(): Insert calendar records into PVCache. Count: "+pvCacheRecVec.size(), 3);
	
				PVCacheSetRemote pvCacheSet = (PVCacheSetRemote)mxsss.getMboSet("PVCACHE");		
					
				if (pvCacheRecVec.size()==2000) {
					pvCacheSet.setWhere("pv_table='ACTIVITYCODE' and PV_URL='"+Conversion.parseSQLString(ri.getPvUrl())+"'");
					pvCacheSet.deleteAll();
				}
				
				for (int i=0;pvCacheRecVec != null && i<pvCacheRecVec.size();i++) {
					PvCacheRec pvCacheRec = (PvCacheRec)pvCacheRecVec.get(i);
					pvCacheRec.insert(pvlog, pvCacheSet);
				}
				
				pvCacheSet.save();
			}

		} catch (Exception e) {
			mxLogger.error("PVApi Insert Activity Code Failed");
			mxLogger.error(e.toString());
			pvlog.write("PVApi Insert Activity Code Failed", 1);
			pvlog.write(e.toString(), 1);	
			return false;
		}
		return true;
		
		
	}
	
 
	/**
	 * Turns the Primavera task links of one project into logic records between the work orders
	 * that were exported for it.
	 */
	public boolean populateLogicApp (PVLog pvlog, DBABuildRI ri, MXSession mxsss, PVLogicSetRemote pvlogicsetrem, PVSessionSetRemote pvSess, String ipvProj_id, String isMXObjType) throws RemoteException
	  {  
	    Date createdNow = new Date();
	    PvLogicRec pl = new PvLogicRec();	    
	    UserInfo userInfo;
	    String iPvSucc_id = "";
	    String iPvPred_id = "";
	    boolean firstRec = true;
	    
	    Transaction tran;
		
		ri.initTransactions();
		ri.stopAtFirstError(true);
			
		tran = new Transaction("SELECT_TASK_LINKS", 4, 8);
		tran.buildMap(PvTransactionMap.objectMap_SelectTaskLinks, PvTransactionMap.attributeMap_SelectTaskLinks, null);
		tran.selectSetUsingPvId(ipvProj_id);
		ri.put(tran);						

		if (!ri.execTransactions())
		{
			pvlog.error("GeneralError", ri.getFirstTransactionWithException().toString());			
			return false;
		}
					
		try
		{
			pvSess.reset();			
			// Only session records from an export (task, SMS, FMS, WBS or root status) of this
			// project take part in link matching.
			pvSess.setWhere("pv_proj_id = '" + Conversion.parseSQLString(ipvProj_id) + "' AND mx_session_status IN ('EXP_TASK','EXP_SMS','EXP_FMS', 'EXP_WBS', 'EXP_ROOT' )");
			
			MboRemote pvSessMbo = null;			
			
			userInfo = pvSess.getUserInfo();

			while (ri.next()) 
		    { 
				ri.checkWarning("PVApi.populateLogicApp()");
				pl.pvRoot_id = ipvProj_id;
				iPvSucc_id = ri.getString(1);
				iPvPred_id = ri.getString(2);
				pl.pvLinktype = convertRelationshipFromPrimveraToMaximo(ri.getString(3));
				pl.pvLag = ri.getDouble(4);
				pl.mxUserName = pvlogicsetrem.getUserInfo().getLoginUserName();
				pl.mxCreated = createdNow;
				pl.mxObjType = isMXObjType;	
				pl.pvSucc_id = iPvSucc_id;
				pl.pvPred_id = iPvPred_id;
				
				pvlog.write("PVApi.populateWoTasks() iPvSucc_id="+iPvSucc_id+
						" iPvPred_id="+iPvPred_id+
						" pl.pvLinktype="+pl.pvLinktype+
						" pl.pvLag="+pl.pvLag,9);		
				
				MboRemote pvPredMbo = null;
				MboRemote pvSuccMbo = null;
				MboRemote wopred = null;
				MboRemote wosucc = null;
				
				int numRecords = 0;
				String mxWoNum = "";
				String mxPv_wbs_id = "";
				boolean pred = false;
				boolean succ = false;
				// The scan restarts at the first session record for every link, so each link is
				// matched against the whole filtered set.
				pvSess.moveFirst();
				numRecords = 0;
				// The loop ends when getMbo returns null past the last record.
				while ((pvSessMbo = pvSess.getMbo(numRecords)) != null)
				{
					mxWoNum = pvSessMbo.getString("MX_WONUM");
					mxPv_wbs_id = pvSessMbo.getString("PV_WBS_NAME");	
					// The WBS name kept as the link description is cut to its first 20 characters.
					if(mxPv_wbs_id.length() >20) 
					{
						mxPv_wbs_id = mxPv_wbs_id.substring(0, 20);
					}
					String mxPred_type = pvSessMbo.getString("MX_SESSION_STATUS");					
					String iPv_wbs_id = pvSessMbo.getString("PV_WBS_ID");	
					
					/** Match the link's predecessor and successor ids against the exported
					 *  session records to find the corresponding work orders.
					 */
					pvlog.write("PVApi.populateLogicApp() WONUM: " + mxWoNum, 9);
					pvlog.write("PVApi.populateLogicApp() Pred: PvWbsId: " + iPv_wbs_id + " = iPvPred_id: " + iPvPred_id,9);
					pvlog.write("PVApi.populateLogicApp() Succ: PvWbsId: " + iPv_wbs_id + " = iPvSucc_id: " + iPvSucc_id,9);
					// This check and the successor check below are independent, so one session
					// record can supply both ends when the predecessor and successor ids are
					// equal.
					if(iPv_wbs_id.equals(iPvPred_id))
					{
						pl.mxPred_id = mxWoNum;
						pl.pvPredtype = mxPred_type;
						pl.mxPredDesc = mxPv_wbs_id;
						WORemote wo = getTaskbyWONum(mxWoNum, userInfo);
						if(wo==null) 
						{
							// Stopping here leaves this side's flag false, so the link is always
							// skipped below when its work order cannot be loaded.
							break;
						}
						
						pl.mxRoot_id = wo.getString("PARENT");
						pl.mxPred_taskid = wo.getString("TASKID");	
						pl.mxOrgId = wo.getString("ORGID");
						pl.mxSiteId = wo.getString("SITEID");
						pred = true;
					}
					if(iPv_wbs_id.equals(iPvSucc_id))
					{
						pl.mxSucc_id = mxWoNum;
						pl.pvSucctype = mxPred_type;
						pl.mxSuccDesc = mxPv_wbs_id;
						WORemote wo = getTaskbyWONum(mxWoNum, userInfo);
						if(wo==null) 
						{
							break;
						}
						pl.mxSuccRoot_id = wo.getString("PARENT");
						pl.mxSucc_taskid = wo.getString("TASKID");
						pl.mxOrgId = wo.getString("ORGID");
						pl.mxSiteId = wo.getString("SITEID");
						succ = true;
					}
					
					// Once both ends of the link are resolved, the rest of the session records are
					// not scanned.
					if (pred && succ)
					{
						break;
					}
					
					numRecords++;
				};	
				
				/** If one of the record does not exists, we would be unable to create Taskreleationship 
				 *  Thus, we skip this Primavera relationship */
				if (!pred || !succ)
				{
					pvlog.write("PVApi.populateLogicApp() Failed to locate WorkOrder for Project: "+ipvProj_id+"\r\n"+pl,1);
					continue;
				}
				
				// Existing logic for the project is deleted only once, just before the first link
				// whose both ends resolve; if no link resolves, the stored logic is left
				// untouched.
				if(firstRec)
				{
					deleteAllLogicofWBSorRootinPVSession(ipvProj_id, userInfo);
					firstRec = false;
				}				
				
				// A failed insert aborts the whole population and returns false.
				if(pl.mxInsert(pvlog, pvlogicsetrem) == false) return false;
				pvlog.write("PVApi.populateLogicApp() \r\n" + pl, 9);
							
		    }
		}
		catch (SQLException sqle)
		{
			ri.handleException("SQL Exception in PVWOActions.populateLogicApp()", sqle);
	        ri.closeTransactions();
	        ri.close();
			return false;
		}
	    catch (RemoteException e)
	    {
			mxLogger.error("PVApi.populateLogicApp() Failed to get User Info");
			mxLogger.error(e.toString());
			pvlog.write("PVApi.populateLogicApp() Failed to get User Info", 1);
			pvlog.write(e.toString(), 1);			
			return false;
	    }
	    catch (MXException e)
	    {
			mxLogger.error("PVApi.populateLogicApp() Failed to get PVSession Mbo");
			mxLogger.error(e.toString());
			pvlog.write("PVApi.populateLogicApp() Failed to get PVSession Mbo", 1);
			pvlog.write(e.toString(), 1);			
			return false;
	    }
	    
		return true;
	}	
}
