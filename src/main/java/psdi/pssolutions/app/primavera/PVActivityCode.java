/*
 * Builds, in memory, the activity codes that are still missing for each code type named in
 * PVConstants.Activity_Code_Type_Name. For each type it looks up the type's ObjectId by name and
 * walks the values 000 to 999. It skips any value whose "TypeName&Value" key is already in
 * aExistingRIList, the key form that PVActivityCodeMapSet.fetchAllResourceInPrimavera produces.
 * For each remaining value it wraps a new ActivityCode and a PvCacheRec in a PVActivityCodeMap and
 * appends it to the caller's set. Nothing is created on the server here;
 * PVActivityCodeMapSet.insert passes such objects to ActivityCode.create.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.bo.BOIterator;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ActivityCode;
import com.primavera.integration.client.bo.object.ActivityCodeType;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVActivityCode
{
    private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    /**
     * Copied into every cache record's pvRec_id; stays the empty string unless a caller assigns it
     * before constructPVCode runs.
     */
    public String pvRsrc_id = "";


    /**
     * Appends to Out_aPVCdMapSet and never clears it; aExistingRIList must map "TypeName&NNN" keys
     * to ObjectId strings, and a non-empty value marks that code as already present.
     */
    public void constructPVCode(GlobalObjectManager aGlobalObjectManager, PVLog aLog, 
                                 DBABuildRI aConn, HashMap aExistingRIList, PVActivityCodeMapSet Out_aPVCdMapSet) 
       throws RemoteException 
    {


        try {
            aLog.write("PVCalendar.constructPVActivityCode: Starting... ", 9);
            String aCodeName[] = PVConstants.Activity_Code_Type_Name;
            ObjectId aTypeId = null;
            PVActivityCodeMap aPVCodeMap = new PVActivityCodeMap();
           
                
            for(int i=0; i<aCodeName.length; i++) {    
                // Reset on every pass so a type that is not found cannot reuse the previous type's
                // ObjectId.
                aTypeId = null;
                // The filter matches the type by exact name, and only the first match is used.
                BOIterator bo_it = aGlobalObjectManager.loadActivityCodeTypes(new String[]{"ObjectId", "Name"},
                                                           "Name = \'"+aCodeName[i]+"'", null);               
                if(bo_it.hasNext()) {
                    ActivityCodeType aCodeType = (ActivityCodeType)bo_it.next();
                    aTypeId = aCodeType.getObjectId();
                }
                // A type that does not exist on the server is skipped, so no codes are built for
                // it in this run.
                if(aTypeId == null || "".equals(aTypeId.toString())) {
                    continue;                  
                }
                
                // Code values run from 000 to 999, zero-padded to three digits
                int cvInt = 0;
                String cvStr = ""; 
                while(cvInt < 1000) {
                    cvStr = "";
                    // The three ranges do not overlap, so exactly one branch sets cvStr: 7 gives
                    // "007", 42 gives "042" and 512 gives "512".
                    if(cvInt < 10) {
                       cvStr="00"+cvInt;                   
                    }
                    if(cvInt <=99 && cvInt >= 10) {
                       cvStr="0"+cvInt;
                    }
                    if(cvInt > 99) {
                       cvStr=""+cvInt; 
                    }
                    // For type "X" and value 7 the key is "X&007", the same form used for
                    // mxObjType below, so a rerun only adds values that are still missing.
                    String riId = (String)aExistingRIList.get(aCodeName[i]+"&"+cvStr);             
                    if(riId != null && !"".equals(riId)) {
                        // The counter must advance before continue, or the loop would test the
                        // same value forever.
                        cvInt ++;
                        continue;
                    }

                    // The code is bound to the connection's session but not yet created; the type
                    // ObjectId links it to the type found above.
                    ActivityCode aCode = new ActivityCode(aConn.getSession());
                    aCode.setCodeValue(cvStr);                    
                    aCode.setDescription(aCodeName[i]+":"+cvStr); 
                    aCode.setCodeTypeObjectId(aTypeId);
                    // A fresh map for each value, so every entry in the output set holds its own
                    // code and cache record.
                    aPVCodeMap = new PVActivityCodeMap();
                    aPVCodeMap.setBusinessObject(aCode);
                     
                    PvCacheRec aCacheRec = new PvCacheRec();
                    // The cache key and description mirror the code itself; the description
                    // "X:007" is also what PVActivityCodeMap.getBOName returns.
                    aCacheRec.mxObjType = aCodeName[i]+"&"+cvStr;
                    aCacheRec.pvTable = "ACTIVITYCODE";
                    aCacheRec.mxDescription = aCodeName[i] + ":" + cvStr;
                    aCacheRec.pvRec_id = pvRsrc_id;
                    aCacheRec.pvUrl = aConn.getPvUrl();
                    // Combines the data source URL and the database name with "@" to identify the
                    // target database.
                    aCacheRec.psspvprimdbname = aConn.getPvUrl()+"@"+aConn.getPvDBName();
                    aPVCodeMap.setCacheRec(aCacheRec);
                 
                    // Each type can add up to 1000 entries, one per missing value.
                    Out_aPVCdMapSet.add(aPVCodeMap);
                    cvInt ++; 
                }
            } 
            
        } catch (RemoteException aMXE) 
        {
            // The failure is logged to both the server logger and PVLog and is not rethrown, so
            // entries added before it stay in Out_aPVCdMapSet.
            mxLogger.error("PVActivityCode.constructPVCode()Remote Exception");
            mxLogger.error(aMXE.toString());
            aLog.write("PVActivityCode.constructPVCode()Remote Exception", 1);
            aLog.write(aMXE.toString(), 1);
        } catch (BusinessObjectException aBOE) 
        {
            // Business-object errors also print a stack trace; like the other handlers, this ends
            // the whole run, not just the current type.
            aLog.error("GeneralError", 
                        "PVActivityCode.constructPVCode()" + ":\n" + aBOE.getMessage());
            aBOE.printStackTrace();
        } catch (Exception aE) 
        {
            // Any other exception is logged in the same way and also ends the run.
            aLog.error("GeneralError", 
                        "PVActivityCode.constructPVCode()" + ":\n" + aE.getMessage());
        }

    }

}
