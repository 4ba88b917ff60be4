/*
 * Holds one predecessor/successor logic link between tasks, kept in public fields that every
 * method reads or fills. The fields are loaded from a Maximo logic record by
 * buildLogicRecFromPVLogicMbo or from a Vector by initialise. From there, mxInsert writes the link
 * to Maximo. For Primavera, pvInsertPredLink queues an insert in a TransactionSet.
 * logicInPrimaveraNeedUpdate checks whether Primavera already has the link and whether its lag
 * differs, which decides whether pvUpdatePredLink is used to reset the lag. pvLinktype and pvLag
 * must be set before any Primavera method, since those methods convert and send them.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PvLogicRec {
	
	/**
	 * Failures are written both here and to the PVLog passed in, so both logs carry the same
	 * message.
	 */
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    /**
     * Stored as a double and compared exactly against Primavera's lag in
     * logicInPrimaveraNeedUpdate.
     */
    public double pvLag;
    public String pvRoot_id;
    public String pvPred_id;
    public String pvSucc_id;
    public String pvLinktype;
    public String pvPredtype;
    public String pvSucctype; 
    public String mxRoot_id;
    public String mxDescription;
    public String mxPred_id;
    public String mxSucc_id;
    public String  mxUserName;
    public String mxObjType;
    public String mxOrgId;
    public String mxSiteId;
    public String mxPredDesc, mxSuccDesc;
    /**
     * mxSuccRoot_id must equal mxRoot_id for mxInsert to write the link. The task ids feed its log
     * lines, and the task descriptions form DESCRIPTION.
     */
    public String mxSuccRoot_id, mxPred_taskid, mxSucc_taskid;
    public Date   mxCreated; 
    public Date   mxChanged;
    public String mxSessionStatus;

public PvLogicRec()
    {
    }

    public void setPvLinkType(String linkType)
    {
	    pvLinktype = linkType;
    }
	
   /**
    * An int lag of 8 is stored as 8.0.
    */
   public void setPvLag(int lag)
   {
		 pvLag = (double)lag;
   }



    /**
     * Copies every column of a Maximo logic record into the fields. If a read fails, fields read
     * before it keep their new values, and false is returned after logging at level 1.
     */
    public boolean buildLogicRecFromPVLogicMbo(PVLog log, MboRemote bo)
    {
     try
     {
      pvRoot_id      = bo.getString("PV_ROOT_ID");
      pvPred_id      = bo.getString("PV_PRED_ID"); 
      pvSucc_id      = bo.getString("PV_SUCC_ID");
      pvLinktype     = bo.getString("PV_LINKTYPE");
      pvLag          = bo.getDouble("PV_LAG");
      pvPredtype     = bo.getString("PV_PRED_TYPE");
      pvSucctype     = bo.getString("PV_SUCC_TYPE");

      mxRoot_id      = bo.getString("MX_ROOT_ID");
      mxObjType      = bo.getString("MX_OBJTYPE");
      mxDescription  = bo.getString("DESCRIPTION");
      mxPred_id      = bo.getString("MX_PRED_ID");
      mxSucc_id      = bo.getString("MX_SUCC_ID");
      mxUserName     = bo.getString("MX_USERNAME");
      mxCreated      = bo.getDate("MX_CREATED");
      mxChanged      = bo.getDate("MX_CHANGED");
		mxOrgId        = bo.getString("ORGID");
		mxSiteId       = bo.getString("SITEID");
      mxSuccRoot_id  = bo.getString("MX_SUCC_ROOT_ID");
      mxPred_taskid  = bo.getString("MX_PRED_TASKID");
      mxSucc_taskid  = bo.getString("MX_SUCC_TASKID");
      mxPredDesc     = bo.getString("MX_PRED_TASKDESC");
      mxSuccDesc     = bo.getString("MX_SUCC_TASKDESC");
     }
    catch(MXException ex)
     {
	     mxLogger.error("PvLogicRec.buildLogicRecFromPVLogicMbo() Failed to add new object");
	     mxLogger.error(ex.toString());
      log.write("PvLogicRec.buildLogicRecFromPVLogicMbo() Failed to add new object", 1);
      log.write(ex.toString(), 1);
      return false;
     }
    catch(RemoteException ex)
     {
	     mxLogger.error("PvLogicRec.buildLogicRecFromPVLogicMbo() Failed to add new object");
	     mxLogger.error(ex.toString());
      log.write("PvLogicRec.buildLogicRecFromPVLogicMbo() Failed to add new object", 1);
      log.write(ex.toString(), 1);
      return false;
     }
      return true;
    }


    public String toString()
    {
    	String workStr  = "------------------------------- PvLogicRec ----------------------------\r\n";
    	workStr = workStr + "mxObjType     = " + mxObjType + "\r\n";
    	workStr = workStr + "mxRoot_id     = " + mxRoot_id + "\r\n";
    	workStr = workStr + "description   = " + mxDescription + "\r\n";
    	workStr = workStr + "mxPred_id     = " + mxPred_id + "\r\n";
    	workStr = workStr + "mxSucc_id     = " + mxSucc_id + "\r\n";
    	workStr = workStr + "mxUserName    = " + mxUserName + "\r\n";
    	workStr = workStr + "mxCreated     = " + mxCreated + "\r\n";
    	workStr = workStr + "mxChanged     = " + mxChanged + "\r\n";
    	workStr = workStr + "mxOrgId       = " + mxOrgId + "\r\n";
    	workStr = workStr + "mxSiteId      = " + mxSiteId + "\r\n";
    	workStr = workStr + "pvRoot_id     = " + pvRoot_id + "\r\n";
    	workStr = workStr + "pvPred_id     = " + pvPred_id + "\r\n";
    	workStr = workStr + "pvSucc_id     = " + pvSucc_id + "\r\n";
    	workStr = workStr + "pvLinktype    = " + pvLinktype + "\r\n";
    	workStr = workStr + "pvPredtype    = " + pvPredtype + "\r\n";
    	workStr = workStr + "pvSucctype    = " + pvSucctype + "\r\n";
    	workStr = workStr + "pvLag         = " + pvLag + "\r\n";
    	workStr = workStr + "---------------------------------------------------------------------\r\n";
    	return workStr;
    }
    
	/**
	 * Adds a Maximo row only when predecessor and successor share a root id. Otherwise it logs at
	 * level 1 and still returns true, so false means only that an exception was thrown.
	 */
	public boolean mxInsert(PVLog log, PVLogicSetRemote ws)
	{
		PVLogicRemote bo;
				
		if (mxRoot_id != null && mxSuccRoot_id != null && mxRoot_id.equals(mxSuccRoot_id))
		{
		 try
		 {
			 bo = (PVLogicRemote) ws.add();

			 bo.setValue("PV_LINKTYPE", pvLinktype, 11L);         
			 bo.setValue("PV_LAG", pvLag, 11L);               
			 bo.setValue("PV_ROOT_ID", pvRoot_id, 11L);         
			 bo.setValue("PV_PRED_ID", pvPred_id, 11L);         
			 bo.setValue("PV_SUCC_ID", pvSucc_id, 11L);         
			 bo.setValue("PV_PRED_TYPE", pvPredtype, 11L);        
			 bo.setValue("PV_SUCC_TYPE", pvSucctype, 11L);        
	
	
			 bo.setValue("MX_OBJTYPE", mxObjType, 11L);          
			 bo.setValue("MX_ROOT_ID",  mxRoot_id,11L);          
			 bo.setValue("MX_PRED_ID",  mxPred_id, 11L);         
			 bo.setValue("MX_SUCC_ID",  mxSucc_id, 11L);         
			 // Joins the two task descriptions, e.g. "Drain tank" and "Refill tank" give "Drain
			 // tank --> Refill tank".
			 bo.setValue("DESCRIPTION", mxPredDesc + " --> " + mxSuccDesc, 11L);    
			 bo.setValue("MX_USERNAME", ws.getUserInfo().getLoginUserName(), 11L);      
			 bo.setValue("MX_CREATED", (Date) mxCreated, 11L);          
			 ws.getMbo().getSiteOrg();
			 bo.setValue("ORGID", mxOrgId, 11L);                
			 bo.setValue("SITEID", mxSiteId, 11L);               
			 bo.setValue("MX_SUCC_ROOT_ID", mxSuccRoot_id, 11L);        
			 bo.setValue("MX_PRED_TASKID", mxPred_taskid, 11L);         
			 bo.setValue("MX_SUCC_TASKID", mxSucc_taskid, 11L);         
			 bo.setValue("MX_PRED_TASKDESC", mxPredDesc, 11L);     
			 bo.setValue("MX_SUCC_TASKDESC", mxSuccDesc, 11L);     
		}
		catch(MXException ex)
		{
			mxLogger.error("PvLogicRec.insert() Failed to add new object");
			mxLogger.error(ex.toString());
			log.write("PvLogicRec.insert() Failed to add new object", 1);
			log.write(ex.toString(), 1);
			return false;
		}
		catch(RemoteException ex)
		{
			mxLogger.error("PvLogicRec.insert() Failed to add new object");
			mxLogger.error(ex.toString());
			log.write("PvLogicRec.insert() Failed to add new object", 1);
			log.write(ex.toString(), 1);
			return false;
		}
			// Success details are written at level 9, failures at level 1.
			log.write("PvLogicRec.mxInsert() add a new logic object successfully!", 9);
			log.write("MX_ROOT_ID=" + mxRoot_id + "; MX_PRED_TASKID=" + mxPred_taskid + "; MX_SUCC_ROOT_ID=" + mxSuccRoot_id + "; MX_SUCC_TASKID=" +  mxSucc_taskid + "; PV_LINKTYPE" + pvLinktype + "; PV_LAG" + pvLag, 9);
		}
		else
		{
			log.write("PvLogicRec.mxInsert() can not insert logic.", 1);
			log.write("MX_ROOT_ID=" + mxRoot_id + "; MX_PRED_TASKID=" + mxPred_taskid + "; MX_SUCC_ROOT_ID=" + mxSuccRoot_id + "; MX_SUCC_TASKID=" +  mxSucc_taskid + "; PV_LINKTYPE" + pvLinktype + "; PV_LAG" + pvLag, 1);
		}
		return true;
	
	}

	/**
	 * Only queues the insert: nothing reaches Primavera until the caller runs transactionSet, so
	 * this always returns true.
	 */
	public boolean pvInsertPredLink(TransactionSet transactionSet, String predObjectId, String succObjectId) throws RemoteException {	  	  
		  Object[] attrValues = new Object[100];
		  
		  // Slots 0 to 3 hold successor, predecessor, Primavera link type and lag, in the order
		  // paired with the InsertTaskLink maps.
		  attrValues[0] = succObjectId;
		  attrValues[1] = predObjectId; 
		  // pvLinktype holds Maximo's relationship code and is converted here, so it must be set
		  // before this call.
		  attrValues[2] = PVApi.convertRelationshipFromMaximoToPrimvera(pvLinktype); 
		  attrValues[3] = new Double(pvLag); 
		    
		  //queue the insert of the new logic link into the Primavera transaction set
		  Transaction insertTransaction = new Transaction("INSERT_TASK_LINK", 6, 7);
		  insertTransaction.buildMap(PvTransactionMap.objectMap_InsertTaskLink, PvTransactionMap.attributeMap_InsertTaskLink, null);
		  insertTransaction.buildValueSet(attrValues, 3);
		  transactionSet.add(insertTransaction);
		  return true;
	  }

	//methods to test whether the PVLogic object exists in Primavera database.
	  public String logicInPrimaveraNeedUpdate(DBABuildRI dbabuildRI, PVLog pv_log, String predObjectId, String succObjectId, String succRoot) throws RemoteException {
			  
		  // Returns "-1" when a matching link has the same lag, and the column-5 string when the
		  // lag differs. It returns null both when no link matches and when the query fails, so
		  // callers can't tell those apart.
		  String pred_objId = null;
		  String succ_objId = null;
		  String link_type = null;
		  double lag = 0;
		  String lagstr = null;
		  
		  // Clears transactions queued earlier on the shared dbabuildRI before queuing the select.
		  dbabuildRI.initTransactions();
		  dbabuildRI.stopAtFirstError(true);
		  
		  Transaction selectTaskLinksTransaction = new Transaction("SELECT_TASK_LINKS", 4, 8);
		  selectTaskLinksTransaction.buildMap( PvTransactionMap.objectMap_SelectTaskLinks, PvTransactionMap.attributeMap_SelectTaskLinks, null);
		  // Fetches all links under the successor's root; they are filtered in the loop below.
		  selectTaskLinksTransaction.selectSetUsingPvId(succRoot);
		  dbabuildRI.put(selectTaskLinksTransaction);
		  
		  //execute the transaction
		  if (dbabuildRI.execTransactions()) {
			  
			  try {
				
				while (dbabuildRI.next()) {
				//for each link do : -
				//test if link exists (predecessor->predecessor, succresor->succesor , link_type) 
				//and if so check it lag time is the same.
				// columns: 1 successor, 2 predecessor, 3 link type, 4 lag, 5 value returned when the lag differs
				succ_objId = dbabuildRI.getString(1);
				pred_objId = dbabuildRI.getString(2);
				link_type = dbabuildRI.getString(3);			  
				lag = dbabuildRI.getDouble(4);
				lagstr = dbabuildRI.getString(5);
				
				// The first row matching predecessor, successor and converted link type (ignoring
				// case) decides the result; later rows are not read.
				if (pred_objId.equals(predObjectId) && (succ_objId.equals(succObjectId)) && (link_type.equalsIgnoreCase(PVApi.convertRelationshipFromMaximoToPrimvera(pvLinktype)))) {
					pv_log.write("PvLogicRec.logicInPrimaveraNeedUpdate():Logic exists in Primavera.\r\n" + " PredecessorID=" + pred_objId + "; SuccessorID=" + succ_objId + "; LinkType=" + link_type + "; Lag=" + lag, 9);
					// Exact double comparison: a pvLag of 8.0 against a stored 8.0 gives "-1",
					// while against 16.0 it gives the column-5 value.
					if(this.pvLag ==  lag) return "-1";
					else return lagstr;
				}
				}
			} catch (SQLException sqle) {
				// Both the transactions and dbabuildRI itself are closed before null is returned.
				dbabuildRI.handleException("SQL Exception in PvLogicRec.logicInPrimaveraNeedUpdate()",sqle);
				dbabuildRI.closeTransactions();
				dbabuildRI.close();
				return null;
			}
		  } else {
			  	// A failed execution logs the first failing transaction and returns null, the same
			  	// result as finding no match.
			  	pv_log.error("GeneralError", "PvLogicRec.logicInPrimaveraNeedUpdate(0)\n" + dbabuildRI.getFirstTransactionWithException().toString());
			    return null;
		  }
		  return null;
	  }

	
	//
	// Execute following pvUpdatePredLink method if it needs to reset the PvLag time in Primavera logic
	// 
	public boolean pvUpdatePredLink(DBABuildRI dbabuildRI, PVLog pv_log, String taskRecID) throws RemoteException {

		  // Only slot 0 is filled, with the lag.
		  Object[] values = new Object[100];
		
		  // use the Transaction manager for our updates
		  dbabuildRI.initTransactions();
		  dbabuildRI.stopAtFirstError(true);
		  
		  //set the values to be used to update			
		  values[0] = new Double(pvLag);
		
		  Transaction updateTransaction = new Transaction("UPDATE_TASK_LINK", 5, 7);
		  updateTransaction.buildMap(PvTransactionMap.objectMap_UpdateTaskLink, PvTransactionMap.attributeMap_UpdateTaskLink, null);
		  updateTransaction.buildValueSet(values, 0);
		  // taskRecID picks which Primavera link the new lag is applied to.
		  updateTransaction.selectUsingPvId(taskRecID);
		  dbabuildRI.put(updateTransaction);
		  
		  if (dbabuildRI.execTransactions()) {
			// log the applied update
			pv_log.write("PvLogicRec.pvUpdatePredLink() Inserted PredSucc Link:\r\n" + toString(), 9);
		  }
		  else {
				pv_log.error("GeneralError", "PvLogicRec.pvUpdatePredLink(0)\n" + dbabuildRI.getFirstTransactionWithException().toString());
				// On failure the queued update is rolled back and false returned; on success the
				// whole record is logged at level 9.
				dbabuildRI.rollback();
				return false;
		  }
		
		  return true;
		  
	  }
	
	/**
	 * Expects a Vector of at least seven entries in fixed order: root, predecessor and successor
	 * ids, link type, lag as a Double, predecessor type and successor type. A null lag fails on
	 * unboxing. mxSuccRoot_id is not set here.
	 */
	public void initialise(PVLog pv_log, Vector v)
    {

    this.mxRoot_id =    (String)v.get(0);
    this.mxPred_id =    (String)v.get(1);
    this.mxSucc_id =  (String)v.get(2);
    this.pvLinktype =  (String)v.get(3);
    this.pvLag =   (Double)v.get(4);
    this.pvPredtype =    (String)v.get(5);
    this.pvSucctype =  (String)v.get(6);
    }
 }
