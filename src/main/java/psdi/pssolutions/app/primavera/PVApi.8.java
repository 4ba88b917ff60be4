package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.network.NetworkException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import psdi.app.location.LocationSetRemote;
import psdi.app.workorder.WOSet;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PVApi {
	private PVSessionSetRemote pvSetForUpd;
	private Vector tempWoVec;
	public Hashtable woancestorList = new Hashtable();
	public Hashtable locList = new Hashtable();
	public Hashtable woList = new Hashtable();
	public Hashtable costList;
	public Hashtable activityCodeList = new Hashtable();
	public Hashtable pvCacheList = new Hashtable();  // Caches PV ids (key=mx_rec_id and value=pv_rec_id)
	public Hashtable polineList;
	public Hashtable orgList = new Hashtable();
	public Hashtable wpToolList;
	public Hashtable toolTransList;
	public Hashtable wpLaborList;
	public Hashtable labTransList;
	public Hashtable logicList;
	private Vector expenseCategory;
	private Hashtable deletedCost; //stores a map keyed by parentId containing a collection of work order numbers to be deleted.
	public String[] getResParentId(PVLog pvlog, int PVProjectId,
			MXSession mxs, PVResource pvResource, DBABuildRI couplis,
			PVCacheSetRemote pvcSet, PVCacheSetRemote pvcSetForUpd)
			throws RemoteException, MXException {
		String iPvCraftParentId, iPvLaborParentId, iPvToolParentId;
		// get the frequecy of days to update the resources labor and craft
		int iResLaborCraftFreqDays = PVProperties.frqDays;

		// Parent ids are reloaded only when the PV cache set is empty.
		boolean reloadParentIds = true;
		if (pvcSet.count()>0)
			reloadParentIds=false;

		// Query Primaver PM for the MAXCRAFT resource
		PVLabor pvLaborCraft = new PVLabor(mxs, PVProjectId);
		pvLaborCraft.initialise(pvlog, "MAXCRAFT", "RESOURCE POOL", true);
		pvLaborCraft.setIsCraft(true);
		iPvCraftParentId = pvLaborCraft
				.getAndConditionallyPopulatePvResource(pvlog, couplis,
						pvResource, pvcSet, pvcSet, null, mxs, new Boolean(false),
						reloadParentIds, iResLaborCraftFreqDays);
		pvlog.write("PVApi.getResParentId() GOT iPvCraftParentId="
				+ iPvCraftParentId, 9);

		// Query Primaver PM for the MAXLABOR resource
		PVLabor pvLaborLabor = new PVLabor(mxs, PVProjectId);
		pvLaborLabor.initialise(pvlog, "MAXLABOR", "RESOURCE POOL", false );
		pvLaborLabor.setIsCraft(false);
		iPvLaborParentId = pvLaborLabor.getAndConditionallyPopulatePvResource(
				pvlog, couplis, pvResource, pvcSet, pvcSet, null, mxs,
				new Boolean(false), reloadParentIds, iResLaborCraftFreqDays);
		pvlog.write("PVApi.getResParentId() GOT iPvLaborParentId="
				+ iPvLaborParentId, 9);

		// Query Primaver PM for the MAXTOOL resource
		PVTool pvTool = new PVTool(mxs, PVProjectId);
		pvTool.initialise(pvlog, "MAXTOOL", "RESOURCE POOL");
		iPvToolParentId = pvTool.getAndConditionallyPopulatePvResource(pvlog,
				couplis, pvResource, pvcSet, pvcSet, mxs,
				new Boolean(false), reloadParentIds, iResLaborCraftFreqDays);
		pvTool.setPVIds("", iPvToolParentId);
		pvlog.write("PVApi.getResParentId() GOT iPvToolParentId="
				+ iPvToolParentId, 9);

		// Pack the parentIds into a string array and return it
		String[] parentIdsArr = new String[3];
		parentIdsArr[0] = iPvCraftParentId;
		parentIdsArr[1] = iPvLaborParentId;
		parentIdsArr[2] = iPvToolParentId;
		return parentIdsArr;
	}
	
	/**
	 * Sets the Location and the Pvcache hash tables present in PVApi,
	 * handling the cached work orders in batches of 1000.
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public void setLocAndCache(UserInfo u,String pvprojid,String siteId, String whereClause) throws RemoteException,MXException
	{
		StringBuffer sbWoNums= new StringBuffer();
		int count = 1;
		int batch = 1;


		int size = tempWoVec.size();
		if (size > 0) {
			for (int i = 0; i<size; i++){
				// Each value is quoted and followed by a comma, and the batch method strips the
				// final comma.
				sbWoNums = sbWoNums.append(sqlLiteral(this.tempWoVec.get(i))+",");

				// Sends every 1000 values so no IN list exceeds 1000 entries; count starts at 1,
				// so the first call happens right after the 1000th value is appended.
				if (count >= 1000 * batch) {
					setLocAndCache(sbWoNums.toString(),  u,pvprojid, siteId,whereClause);
					sbWoNums = new StringBuffer();
					batch++;
				}
				count++;

			}
			// After the loop count equals size + 1, so a remainder of 1 means the last batch was
			// already sent; for 2500 work orders, batches go out at 1000 and 2000 and this call
			// sends the last 500.
			if(count%1000!=1){
				setLocAndCache(sbWoNums.toString(),  u,pvprojid, siteId,whereClause);
			}
		}
	}
	
	/**
	 * Sets the Location and the Pvcache hash tables present in PVApi from the
	 * related workorders passed in the where clause
	 * @param where
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public void setLocAndCache(String where, UserInfo pvprojid,String Userurl, String siteId, String whereClause) throws RemoteException,MXException
	{
		// The UserInfo argument opens every MBO set here, and the third argument is compared with
		// PV_URL in PVCache.
		LocationSetRemote LocSetVar = null;
		MboSetRemote PVCacheSetVar = null;
		WOSet woSet = null;
		MXServer mxServer = MXServer.getMXServer();
		// Drops the trailing comma left by the batching caller, so where must hold at least one
		// value; an empty string throws here.
		String finalWonum = where.subSequence(0, where.length()-1).toString();
		String siteLiteral = sqlLiteral(siteId);
		String urlLiteral = sqlLiteral(Userurl);
		String whereLoc = "location in (select psspvreslocation from workorder where" +
		" wonum in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" siteid = "+siteLiteral;
		String laborTransCon = "mx_rec_id in (select laborcode from wplabor where" +
		" wonum in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" PV_URL = "+urlLiteral;
		String tool_laborTransCon = "mx_rec_id in (select laborcode from labtrans" +
		" where refwo in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" PV_URL = "+urlLiteral;
		String whereWO = "wonum in ("+finalWonum+") and siteid = "+siteLiteral;
		//Filtering out the workorders based on the given where clause
		if(whereClause!= null && !whereClause.equals(""))
		{
			whereWO = whereWO+ " AND "+whereClause;
		}
		LocSetVar = ((LocationSetRemote)mxServer.getMboSet("LOCATIONS", pvprojid));
		// Only locations with a work location prefix are cached; locList keys are
		// LOCATION-ORGID-SITEID, such as "L1-O1-S1", and values are the prefix.
		LocSetVar.setWhere(whereLoc+" and "+"PSSPVWORKLOCPREFIX"
				+" is not null");
		LocSetVar.reset();
		for(int i =0;i<LocSetVar.count();i++)
		{
			locList.put(LocSetVar.getMbo(i).getString("LOCATION")+"-"
					+LocSetVar.getMbo(i).getString("ORGID")+"-"+LocSetVar.getMbo(i).getString("SITEID"),
					LocSetVar.getMbo(i).getString("PSSPVWORKLOCPREFIX"));
		}
		PVCacheSetVar = mxServer.getMboSet("pvcache", pvprojid);
		PVCacheSetVar.setWhere(laborTransCon);
		PVCacheSetVar.reset();
		for(int j = 0; j < PVCacheSetVar.count(); j++)
		{
			pvCacheList.put(PVCacheSetVar.getMbo(j).getString("mx_rec_id"), 
					PVCacheSetVar.getMbo(j).getString("pv_rec_id"));
		}
		// Adds labor codes from labor transactions; an mx_rec_id found by both queries keeps the
		// pv_rec_id from this one.
		PVCacheSetVar.setWhere(tool_laborTransCon);
		PVCacheSetVar.reset();
		for(int j = 0; j < PVCacheSetVar.count(); j++)
		{
			pvCacheList.put(PVCacheSetVar.getMbo(j).getString("mx_rec_id"), 
					PVCacheSetVar.getMbo(j).getString("pv_rec_id"));
		}
		woSet =(WOSet)mxServer.getMboSet("WORKORDER", pvprojid);
		woSet.setFlag(39, true);
		woSet.setWhere(whereWO);
		// The export flag is set only when the set is the project's own work order set type.
		if (woSet instanceof PSSPVWOSetRemote) {
			((PSSPVWOSet) woSet).setExportFlag(true);
		}
		for(int k = 0; k < woSet.count(); k++)
		{
			woList.put(woSet.getMbo(k).getString("wonum"), 
					woSet.getMbo(k));
		}
		LocSetVar.close();
		PVCacheSetVar.close();
		woSet.close();
	}
	
	/**
	 * Doubles single quotes and wraps the value in quotes, so O'Brien becomes 'O''Brien'; a null
	 * value yields the literal 'null'.
	 */
	private static String sqlLiteral(Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * The clear methods swap in new tables rather than emptying them, so anyone holding an old
	 * table keeps its contents.
	 */
	public void clearAncestorCache(){
		this.woancestorList= new Hashtable();
	}
	public void clearWOCache(){
		this.woList= new Hashtable();
	}
	/**
	 * costList and deletedCost are not reset here.
	 */
	public void clearResourceCache(){
		this.wpLaborList= new Hashtable();
		this.labTransList= new Hashtable();
		this.wpToolList= new Hashtable();
		this.toolTransList= new Hashtable();
		this.polineList= new Hashtable();
		this.logicList= new Hashtable();
		this.pvCacheList= new Hashtable();
		this.orgList = new Hashtable();
		this.locList= new Hashtable();
		this.activityCodeList = new Hashtable();
	}
	public Hashtable getCostListCache(){
		return costList;
	}
	public PVSessionSetRemote getUpdateSet(){
		return pvSetForUpd;
	}
	
	public Hashtable getDeletedCost(){
		return deletedCost;
	}
	public boolean populateExpenseCategory(PVLog pvlog,int PVProjectId, PVResource pvResource,
			DBABuildRI couplis, MXSession mxs, PVCacheSetRemote pvcSet,
			PVCacheSetRemote pvcSetForUpd) throws RemoteException {
		boolean reloadParentIds = true;
		try {
			if (pvcSet.count()>0)
				reloadParentIds=false;

			// initialise the cache and the expense category cache
			pvResource.initialiseExpenseCategoryCache(pvlog);

			// Export any entities in the Cache and the Cache2PV table
			CHPVExpenseCategoryMapSet chPvExpenseCategoryMapSet = new CHPVExpenseCategoryMapSet();
			// loads all the existing resources from primavera
			HashMap resourcePVIdList = chPvExpenseCategoryMapSet.fetchAllResourceInPrimavera(couplis.getGlobalObjectManager());
			for (Enumeration expenseCategoryEnum = pvResource
					.getExpenseCategoryCache().elements(); expenseCategoryEnum
					.hasMoreElements();) {
				CHPVExpenseCategory pvExpenseCat = (CHPVExpenseCategory) expenseCategoryEnum
						.nextElement();
				pvlog.write("PVApi.exportCacheResources(): Cached ExpenseCategory "
								+ pvExpenseCat, 9);
				pvExpenseCat
						.constructPVExpenseCategory(pvlog, couplis, pvResource,
								pvcSet, pvcSetForUpd, mxs, new Boolean(false),
								reloadParentIds,resourcePVIdList,chPvExpenseCategoryMapSet);
			}
			// When nothing needs export, nothing is sent to Primavera and no cache rows are added,
			// but the cache set is still saved and committed.
			if (chPvExpenseCategoryMapSet.needExport()) {
				pvlog.write("PVApi.exportCacheResources(): Batch export Expense Category start...",3);
				HashMap idMap = chPvExpenseCategoryMapSet
						.export2Primavera(couplis.getSession());
				pvlog.write("PVApi.exportCacheResources(): Batch export Expense Category end.",3);
				// assign primavera ids to the exported expense categories
				for (Enumeration _cpvExpenseCategoryMapSet = pvResource
						.getExpenseCategoryCache().elements(); _cpvExpenseCategoryMapSet
						.hasMoreElements();) {
					CHPVExpenseCategory _modifychpvExpenseCategory = (CHPVExpenseCategory) _cpvExpenseCategoryMapSet.nextElement();
					String _refWONum = _modifychpvExpenseCategory.getId();
					if (_refWONum != null && idMap.containsKey(_refWONum)){
						_modifychpvExpenseCategory.setPVIds("", idMap.get(_refWONum).toString());
					}
				}
				idMap.clear();
				couplis.initTransactions();
				couplis.stopAtFirstError(true);
				couplis.setTransactionSet(chPvExpenseCategoryMapSet.getMapTransSet());

				// The map transactions run only after the exported ids are assigned; on the first
				// failure the Primavera changes are rolled back and no PVCache rows are inserted.
				if (couplis.getTransactionSet() != null && !couplis.execTransactions()) {

					// log the first failed transaction
					String ex = couplis
							.getFirstTransactionWithException()
							.toString();
					pvlog.error("GeneralError", ex);

					// rollback the changes in Primavera
					couplis.rollback();
					return false;
				}

				// Insert only those that have been confirmed to be exported
				// successfully
				Vector pvcacheVector = chPvExpenseCategoryMapSet.getCacheRecs();
				pvlog.write(
						"PVApi.exportCacheResources(): Insert Expense Category records into PVCache. Count: "
								+ pvcacheVector.size(), 3);
				for (int pvc = 0; pvcacheVector != null
						&& pvc < pvcacheVector.size(); pvc++) {
					PvCacheRec rec = (PvCacheRec) pvcacheVector.get(pvc);
					rec.insert(pvlog, pvcSet);
				}
			}
			resourcePVIdList.clear();
			// Reached only when every export and map transaction succeeded.
			pvcSet.save();
			pvcSet.commit();
		} catch (MXException mxe) {
			mxe.printStackTrace();
			pvlog.error("GeneralError",
					"Failed to read Labor MboSet\n" + mxe.toString());
			return false;
		} catch (RemoteException e) {
			e.printStackTrace();
			pvlog.error("GeneralError",
					"Failed to read Labor MboSet\n" + e.toString());
			return false;
		} catch (BusinessObjectException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		} catch (ServerException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		} catch (NetworkException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}


	public void getExpenseCategoryInPrimavera(DBABuildRI couplis) {
		// Slots are pre-filled because Vector.set needs an existing index; 0 holds the Materials
		// id, 1 Tools, 2 Services, and a slot with no matching row stays empty.
		expenseCategory = new Vector(3);
		expenseCategory.add(0,"");
		expenseCategory.add(1,"");
		expenseCategory.add(2,"");
		Transaction t = new Transaction("SELECT_EXPENSECATEGORY",
				4, 8);

		t.buildMap(PvTransactionMap.objectMap_SelectExpenseCatetory,
				PvTransactionMap.attributeMap_SelectExpenseCatetory, null);

		try {
			couplis.put(t);
			couplis.execTransactions();

			while (couplis.next()) {
			      // Row of data
			      try {
			    	  // Column 2 is the category name, matched case-insensitively; column 1 is the
			    	  // id stored.
			    	  if("Maximo Materials".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(0,couplis.getString(1));
					  if("Maximo Tools".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(1,couplis.getString(1));
					  if("Maximo Services".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(2,couplis.getString(1));
			      } catch( SQLException sqle ) {
			        couplis.handleException(
			          "SQL Exception in PVWOActions.pvPopulateSessionApp()", sqle );
			        couplis.closeTransactions();
			        couplis.close();

			      }
			    }

		} catch (Exception e) {
			
		} 

	}
	
	/**
	 * @return the expenseCategory
	 */
	public Vector getExpenseCateVec() {
		return expenseCategory;
	}
	/**
	 * Accepts either the long label or the short code; any other value yields null, and a null
	 * argument throws NullPointerException.
	 */
	public static String convertActivityTypeFromPrimveraToMaximo(String activityType)
	{
		String result=null;
		if (activityType.equalsIgnoreCase("Task Dependent") || activityType.equalsIgnoreCase("TASK"))
			result = "TASK";
		else if (activityType.equalsIgnoreCase("Resource Dependent") || activityType.equalsIgnoreCase("RESOURCE"))
			result = "RESOURCE";
		return result;
	}
	
	/**
	 * Unlike the other converters, an unmatched value maps to "NONE"; a null argument throws
	 * NullPointerException.
	 */
	public static String convertCompleteTypeFromPrimveraToMaximo(String pctType)
	{
		String result=null;
		if (pctType.equalsIgnoreCase("PHYSICAL")) 
			result = "PHYSICAL";
		else if (pctType.equalsIgnoreCase("DURATION"))
			result = "DURATION";
		else if (pctType.equalsIgnoreCase("UNIT") || pctType.equalsIgnoreCase("UNITS"))					
			result = "UNIT";
		else
			result = "NONE";
		return result;
	}	
	/**
	 * Unmatched values yield null; a null argument throws NullPointerException.
	 */
	public static String convertDurationTypeFromPrimveraToMaximo(String activityType)
	{		
		if (activityType.equalsIgnoreCase("Fixed Units/Time")
				|| activityType.equalsIgnoreCase("FIXED RATE"))
			return "FIXED RATE";
		if (activityType.equalsIgnoreCase("Fixed Duration and Units/Time")
				|| activityType.equalsIgnoreCase("FIXED DUR"))
			return "FIXED DUR";
		if (activityType.equalsIgnoreCase("FIXED UNITS"))
			return "FIXED UNITS";
		if (activityType.equalsIgnoreCase("Fixed Duration and Units")
				|| activityType.equalsIgnoreCase("FIXED DUR UNITS"))
			return "FIXED DUR UNITS";
		return null;
	}
	/**
	 * Only the listed constraint names pass through unchanged; any other value yields null.
	 */
	public static String convertPrimeConstraintFromPrimveraToMaximo(String type)
	{
		String result=null;
		if (type.equalsIgnoreCase("START ON"))
			result = "START ON";
		else if (type.equalsIgnoreCase("START ON OR BEFORE"))
			result = "START ON OR BEFORE";
		else if (type.equalsIgnoreCase("START ON OR AFTER"))
			result = "START ON OR AFTER";
		else if (type.equalsIgnoreCase("FINISH ON"))
			result = "FINISH ON";
		else if (type.equalsIgnoreCase("FINISH ON OR BEFORE"))
			result = "FINISH ON OR BEFORE";
		else if (type.equalsIgnoreCase("FINISH ON OR AFTER"))
			result = "FINISH ON OR AFTER";
		else if (type.equalsIgnoreCase("MANDATORY START"))
			result = "MANDATORY START";
		else if (type.equalsIgnoreCase("MANDATORY FINISH"))
			result = "MANDATORY FINISH";
		else if (type.equalsIgnoreCase("AS LATE AS POSSIBLE"))
			result = "AS LATE AS POSSIBLE";
		return result;
	}

	/**
	 * Returns the Primavera id of the MAXLABOR resource.
	 */
	public String getMAXLABORId(DBABuildRI couplis, PVLog pvlog)
			throws RemoteException {
		// Stays null when no row comes back or the query throws SQLException.
		String mx_rec_id = null;

		try {
			java.lang.String[] args = new java.lang.String[] { "MAXLABOR" };
			couplis.initTransactions();
			couplis.stopAtFirstError(true);

			Transaction t = new Transaction("SELECT_LABOR",
					4, 8);
			t.buildMap(PvTransactionMap.objectMap_SelectLabor,
					PvTransactionMap.attributeMap_SelectLabor, args);
			couplis.put(t);
			if (!couplis.execTransactions()) {
				// Log the resource was not created.
				pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
			}
			if (couplis.next()) {
				mx_rec_id = couplis.getString(1);
			}

		} catch (SQLException sqle) {
			// Log the resource was not created.
			pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
		}
		return mx_rec_id;
	}

	/**
	 * Resets the flag of the MAXLABOR parent resource in Primavera.
	 */
	public void updateMAXLABORflag(DBABuildRI couplis, PVLog pvlog, String mx_rec_id)
			throws RemoteException {

		try {

			// The flag is always written as false.
			boolean b1 = false;

			couplis.initTransactions();
			couplis.stopAtFirstError(true);

			Transaction update = new Transaction("UPDATE_LABOR",
					5, 8);
			update.resetValueSet(new Boolean(false));
			update.addValueSet(new Boolean(b1));
			update.selectUsingPvId(mx_rec_id);
			update.buildMap(
							PvTransactionMap.objectMap_UpdateParentLabor,
							PvTransactionMap.attributeMap_UpdateParentLabor,
							null);

			couplis.put(update);

			if (!couplis.execTransactions()) {
				pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
			}

		} catch (Exception e) {
			// Log the resource was not created.
			pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
		}
	}
	
	/**
	 * This function builds a hash table, keyed by parent, containing the work orders to be deleted in PRIMAVERA.
	 * @param siteId
	 * @param projectID
	 * @param userInfo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void buildDelCostHash(String siteId,String projectID,UserInfo userInfo) throws RemoteException,MXException
	{
		WOPVSTATUS wopvStatus = null;
		WOPVSTATUSSet woStatusSet = (WOPVSTATUSSet)MXServer.getMXServer().getMboSet("wopvstatus",userInfo );
		woStatusSet.setWhere("pvprojid="+sqlLiteral(projectID)+" and siteid="+sqlLiteral(siteId)+" and actiontype='"+"D"+"'");
		// Ordering by PARENT keeps each parent's rows together, which the grouping loop relies on;
		// unsorted rows would split a parent, and a later put would replace its earlier group.
		woStatusSet.setOrderBy("PARENT");
		// With no matching rows deletedCost keeps its previous value, which may be null.
		if(woStatusSet.count()>0)
		{
			deletedCost = new Hashtable();
			String parentId="";
			Vector childVec = new Vector();
			int i = 0;
			// getMbo returns null past the last row, which ends the loop.
			while((wopvStatus=(WOPVSTATUS)woStatusSet.getMbo(i))!=null)
			{
				if(!parentId.equals(wopvStatus.getString("PARENT"))){
					// Skips storing the empty starting parent before any group exists.
					if(i!=0)
						deletedCost.put(parentId,childVec);
					parentId = wopvStatus.getString("PARENT");
					childVec = new Vector();
				}
				childVec.add(wopvStatus.getString("WONUM"));
				i++;
			}
			// Stores the last group, since no parent change follows it; rows P1/W1, P1/W2, P2/W3
			// give {P1=[W1, W2], P2=[W3]}.
			deletedCost.put(parentId,childVec);
			woStatusSet.close();
		}
	}
}
