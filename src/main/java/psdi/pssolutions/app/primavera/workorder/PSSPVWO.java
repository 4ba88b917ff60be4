/*
 * Extends the work order business object so that its dependency rows (the SHOWWORKLOGIC set) and
 * its WOPVSTATUS sync records follow the work order through job plan copies, duplication, deletion
 * and saving. copyJobPlanToWorkPlan runs the base copy, then builds work logic rows from the job
 * plan's SHOWJPLOGIC rows and copies per-task scheduling types onto the activities;
 * createJPHeaderFromWO goes the other way, from work logic to job plan logic. delete and undelete
 * act on every logic row in the owner's set that names this work order as predecessor or
 * successor. save runs after the base save and, when a synced field changed or the record is
 * deleted, rebuilds this work order's WOPVSTATUS rows from its parent's exported sessions and
 * status rows, including rows for its descendants.
 */
package psdi.pssolutions.app.primavera.workorder;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.jobplan.JobPlan;
import psdi.app.workorder.WO;
import psdi.app.workorder.WOActivityRemote;
import psdi.app.workorder.WOActivitySetRemote;
import psdi.app.workorder.WOSetRemote;
import psdi.app.workorder.WoAncestor;
import psdi.app.workorder.WoAncestorSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVLogic;
import psdi.pssolutions.app.primavera.PVLogicRemote;
import psdi.pssolutions.app.primavera.PVLogicSetRemote;
import psdi.pssolutions.app.primavera.PVMap;
import psdi.pssolutions.app.primavera.PVMapSet;
import psdi.pssolutions.app.primavera.PVSession;
import psdi.pssolutions.app.primavera.PVSessionRemote;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.jobplan.PSSPVJobLogicRemote;
import psdi.pssolutions.app.primavera.jobplan.PSSPVJobLogicSet;
import psdi.pssolutions.app.primavera.jobplan.PSSPVJobLogicSetRemote;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PSSPVWO extends WO implements PSSPVWORemote
{
	/**
	 * Column names read from each SHOWJPLOGIC row when copyPrimaveraLogic builds the matching work
	 * logic row.
	 */
	protected String PRECTASK = "PRECTASK";
	protected String PRECTASKDESC = "PRECTASKDESC";
	protected String SUCCTASK = "SUCCTASK";
	protected String SUCCTASKDESC = "SUCCTASKDESC";
	protected String TYPE = "TYPE";
	protected String LAG = "LAG";
	/**
	 * Relationship on the job plan that gives its logic rows; copyPrimaveraLogic reads from it and
	 * createJPHeaderFromWO fills it on a new job plan.
	 */
	private static final String SHOWJPLOGIC = "SHOWJPLOGIC";

	public PSSPVWO(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Any Throwable raised while copying the scheduling types is rethrown as the workorder
	 * CopyJobPlan error, with the JPNum column title and current value as parameters.
	 */
	public void copyJobPlanToWorkPlan() throws MXException, RemoteException
	{
		super.copyJobPlanToWorkPlan();
		// Runs after the base copy, so the task ids it resolves are matched against the wOACTIVITY
		// set as it stands after that copy.
		copyPrimaveraLogic();
		try
		{
			if (!isNull("jpnum"))
			{
				// The header's own scheduling fields are cleared; only the activities receive
				// values from the job plan tasks.
				this.setValueNull("ACTIVITYTYPE", NOACCESSCHECK);
				this.setValueNull("DURATIONTYPE", NOACCESSCHECK);
				this.setValueNull("COMPLETETYPE", NOACCESSCHECK);
				this.setValueNull("PRIMECONSTRAINT", NOACCESSCHECK);
				this.setValueNull("PSSPVRESLOCATION", NOACCESSCHECK);
				// If the JOBPLAN relation is empty, the null job plan fails on the next line and
				// the catch block turns that into the CopyJobPlan error.
				JobPlan jobPlan = (JobPlan) (this.getMboSet("JOBPLAN").getMbo(0));
				MboSetRemote jpTask = jobPlan.getJobPlanComponentSet("JOBTASK", this.getString("orgid"), this.getString("siteid"));
				WOSetRemote woActivity = (WOSetRemote)this.getMboSet("wOACTIVITY");
				MboRemote wo = null;
				MboRemote jpTaskMbo = null;
				// Activities and job plan tasks are paired by index, so the i-th activity gets the
				// i-th task's values and the order of both sets decides the match.
				for (int i = 0; (wo=woActivity.getMbo(i)) != null; i++)
				{
					wo.setValue("JPNUM", this.getString("JPNUM"), 10L);	//Duplicating Job Plan task to work plan task

					// A job plan with no tasks, or fewer tasks than activities, leaves the cleared
					// scheduling types of the activities without a task null.
					if ((null!=jpTask) && (null!=jpTask.getMbo(i)))
					{
						jpTaskMbo = jpTask.getMbo(i);
						wo.setValue("ACTIVITYTYPE", jpTaskMbo.getString("ACTIVITYTYPE"));
						wo.setValue("DURATIONTYPE", jpTaskMbo.getString("DURATIONTYPE"));
						wo.setValue("COMPLETETYPE", jpTaskMbo.getString("COMPLETETYPE"));
						wo.setValue("PRIMECONSTRAINT", jpTaskMbo.getString("PRIMECONSTRAINT"));
						wo.setValue("PSSPVRESLOCATION", jpTaskMbo.getString("PSSPVRESLOCATION"));
					}					
				}
			}
		}
		catch (Throwable th)
		{
			MboValue mv = this.getMboValue("JPNum");
			Object params[] =
			{ mv.getColumnTitle(), mv.getCurrentValue().toString() };
			throw new MXApplicationException("workorder", "CopyJobPlan", params, th);
		}
	}
	
	/**
	 * For each job plan logic row, adds a work logic row and resolves PRECTASK and SUCCTASK to the
	 * WONUM of the activity with that taskid. Example: PRECTASK 10 and SUCCTASK 20, with
	 * activities 10 → 1001 and 20 → 1002, give MX_PRED_ID 1001 and MX_SUCC_ID 1002. A row whose
	 * non-null task id matches no activity is removed, and the loop moves on.
	 */
	private void copyPrimaveraLogic() throws MXException, RemoteException
	{
		String parentWonum = this.getString("wonum");
		WOActivitySetRemote woActSet = (WOActivitySetRemote)this.getMboSet("wOACTIVITY");
		PVLogicSetRemote showWorkLogic = null;
		
		showWorkLogic = (PVLogicSetRemote)this.getMboSet("SHOWWORKLOGIC");
		
		PSSPVJobLogicRemote sjpl = null;		
		PSSPVJobLogicSetRemote sjplSet;
		MboSetRemote jpSet = this.getMboSet("JOBPLAN");
		
		MboRemote jp = jpSet.getMbo(0);
		// With no job plan, or no logic set, nothing is added.
		if(jp != null && showWorkLogic != null)
		{
			sjplSet = (PSSPVJobLogicSetRemote)jp.getMboSet(SHOWJPLOGIC);					
			PVLogicRemote pvEX = null;
			int i = 0;
			while( sjplSet!=null && i < sjplSet.count())
			{
				sjpl = (PSSPVJobLogicRemote)sjplSet.getMbo(i);
				// The row is added before the lookup and is removed again if the predecessor or
				// successor can't be resolved.
				pvEX = (PVLogicRemote)showWorkLogic.addAtEnd();
				String pre_id = sjpl.getString(PRECTASK);
				if( pre_id!=null){
					WOActivityRemote actPred;
					int k = 0;
					// The scan doesn't stop at a match, so if two activities share a taskid, the
					// later one's WONUM is kept.
					while( null!=woActSet && k < woActSet.count() )
					{
						actPred = (WOActivityRemote)woActSet.getMbo(k);
						if( pre_id.equals(actPred.getString("taskid")))
							pvEX.setValue("MX_PRED_ID", actPred.getString("WONUM"),11L);
						k++;
					}
					// A null PRECTASK skips this check, so the row is kept with no predecessor
					// WONUM.
					if(pvEX.getString("MX_PRED_ID")==null || pvEX.getString("MX_PRED_ID").equals("") ){
							//removing record, as no predecessor exists with this task id
						showWorkLogic.remove(pvEX);						
						i++;
						continue;
				}
				}
				// Reached only when the predecessor resolved or PRECTASK was null.
				pvEX.setValue("MX_PRED_TASKID", pre_id,11L);
				String succ_id = sjpl.getString(SUCCTASK);
				if( succ_id!=null ){
					WOActivityRemote actPred;
					int k = 0;						
					while( null!=woActSet && k < woActSet.count() )
					{
						actPred = (WOActivityRemote)woActSet.getMbo(k);
						if( succ_id.equals(actPred.getString("taskid")))
							pvEX.setValue("MX_SUCC_ID", actPred.getString("WONUM"),11L);
						k++;
					}
					if(pvEX.getString("MX_SUCC_ID")==null || pvEX.getString("MX_SUCC_ID").equals("")){
						//removing record, as no successor exists with this task id
					showWorkLogic.remove(pvEX);
					i++;
					continue;
				}
				}
				pvEX.setValue("MX_SUCC_TASKID", succ_id,11L);
				pvEX.setValue("MX_PRED_TASKDESC", sjpl.getString(PRECTASKDESC),11L);
				pvEX.setValue("MX_SUCC_TASKDESC", sjpl.getString(SUCCTASKDESC),11L);
				// Link type and lag are copied unchanged from the job plan logic row.
				pvEX.setValue("PV_LINKTYPE", sjpl.getString(TYPE), NOACCESSCHECK);
				pvEX.setValue("PV_LAG", sjpl.getString(LAG), NOACCESSCHECK);
				// Both ends are activities of this work order, so both root ids are its wonum.
				pvEX.setValue("MX_ROOT_ID", parentWonum,11L);
				pvEX.setValue("MX_SUCC_ROOT_ID", parentWonum,11L);
				i++;
				}
		}
	}
	
	/**
	 * Once the base call has created the job plan header, each of this work order's logic rows
	 * adds its counterpart to the new job plan's SHOWJPLOGIC set through createJPLogicFromWOLogic.
	 * The loop stops at the first index where getMbo returns null.
	 */
	public  Mbo createJPHeaderFromWO(String newJPNum,String newOrgId,String
			baseSiteId)throws MXException, RemoteException
	{
		Mbo jp = super.createJPHeaderFromWO(newJPNum,newOrgId,baseSiteId);
		MboSetRemote showWorkLogic = getMboSet("SHOWWORKLOGIC");
		PSSPVJobLogicSet sjplSet = (PSSPVJobLogicSet)jp.getMboSet(SHOWJPLOGIC);
		PVLogic pvEx = null;
		int i = 0;
		while(null!=(pvEx=(PVLogic)showWorkLogic.getMbo(i)))
		{
			pvEx.createJPLogicFromWOLogic(newJPNum,sjplSet);
			i++;	
		}
		return jp;
	}
	
	/**
	 * Before the base delete, deletes each logic row that names this wonum as predecessor or
	 * successor. For an activity deleted within its parent, those rows live in the owner's
	 * SHOWWORKLOGIC set.
	 */
	public void delete(long accessModifier) throws MXException,RemoteException
	{
        MboRemote woMbo=null;
        MboValue mbov=null;
        mbov=this.getMboValue("wonum");
        String parentWO=mbov.getString();
        if(parentWO!=null)
        {
    
    		woMbo=this.getOwner();
			if (null== woMbo)
			{
				woMbo=this;// Delete on master side, there is no owner.
			}
			
			PVLogicSetRemote parentshowWorkLogic = (PVLogicSetRemote)woMbo.getMboSet("SHOWWORKLOGIC");;
			PVLogicRemote pvEX = null;
			int i = 0;
			
			
			// Both ends are checked, so a link is removed whether this work order is its
			// predecessor or its successor.
			while(parentshowWorkLogic!=null && i<parentshowWorkLogic.count()){
				pvEX = (PVLogicRemote)parentshowWorkLogic.getMbo(i);
				String succ = pvEX.getString("MX_SUCC_ID");
				String pre = pvEX.getString("MX_PRED_ID");;
				//This code satisfies deletion of primavera dependecies, when mainline work order is deletd.
				if( parentWO.equals(pre) || parentWO.equals(succ))
						{
							pvEX.delete(2);
				}
      			i++;
      		}
		}
      	super.delete(accessModifier);
	}

	
	/**
	 * Uses the same owner-or-self choice of logic set as delete.
	 */
	public void undelete() throws MXException, RemoteException 
	{
	      MboValue mbov=null;
	      mbov=this.getMboValue("wonum");
	      String parentWO=mbov.getString();
	      if(parentWO!=null){

				MboRemote woMbo = (getOwner() != null) ? getOwner() : this;
				PVLogicSetRemote parentshowWorkLogic = (PVLogicSetRemote)woMbo.getMboSet("SHOWWORKLOGIC");;
				PVLogicRemote pvEX = null;
				int i = 0;
				// Mirrors delete, restoring the same predecessor and successor rows from the
				// owner's logic set, or this record's own on the master side.
				while(parentshowWorkLogic!=null && i<parentshowWorkLogic.count()){
					pvEX = (PVLogicRemote)parentshowWorkLogic.getMbo(i);
					String succ = pvEX.getString("MX_SUCC_ID");
					String pre = pvEX.getString("MX_PRED_ID");;
					//Restores the primavera dependencies of this work order when it is undeleted.
					if( parentWO.equals(pre) || parentWO.equals(succ))
					{
							pvEX.undelete();
					}
					i++;
				}
	    }
					
					// As in delete, the base call comes after the logic rows have been handled.
					super.undelete();
	   
	    
	}
	
	
	/**
	 * Returns the given attribute of the CHILDREN row whose wonum matches. Example: ("1002",
	 * "TASKID") returns child 1002's TASKID. It returns null when wonum is this record's own wonum
	 * or when no child matches.
	 */
	public String getTaskInfoForWonum( String wonum , String attribute ) throws MXException, RemoteException
	{
		String taskID=null; 
		if(!wonum.equals(this.getString("wonum")))
		{
			MboSetRemote childSet=this.getMboSet("CHILDREN");
			int childCount=0;
			MboRemote childMbo=childSet.getMbo(childCount);
			while(childMbo!=null)
			{
				if(wonum.equals(childMbo.getString("wonum")))
				{
					taskID=childMbo.getString(attribute);
					break;
				}
				childCount++;
				childMbo=childSet.getMbo(childCount);
			}
		}
	return taskID; 
	}
	
	/**
	 * After the base save, works out whether the change needs syncing and then rewrites this work
	 * order's WOPVSTATUS rows: 'A' rows per project and parent id, 'D' rows for projects it leaves
	 * when its parent changes, and 'V' rows when it is deleted.
	 */
	protected void save() throws MXException, RemoteException
	{
		super.save();
		// If imported no need to push back date
		if (getBoolean("ISIMPORT"))
		{
			return;
		}
		
		MXServer m_mxServer = MXServer.getMXServer();
		UserInfo m_userInfo = getUserInfo();
		boolean changedKey = false;
		
		/*
		 *  Fields whose modification needs synchronization with P6
		 */
		String changedFieldArr[] = PVConstants.MBO_WORKORDER_ATTRIBUTELIST;

		String woNum = getString("wonum");
		String siteId = getString("siteid");

		String newParentWONum = getString("parent");
		// The initial value is the parent as loaded, so comparing it with the current value shows
		// whether the parent changed in this transaction.
		String oldParentWONum = getMboValue("parent").getInitialValue().toString();

		/**
		 * Code to confirm if, any of the field is getting modified which needs
		 * synchronization with P6.
		 */
		if (toBeUpdated() && !toBeDeleted())
		{
			int isChangedFlag = 0;
			// changedKey is set when any modified field is one of the six scheduling fields.
			for (int i = 0; i < changedFieldArr.length; i++)
			{
				// isChangedFlag is set by any listed field, but the loop only stops on a
				// scheduling field, so a plain change keeps scanning in case a scheduling field
				// also changed.
				if (getMboValue(changedFieldArr[i]).isModified())
				{
					isChangedFlag = 1;
					if ((changedFieldArr[i].toString().equalsIgnoreCase("ACTIVITYTYPE"))
							|| (changedFieldArr[i].toString().equalsIgnoreCase("COMPLETETYPE"))
							|| (changedFieldArr[i].toString().equalsIgnoreCase("PRIMECONSTRAINT"))
							|| (changedFieldArr[i].toString().equalsIgnoreCase("PCCOMPLETE"))
							|| (changedFieldArr[i].toString().equalsIgnoreCase("DURATIONTYPE"))
							|| (changedFieldArr[i].toString().equalsIgnoreCase("PRIMECONSTDATE")))
					{											
						changedKey = true;
						break;
					}
				}
			}
			/**
			 * Code to identify the change in the fields that require
			 * synchronization with P6.
			 */
			if (!(isChangedFlag == 1))
			{
				PVMapSet fldMapSet = (PVMapSet) m_mxServer.getMboSet("PVMAP", m_userInfo);
				SqlFormat fldMapSqf = new SqlFormat(this, "MX_MBO = 'WORKORDER' " + "and SITEID = :1 " + "and TRANSACTION_TYPE = 'EXPORT' "	+ "and  (FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')");
				fldMapSqf.setObject(1, "WORKORDER", "SITEID", siteId);
				String fldMapSetWhere = fldMapSqf.format();
				fldMapSet.setWhere(fldMapSetWhere);
				fldMapSet.reset();
				PVMap fldMap = null;
				int i = 0;
				while ((fldMap = (PVMap) fldMapSet.getMbo(i)) != null)
				{
					if (getMboValue(fldMap.getString("MX_FIELD")).isModified())
					{
						isChangedFlag = 1;
						break;
					}
					i++;
				}
				fldMapSet.close();
			}
			// Nothing relevant changed, so the update returns without touching WOPVSTATUS.
			if ((isChangedFlag == 0))
				return;
		}

		/**
		 * Code to get the complete WOLIST which is child of the current wo, 
		 * this would be used for reAssigning it to a new parentId, if needed.
		 */
		PVSessionSet sessionParentSet = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);
		SqlFormat parentSqf = new SqlFormat(this, "mx_wonum=:1 " + "and siteid=:2");
		parentSqf.setObject(1, "WORKORDER", "WONUM", woNum);
		parentSqf.setObject(2, "WORKORDER", "SITEID", siteId);
		String parentWhereStr = parentSqf.format();
		sessionParentSet.setWhere(parentWhereStr + " and mx_session_status in ('EXP_ROOT')");
		sessionParentSet.reset();

		int parentChanged = 0;
		if (!newParentWONum.equals(oldParentWONum))
			parentChanged = 1;

		// No parent and parent unchanged: the work order is its own root
		if (newParentWONum.equals("") && parentChanged == 0)
			newParentWONum = woNum; 

		WOPVSTATUSSet woStatusSet = null;
		Vector childWoNums = new Vector();
		// Descendants are gathered when an existing wonum moves to a non-empty parent, or when the
		// record is deleted. They are the WOANCESTOR rows with this wonum as ancestor (excluding
		// itself), deepest first.
		if ((parentChanged != 0 && !getMboValue("wonum").isModified() && !newParentWONum.equals("")) || toBeDeleted())
		{
			WoAncestorSet ancestorSet = (WoAncestorSet) m_mxServer.getMboSet("woancestor", m_userInfo);
			WoAncestor ancestor = null;
			int i = 0;
			SqlFormat ancestorSqf = new SqlFormat(this, "ancestor = :1 and siteid = :2 and wonum <> :3");
			ancestorSqf.setObject(1, "WORKORDER", "WONUM", woNum);
			ancestorSqf.setObject(2, "WORKORDER", "SITEID", siteId);
			ancestorSqf.setObject(3, "WORKORDER", "WONUM", woNum);
			ancestorSet.setWhere(ancestorSqf.format());
			ancestorSet.setOrderBy("hierarchylevels desc");
			ancestorSet.reset();
			// The break means the body runs at most once, reading every row from index 0 into
			// childWoNums.
			while (!ancestorSet.isEmpty())
			{
				ancestorSet.getMbo(0).getString("hierarchylevels");
				while ((ancestor = (WoAncestor) ancestorSet.getMbo(i)) != null)
				{
					childWoNums.add(ancestorSet.getMbo(i).getString("wonum"));
					i++;
				}
				break;
			}
			ancestorSet.close();
		}

		/**
		 * Iterating on all the children as well as work order itself, to get
		 * the list of parent id, which needs to be updated.
		 */
		PVSessionSet pvSessionSet = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);

		WOPVSTATUSSet woPvStatusSet = (WOPVSTATUSSet) m_mxServer.getMboSet("WOPVSTATUS", m_userInfo);
							
		PVSessionSet pvSessionSetAll = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);

		PVSessionSet sessionSet = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);

		Hashtable projectTaskHash = new Hashtable();
		Vector taskTemp = new Vector();

		if (!toBeDeleted())
		{
			// Status rows and exported sessions are read for the new parent, or for the work order
			// itself when it is its own root.
			woPvStatusSet = woPvStatusSet.isexisted(newParentWONum, siteId);

			pvSessionSet = pvSessionSet.isExported(newParentWONum,siteId);

			/**
			 * Below statement is to copy the wonum's exported values into 
			 * parentId, if changes are being updated to the same WONUM.
			 */
			if (parentChanged == 0 && !getMboValue("wonum").isModified())
				sessionParentSet.copy(pvSessionSet);

			/**
			 * Hashtable, which is able to hold the vector of MBOS(Task/parentId),
			 * this shall be used to find the linking between a project and their 
			 * tasks.
			 */
			WOPVSTATUS woStatus = null;
			// Each project in the parent's status rows starts with the single parent id "". An
			// exported session for the same project below replaces that entry.
			if (!woPvStatusSet.isEmpty())
				for (int i = 0; (woStatus = (WOPVSTATUS) woPvStatusSet.getMbo(i)) != null; i++)
				{
					taskTemp = new Vector();
					taskTemp.add("");
					projectTaskHash.put(woStatus.getString("PVPROJID"),
							taskTemp);
				}

			/**
			 * Filling the tasks in the vector, which used to store.
			 */
			PVSession session = null;
			if (!pvSessionSet.isEmpty())
				for (int i = 0; (session = (PVSession) pvSessionSet.getMbo(i)) != null; i++)
				{
					taskTemp = new Vector();
					String projId = session.getString("pv_proj_id");
					pvSessionSetAll = pvSessionSetAll.getExportedPvsession(projId,
							woNum, siteId);
					String tempWbs;

					if (session.getString("MX_SESSION_STATUS")
							.equalsIgnoreCase("EXP_WBS"))
					{
						tempWbs = session.getString("pv_wbs_id");
						/*
						 * A scheduling field changed: collect the tasks exported under this WBS.
						 */
						if (changedKey)
						{
							MboSetRemote pvsStepTwoSet;
							pvsStepTwoSet = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);
							SqlFormat wbsSqf = new SqlFormat(this, "pv_parent_wbs_id = :1"
									+ " and siteid = :2"
									+ " and mx_session_status = 'EXP_TASK'");
							wbsSqf.setObject(1, "PVSESSION", "PV_WBS_ID", tempWbs);
							wbsSqf.setObject(2, "WORKORDER", "SITEID", siteId);
							String parentWhereStrWbs = wbsSqf.format();
							pvsStepTwoSet.setWhere(parentWhereStrWbs);
							for (int j = 0; j < pvsStepTwoSet.count(); j++) {
								PVSessionRemote pvSessionTwo = (PVSessionRemote)pvsStepTwoSet.getMbo(j);
								taskTemp.add(pvSessionTwo.getString("pv_task_id"));
							}
							pvsStepTwoSet.close();
						}
					}
					else
					{
						tempWbs = session.getString("pv_task_id");
					}
					/*An existing work order whose parent is unchanged keeps its P6 parent id*/
					if ((!toBeAdded() && ((!toBeUpdated()) || (parentChanged == 0))))
					{
						taskTemp.add(tempWbs);
					} else
					{
						taskTemp.add("");
					}
					projectTaskHash.put(projId, taskTemp);
				}
			// This work order's own status rows are removed before being rebuilt.
			woStatusSet = woPvStatusSet.isexisted(woNum, siteId);
			woStatusSet.deleteWopvstatus();
			
			Vector proParentWoNum = new Vector();
			Enumeration projIdEnum = projectTaskHash.keys();
			// One 'A' row for each project and parent id pair, written for each descendant if
			// there are any, otherwise for this work order. Example: two projects with one id each
			// and three descendants give six rows.
			while (projIdEnum.hasMoreElements())
			{
				String tempVal = (String) projIdEnum.nextElement();
				proParentWoNum = (Vector) projectTaskHash.get(tempVal);
				for (int z = 0; z < proParentWoNum.size(); z++)
				{
					if (childWoNums.size() > 0)
					{
						for (int m = 0; m < childWoNums.size(); m++)
						{
							woStatusSet.createWopvstatus(tempVal,
									childWoNums.get(m).toString(), proParentWoNum
											.get(z).toString(), "A", siteId,
									newParentWONum);
						}
					} else
					{
						woStatusSet.createWopvstatus(tempVal, woNum,
								proParentWoNum.get(z).toString(), "A", siteId,
								newParentWONum);
					}
				}
			}
			//Validation : IF workoder does have parent/anyother relations.
			WOPVSTATUSSet woStatusObj = (WOPVSTATUSSet) m_mxServer.getMboSet("WOPVSTATUS",m_userInfo);
			// Existing 'D' rows for this wonum; their presence allows new 'D' rows even when there
			// was no old parent.
			SqlFormat woSqf = new SqlFormat(this, "wonum = :1 and actiontype = 'D'");
			woSqf.setObject(1, "WORKORDER", "WONUM", woNum);
			String woWhereStr = woSqf.format();
			woStatusObj.setWhere(woWhereStr);
			woStatusObj.reset();
			// For each EXP_TASK or EXP_WBS session of this work order in a project the new parent
			// doesn't cover, records a 'D' row against the old parent.
			if ((parentChanged != 0 && (!getMboValue("wonum").isModified() && !oldParentWONum
					.equals("")))
					|| (parentChanged != 0
							&& !getMboValue("wonum").isModified()
							&& oldParentWONum.equals("") && !woStatusObj
								.isEmpty()))
			{
				MboSetRemote pvsStepThreeSet = (PVSessionSet) m_mxServer.getMboSet("PVSESSION", m_userInfo);
				SqlFormat step2Sqf = new SqlFormat(this, "mx_wonum=:1"
						+ " " + "and siteid=:2");
				step2Sqf.setObject(1, "WORKORDER", "WONUM", woNum);
				step2Sqf.setObject(2, "WORKORDER", "SITEID", siteId);
				String parentWhereStrStep2 = step2Sqf.format();
				pvsStepThreeSet.setWhere(parentWhereStrStep2 + " "
						+ "and mx_session_status in ('EXP_TASK', 'EXP_WBS')");
				pvsStepThreeSet.reset();
				String projectId, parentId;
				if (!pvsStepThreeSet.isEmpty())
					for (int i = 0; (session = (PVSession) pvsStepThreeSet.getMbo(i)) != null; i++)
					{
						projectId = session.getString("pv_proj_id");// Get the mbostatus set project_id value
						if (projectTaskHash.get(projectId) == null)// fetch the project_id from the hash_table
						{
							if (session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS"))
							{
								parentId = session.getString("pv_wbs_id");
							}
							else
								parentId = session.getString("pv_task_id");// Get the mbo parent_id in which wonum children are existing
							woStatusSet
									.createWopvstatus(projectId, woNum,
											parentId, "D", siteId,
											oldParentWONum);
						}
					}
				pvsStepThreeSet.close();
			}
			woStatusObj.close();
		} else// Work order is being deleted
		{
			pvSessionSet = pvSessionSet.isExported(woNum, siteId);//fetch the export details on the basis of the wonum 
																		  //from the mbo pvsession
			woStatusSet = woPvStatusSet.isexisted(woNum, siteId);//fetch set from the mbowopvstatus

			if (!pvSessionSet.isEmpty())// If the exported session set is not empty
			{
				woStatusSet.deleteWopvstatus();
				PVSession session = null;
				for (int i = 0; (session = (PVSession) pvSessionSet
						.getMbo(i)) != null; i++)
				{
					String tempWbs;
					String projId = session.getString("pv_proj_id");
					if (session.getString("MX_SESSION_STATUS")
							.equalsIgnoreCase("EXP_WBS"))
						tempWbs = session.getString("pv_wbs_id");
					else
						tempWbs = session.getString("pv_task_id");
					if (childWoNums.size() > 0)
					{
						for (int j = 0; j < childWoNums.size(); j++)
						{
							woStatusSet.createWopvstatus(projId, childWoNums.get(j).toString(),
									tempWbs, "V", siteId, newParentWONum);
						}
					}
					woStatusSet.createWopvstatus(projId, woNum,
							tempWbs, "V", siteId, newParentWONum);
				}
			}
			else if (!woStatusSet.isEmpty())
			{
				woStatusSet.deleteWopvstatus();
			}
		}
		// The status set is saved once, after every create and delete above; then all sets opened
		// here are closed.
		woStatusSet.save();
		pvSessionSet.close();
		woStatusSet.close();
		sessionParentSet.close();
		pvSessionSetAll.close();
		sessionSet.close();
		woPvStatusSet.close();
	}

	/**
	 * Unless the internal dupflag is DUPHEADER or DUPWOTASKS, copies the logic rows onto the new
	 * record and points them at the new activities. Translating to the internal value lets the
	 * comparison use the fixed internal codes.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newMbo = super.duplicate();
		String dupflag = (String) getTranslator().toInternalString("WODUPFLAG", this.getString("dupflag"));
		if (!(dupflag.equals("DUPHEADER") || dupflag.equals("DUPWOTASKS")))
		{
		  // duplicating work logic
		  MboSetRemote showWorkLogic = getMboSet("SHOWWORKLOGIC");
		  showWorkLogic.copy(newMbo.getMboSet("SHOWWORKLOGIC"));
		  MboSetRemote showWorkLogic2 = newMbo.getMboSet("SHOWWORKLOGIC");
		  WOSetRemote woActivitiesNew = (WOSetRemote)newMbo.getMboSet("WOACTIVITY");
                  // Task id to WONUM of the new activities; if two activities share a task id, the
                  // later one wins.
                  Hashtable activityTaskids = new Hashtable();
		  for(int i=0;woActivitiesNew!=null&&i<woActivitiesNew.count();i++) {
                      activityTaskids.put(woActivitiesNew.getMbo(i).getString("TASKID"),woActivitiesNew.getMbo(i).getString("WONUM"));
                  }
		  // Copied logic rows are paired with the source rows by position and re-pointed to the
		  // new activities' WONUMs through their task ids. A missing or unmatched task id leaves
		  // the WONUM empty.
		  if(activityTaskids.size()>0) {  //modifying the PVLogic for duplicated records
                    // Example: a source row with MX_PRED_TASKID 10 and a new activity 10 → 2001
                    // gets MX_PRED_ID 2001.
                    for(int i=0;i<showWorkLogic2.count();i++) {
                      showWorkLogic2.getMbo(i).setValue("MX_PRED_TASKID",showWorkLogic.getMbo(i).getString("MX_PRED_TASKID"));
                      showWorkLogic2.getMbo(i).setValue("MX_PRED_ID",getActivityWonum(activityTaskids, showWorkLogic.getMbo(i).getString("MX_PRED_TASKID")));
                      showWorkLogic2.getMbo(i).setValue("MX_SUCC_TASKID",showWorkLogic.getMbo(i).getString("MX_SUCC_TASKID"));
                      showWorkLogic2.getMbo(i).setValue("MX_SUCC_ID",getActivityWonum(activityTaskids, showWorkLogic.getMbo(i).getString("MX_SUCC_TASKID")));
                    } 
		  }
		}
		return newMbo;
	}
	
	/**
	 * Checks for null before the lookup because Hashtable.get throws on a null key.
	 */
	private String getActivityWonum(Hashtable activityTaskids, String taskId)
	{
		Object wonum = (taskId == null) ? null : activityTaskids.get(taskId);
		return (wonum == null) ? null : wonum.toString();
	}

	/**
	 * New work orders get the external values of the default scheduling types; these are among the
	 * fields save watches for changes.
	 */
	public void add() throws MXException, RemoteException {
		super.add(); 
		setValue("ACTIVITYTYPE",getTranslator().toExternalDefaultValue("ACTIVITYTYPE", "TASK_DEPENDENT", this));
		setValue("DURATIONTYPE",getTranslator().toExternalDefaultValue("DURATIONTYPE", "FIXED_DURATION_AND_U/T", this));
		setValue("COMPLETETYPE",getTranslator().toExternalDefaultValue("COMPLETETYPE", "PHYSICAL", this));			 
	}
}
