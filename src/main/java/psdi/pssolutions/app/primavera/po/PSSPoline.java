package psdi.pssolutions.app.primavera.po;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.po.POLine;
import psdi.app.po.POLineRemote;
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

/**
 * PSS Purchase order line
 */
public class PSSPoline extends POLine implements POLineRemote
{
	
	/**
	 * Construct PO Line
	 * 
	 * @param ms MboSet
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PSSPoline(MboSet ms) throws MXException, RemoteException 
	{ 
		super(ms); 
	}
	
	/**
	 * Item Save Function
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void save()
	throws MXException, RemoteException
	{
		// The base save runs first. Everything after it only decides whether to rebuild the
		// WOPVSTATUS records for the referenced work order.
		super.save();
		
		// Get Basic Data 
		MXServer mxs = MXServer.getMXServer();
		UserInfo ui = getUserInfo();
		String siteId = getString("SITEID");
		
		// Get MBO set of PVMap
		PVMapSet pvMapMboSet = null;
		PVMap pvMapMbo = null;
		
		//Only trigger wo sync when related attributes get updated. Otherwise, no wo sync job scheduling.
		//get mbo related attributes list
		//if nothing changes here, check mapping attribute values
		//if still nothing changes here,  best perforamnce leave the method now
		boolean issync = false;
		//firstly check related attributes
		//if attributes get changed,no mapping value check may be done at all
		if (!toBeDeleted()) {
			// One modified field from the fixed attribute list is enough to sync. The mapping
			// lookup below runs only when none of them changed.
			for(int roll=0;roll<PVConstants.MBO_POLINE_ATTRIBUTELIST.length;roll++ ){
				if (getMboValue(PVConstants.MBO_POLINE_ATTRIBUTELIST[roll]).isModified()) {
					issync = true;
					break;
				}
			}
			//No (attribute) matches found
			if (issync==false) {
						//retrieve all related export mapping fields
			pvMapMboSet = (PVMapSet)mxs.getMboSet("PVMAP", ui);
			// Only non-literal export mappings for POLINE at this site are checked.
			pvMapMboSet.setWhere("MX_MBO = 'POLINE'"+
								     " and SITEID = '" + siteId + 
								     "' and TRANSACTION_TYPE = 'EXPORT'" +
								     "and (FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')");
			pvMapMboSet.reset();
			for (int j = 0; (pvMapMbo = (PVMap)pvMapMboSet.getMbo(j)) != null; j++)
			{
					//check if any field values have changed
					if (getMboValue(pvMapMbo.getString("MX_FIELD")).isModified()) {
						issync = true;
						break;
					}
			}
			pvMapMboSet.close();
			}
		}
		else{
			// A line being deleted always syncs, without any field check.
			issync = true;
		}
		if (issync == false)
		{
			return;
		}
		//Define variables
		WOPVSTATUS wopvstatusMbo = null;
		WOPVSTATUSSet wopvstatusSet = null;
		PVSession pvSessionMbo = null;
		PVSessionSet pvSessionSet = null;
		String refwo = this.getString("REFWO");
		// On delete, REFWO is taken from its value before this change.
		if (toBeDeleted()) 
			refwo = getMboValue("REFWO").getPreviousValue().toString();
		String refwo_deleted = "";
		String parentwo = "";
		
		//check if po line belong to a woactivity transaction
		if (this.getMboSet("WORKORDER").getMbo(0)!= null){
			//find the parent wo	
			parentwo = this.getMboSet("WORKORDER").getMbo(0).getString("parent");
			// A work order with no parent counts as its own parent.
			if (parentwo.equals("")) 
				parentwo = refwo;
			//创建一个全新的被使用的memory对象
			wopvstatusSet = (WOPVSTATUSSet) mxs.getMboSet("WOPVSTATUS", ui);
			// 1=2 matches no row, so the reset leaves both sets empty.
			wopvstatusSet.setWhere("1=2");
			wopvstatusSet.reset();
			
			pvSessionSet = (PVSessionSet) mxs.getMboSet("PVSESSION", ui);
			pvSessionSet.setWhere("1=2");
			pvSessionSet.reset();
			
			//get the mapping activity list 
			Hashtable htlistPVProj = new Hashtable();
			Hashtable htlistPVProj_deleted = new Hashtable();
			
			//将该RefWO对应WO status记录放入wopvstatusSet以便操作
			//根据parentwo获得当前关联的所有的WOPvStatus记录
			wopvstatusSet = wopvstatusSet.isexisted(((this.toBeAdded())? parentwo :refwo),siteId);
			//将当前关联到该子WO上的session放入pvSessionSet
			pvSessionSet = pvSessionSet.isExported(((this.toBeAdded())? parentwo :refwo),siteId);
			//save a list of pvproj id that have been linked previously
			if (wopvstatusSet.count()>0){
				// Both tables are filled from the existing status rows before deleteWopvstatus
				// runs on the same set. D and V rows keep their action type. All other rows become
				// active entries with an empty data id.
				int wopvStatusCount = wopvstatusSet.count();
				for (int recordCount=0; recordCount < wopvStatusCount; recordCount++){
					wopvstatusMbo = (WOPVSTATUS)wopvstatusSet.getMbo(recordCount);
					if (wopvstatusMbo.getString("ACTIONTYPE").equalsIgnoreCase("D")){
						htlistPVProj_deleted.put(wopvstatusMbo.getString("PVPROJID"), "D");
					}
					else if (wopvstatusMbo.getString("ACTIONTYPE").equalsIgnoreCase("V")){
						htlistPVProj_deleted.put(wopvstatusMbo.getString("PVPROJID"), "V");
					}
					else{
						htlistPVProj.put(wopvstatusMbo.getString("PVPROJID"),"");
					}
				}
			}
			//delete all pvstatus record with this po line
			wopvstatusSet.deleteWopvstatus();
			if (pvSessionSet.count()>0){
				int index = 0;
				while ((pvSessionMbo = (PVSession)pvSessionSet.getMbo(index)) != null){
					String sessionid = pvSessionMbo.getString("pv_proj_id");
					String dataid = "";
					// EXP_WBS sessions supply the WBS id and all others the task id.
					if (pvSessionMbo.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS")){
						dataid = pvSessionMbo.getString("pv_wbs_id");
					}
					else{
						dataid = pvSessionMbo.getString("pv_task_id");
					}
					// A session entry replaces any status entry for the same project. A newly
					// added line stores an empty data id.
					htlistPVProj.put(sessionid,((this.toBeAdded())? "":dataid));
					index++;
				}
			}
			//add or resolve activity link
			String activity = "";
			String pvstatusString = "";
			
			//create active wopvstatus record for activities shown at final list
			Enumeration e = htlistPVProj.keys();
	        while (e.hasMoreElements()) {
	        	activity = (String) e.nextElement();
	        	wopvstatusSet.createWopvstatus(activity, refwo, htlistPVProj.get(activity).toString(), "A", siteId, parentwo);
	        }
	        //create pvstatus delete record for previous activities shown at previous list
	        Enumeration e_deletedactivity = htlistPVProj_deleted.keys();
	        while (e_deletedactivity.hasMoreElements()) {
	        	activity = (String) e_deletedactivity.nextElement();
	        	pvstatusString = htlistPVProj_deleted.get(activity).toString();
	        	// The stored value equals the action type, so each earlier D or V project gets one
	        	// new record of that same type.
	        	if (pvstatusString.equalsIgnoreCase("D"))
	        		wopvstatusSet.createWopvstatus(activity, refwo, pvstatusString, "D", siteId, parentwo);
	        	else if (pvstatusString.equalsIgnoreCase("V"))
	        		wopvstatusSet.createWopvstatus(activity, refwo, pvstatusString, "V", siteId, parentwo);
	        }				
			
			// The status and session sets are opened only on this path, so they are closed only
			// here.
			wopvstatusSet.save();
			pvSessionSet.close();
			wopvstatusSet.close();
		}	
	}
}
