/*
 * Extends the labor business object so that saving a labor record updates the Primavera cache and
 * the revalidate flag. save() looks up the labor rows for the logged-in person in their default
 * organization and uses the first one's data source. With it, save() stamps PVCACHE rows of type
 * LABOR for this labor code. If none matched and the code has no stored row yet, it flags every
 * labor row on that data source, then sets this record's own flag from the stored rows of its own
 * data source. The standard labor save runs afterwards.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.labor.LaborRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
* This is a class which overrides Labor.java
*
*/
public class Labor extends psdi.app.labor.Labor implements LaborRemote
{
   private static final MXLogger mxLogger  = MXLoggerFactory.getLogger("maximo.application.primavera");

   // Primavera log
   private PVLog log = PVLog.getInstance();

   public Labor(MboSet ms) throws MXException, RemoteException
   {
       super(ms);
   }

   /**
    * Update the PVCache table
    *
    * @throws psdi.util.MXException
    * @throws java.rmi.RemoteException
    */
   public void save() throws MXException, RemoteException
   {
    // Initialize the log
    initLog();

   	MXServer msMaximo = MXServer.getMXServer();
    UserInfo infUserInfo = getUserInfo();
    MboRemote pvMbo = null;
    PVCacheSetRemote pvMboSet = null;
    String sPvURL = "";
    boolean clean = false;

    int i=0;
    // Without a non-blank default organization the cache and flag work is skipped and only a log
    // entry is written.
    if(this.getProfile().getDefaultOrg()!=null && !this.getProfile().getDefaultOrg().trim().equals(""))
    {

   		LaborSetRemote	lsLabor = (LaborSetRemote) msMaximo.getMboSet("LABOR", infUserInfo);

	    // Get the "Labor" mboset with the where clause for the user logged in
	    lsLabor.setWhere(PVApi.getLaborCriteria( infUserInfo.getPersonId(),this.getProfile().getDefaultOrg()));
        log.write("Labor.save() Labor Select Where: " + lsLabor.getWhere(), 9);

        lsLabor.reset();

        if (lsLabor.count() > 0)
        {
         	// Only the first matching labor row's data source is used.
         	sPvURL = lsLabor.getMbo(0).getString("PVDATASOURCE");
         	log.write("Labor.save() sPvURL: " + sPvURL, 9);


		    // Unlike the craft query, no PV_TABLE filter is applied, so every LABOR cache row for
		    // this code on the data source is matched.
		    pvMboSet = (PVCacheSetRemote) msMaximo.getMboSet("PVCACHE", infUserInfo);
		    // Get PV labor record that was just updated if one exists
		    pvMboSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND mx_obj_type = 'LABOR' AND mx_rec_id = '" + Conversion.parseSQLString(this.getString("LABORCODE")) + "'");
		    pvMboSet.reset();

		    int j = 0;
		    pvMbo = null;
		    Date theDate = new Date();

		    // All matches share one timestamp; with three matches, j ends at 3 and clean is true,
		    // which skips the flag logic below.
		    while ((pvMbo=pvMboSet.getMbo(j)) != null)
		    {
		    	 pvMbo.setValue("MXUPDATED",theDate);
		    	 clean = true;
		         j++;
		    }

		    pvMboSet.save();
		    pvMboSet.close();

            // Check whether this labor record already exists in the database
           lsLabor.setWhere("laborcode='" + Conversion.parseSQLString(this.getString("LABORCODE")) + "'" + " and orgid='" + Conversion.parseSQLString(this.getString("ORGID")) + "'");
			// The same labor set is re-queried by this record's code and organization; because
			// super.save() has not run yet, a count of zero means no stored row exists for them.
			lsLabor.reset();
            if(clean)
            {
               mxLogger.info("Labor " + this.getString("LABORCODE") + " has been updated in the PVCache");
               log.write("Labor " + this.getString("LABORCODE") + " has been updated in the PVCache", 9);
            }
            else if (lsLabor.count() == 0)
            {
               // When the session's data source is empty, no rows are flagged here and only this
               // record's own flag is set below.
               if (!sPvURL.equals(""))
               {
                  lsLabor.setWhere("PVDATASOURCE='" + Conversion.parseSQLString(sPvURL) + "'");
                  lsLabor.reset();
 	                 i=0;
                    pvMbo=null;

                    // Every labor row on the session's data source is flagged Y and saved before
                    // the next query reads the flag.
                    while ((pvMbo=lsLabor.getMbo(i)) != null)
                    {
                 		pvMbo.setValue("PSSPVCACHEVALIDATE", "Y");
                        i++;
                    }
                    lsLabor.save();
                 }//if (!sPvURL.equals(""))

                 // This record's own data source may differ from the session's; if two stored rows
                 // on it have PSSPVCACHEVALIDATE=1, the count is 2 and the record gets Y, while
                 // with none it gets N.
                 if(!this.getString("PVDATASOURCE").equals(""))
                 {
                 	lsLabor.setWhere("PVDATASOURCE='" + Conversion.parseSQLString(this.getString("PVDATASOURCE")) + "'" + "and PSSPVCACHEVALIDATE=1");
                    lsLabor.reset();
                    if(lsLabor.count() > 0 )
                    {
                    	this.setValue("PSSPVCACHEVALIDATE", "Y");
                    }else
                    {
                        this.setValue("PSSPVCACHEVALIDATE", "N");
                    }

                 }//end if(!this.getString("PVDATASOURCE").equals(""))
                 mxLogger.info("PSSPVCACHEVALIDATE flag has been synchronized because of new Labor records");
                 log.write("PSSPVCACHEVALIDATE flag has been synchronized because of new Labor records", 9);

            }//end if (lsLabor.count() == 0)
            // Closes the labor set used for all of its queries.
            lsLabor.close();
        }

    }else{
       	mxLogger.info("Labor is not updated in the PVCache since the current user has no a default site.");
      	log.write("Labor is not updated in the PVCache since the current user has no a default site.");
    }
    // Saves the labor record, including any flag set above, after the cache and labor sets have
    // been saved.
    super.save();
   }


  /**
   * Passes the current user's name to the PVLog instance for later entries; a failure is only
   * logged and printed.
   */
  public void initLog()
  {
  	try{
  		log.setLoginUserName(getUserName());
  	}catch (MXException e)
  	{
  		mxLogger.error("Labor MXException: Could not get the user login infor." + e.getMessage());
  		e.printStackTrace();
  	}catch (RemoteException e) {
  		mxLogger.error("Labor RemoteException: Could not get the user login infor." + e.getMessage());
  		e.printStackTrace();
  	}
  }


}
