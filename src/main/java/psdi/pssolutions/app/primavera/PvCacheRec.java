/*
 * Holds one cached pairing between a Primavera record and the Maximo record it maps to, in public
 * fields the caller fills before use. insert writes the pairing as a new row of a
 * PVCacheSetRemote, and toString gives a CRLF-separated dump for logging. insert never throws for
 * Maximo or remote failures: it reports the cause through the PVLog passed in and returns false.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PvCacheRec {
    public String pvRec_id;
    public String pvRsrcRoleId;
    public String pvUrl;
    public String pvUser_name;
    public String pvTable;
    public String mxObjType;
    public String mxDescription;
    public String mxRecId;
    public String mxUserName;
    public String mxOrgId;
    public String mxSiteId;
    /**
     * Written to PSSPVPRIMDBNAME by insert but not part of the toString dump.
     */
    public String psspvprimdbname;
    public java.util.Date mxCreated;
    public java.util.Date mxValidated;
    
    public PvCacheRec()
    {
    }
    
    public String toString()
    {
    // The dump starts and ends with a blank line and every line ends in CRLF; org, site and
    // database name are left out.
    String workStr = "\r\n";
                      workStr = workStr + "mxObjType          = " + mxObjType + "\r\n";
                      workStr = workStr + "description        = " + mxDescription + "\r\n";
                      workStr = workStr + "mxRecId            = " + mxRecId + "\r\n";
                      workStr = workStr + "mxUserName         = " + mxUserName + "\r\n";
                      workStr = workStr + "mxCreated          = " + mxCreated + "\r\n";
                      workStr = workStr + "mxValidated        = " + mxValidated + "\r\n";
                      workStr = workStr + "pvUrl              = " + pvUrl + "\r\n";
                      workStr = workStr + "pvUser_name        = " + pvUser_name + "\r\n";
                      workStr = workStr + "pvTable            = " + pvTable + "\r\n";
                      workStr = workStr + "pvRec_id           = " + pvRec_id + "\r\n";
                      workStr = workStr + "pvRsrcRoleId           = " + pvRsrcRoleId + "\r\n";
                      workStr = workStr + "\r\n";
    return workStr;
    }
    
    public boolean insert(PVLog log, PVCacheSetRemote td) 
    {
    PVCacheRemote      bo;
    java.util.Date     thisDateTime;

    // pvRec_id must be non-null. An empty id means no Primavera record matched. Only the MAXCRAFT
    // resource-pool craft mapped to ROLES is accepted as such, returning true with nothing added;
    // any other empty id is logged and gives false.
    if (pvRec_id.equals("")) 
      // Special case - the Maximo craft resource pool has no Primavera record
      if (mxRecId.equals("MAXCRAFT") && mxDescription.equals("RESOURCE POOL") && mxObjType.equals("CRAFT") && pvTable.equals("ROLES")) 
        // Do Nothing - should not insert this record into Maximo
        return true;
      else 
        {  // Record has not been inserted correctly into Maximo
        log.error("GeneralError", "PvCacheRec.insert()\n" + mxObjType );
        return false;
        }
      else
      try
      {
      // The new row comes from td.add() and is filled field by field below.
      bo           = (PVCacheRemote)td.add();
      thisDateTime = new java.util.Date();

      bo.setValue("MX_OBJ_TYPE",  mxObjType        );
      bo.setValue("DESCRIPTION",  mxDescription    );
      bo.setValue("MX_REC_ID",    mxRecId          );
      // The stored user is the session's login user, not the mxUserName field.
      bo.setValue("MX_USER_NAME", td.getUserInfo().getLoginUserName() );
      // Created and validated share one timestamp, so a new row starts out validated at the moment
      // it is created.
      bo.setValue("MX_CREATED",   thisDateTime     );
      bo.setValue("MXVALIDATED",  thisDateTime );

      bo.setValue("PV_URL",       pvUrl            );
      bo.setValue("PV_USER_NAME", pvUser_name      );
      bo.setValue("PV_TABLE",     ""+pvTable       );
      bo.setValue("PV_REC_ID",    pvRec_id         );
      bo.setValue("PV_RSRC_ROLE_ID",    pvRsrcRoleId         );
	    // Org and site come from the profile's defaults rather than from mxOrgId and mxSiteId.
	    bo.setValue("ORGID", td.getProfile().getDefaultOrg());
      bo.setValue("SITEID", td.getProfile().getDefaultSite());
      bo.setValue("PSSPVPRIMDBNAME", psspvprimdbname);
      }
    catch(MXException eObj) {
        log.error("GeneralError", "PvCacheRec.insert(1)\n" + eObj.toString() );
      eObj.printStackTrace();
      return false;
    }
      catch (RemoteException e) 
        { 
        log.error("GeneralError", "PvCacheRec.insert(2)\n" + e.toString() );
        return false; 
        }
    return true;
    }
}
