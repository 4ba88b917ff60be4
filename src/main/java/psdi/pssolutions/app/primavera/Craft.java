/*
 * Extends the craft business object so that saving a craft also touches the Primavera cache.
 * save() finds the labor rows for the logged-in person and their default organization and takes
 * the data source of the first one. It stamps the matching PVCACHE role rows with the current
 * time. When no cache row matched and the craft has no stored row yet, it sets the revalidate flag
 * on every labor row sharing that data source. The normal craft save runs after this work, and
 * initLog() hands the user name to the PVLog instance before any entry is written.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.craft.CraftRemote;
import psdi.app.craft.CraftSetRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
* The class not only updates the "CRAFT" table but also flags the matching records
* in the "PVCACHE" table as updated.
*
*/
public class Craft extends psdi.app.craft.Craft implements CraftRemote
{
   // Create MXLogger
   private static final MXLogger mxLogger  = MXLoggerFactory.getLogger("maximo.application.primavera");
   // Primavera log
   private PVLog log = PVLog.getInstance();

   public Craft(MboSet ms) throws MXException, RemoteException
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
      MboRemote pvMbo = null;
      PVCacheSetRemote pvMboSet = null;
      MXServer msMaximo = MXServer.getMXServer();
      UserInfo infUserInfo = getUserInfo();
      String sPvURL = "";
      boolean clean = false;

   	// The cache work is skipped when the profile has no default organization or a blank one;
   	// super.save() below still runs in both cases.
   	if(this.getProfile().getDefaultOrg()!=null && !this.getProfile().getDefaultOrg().trim().equals(""))
   	{

   		LaborSetRemote lsLabor = (LaborSetRemote) msMaximo.getMboSet("LABOR", infUserInfo);

   	    // Get the "Labor" mboset with the where clause for the user logged in
   	    lsLabor.setWhere(PVApi.getLaborCriteria( infUserInfo.getPersonId(),this.getProfile().getDefaultOrg()));
         log.write("Craft.save() Labor Select Where: " + lsLabor.getWhere(), 9);
         lsLabor.reset();

           if (lsLabor.count() > 0)
	           {

            // Only the first labor row's PVDATASOURCE is used, even when the criteria match
            // several rows.
            sPvURL = lsLabor.getMbo(0).getString("PVDATASOURCE");

            // Debug
            log.write("Craft.save() sPvURL: " + sPvURL, 9);

            pvMboSet = (PVCacheSetRemote) msMaximo.getMboSet("PVCACHE", infUserInfo);

            // Get PV role record that was just updated if one exists
            pvMboSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND mx_obj_type = 'CRAFT' AND PV_TABLE='ROLES' AND mx_rec_id = '" + Conversion.parseSQLString(this.getString("CRAFT")) + "'");
            pvMboSet.reset();

            int j = 0;
            pvMbo = null;
            // One timestamp is shared by every matched cache row; with two matches, both get the
            // same MXUPDATED, clean becomes true and j ends at 2. The loop stops when getMbo
            // returns null past the last row.
            Date theDate = new Date();
            while ((pvMbo=pvMboSet.getMbo(j)) != null)
            {
	            pvMbo.setValue("MXUPDATED",theDate);
               clean = true;
               j++;
            }

            pvMboSet.save();
            pvMboSet.close();

            CraftSetRemote mboCR = (CraftSetRemote) msMaximo.getMboSet("CRAFT", infUserInfo);

            // This lookup runs before super.save(), so it counts zero when no stored CRAFT row has
            // this craft and organization.
            mboCR.setWhere("craft='" + Conversion.parseSQLString(this.getString("CRAFT")) + "'" + " and orgid='" + Conversion.parseSQLString(this.getString("ORGID")) + "'");
            mboCR.reset();

            if(clean)
            {
               mxLogger.info("Craft " + this.getString("CRAFT") + " has been updated in the PVCache");
               log.write("Craft " + this.getString("CRAFT") + " has been updated in the PVCache", 9);
            }
            else if (mboCR.count() == 0 && !sPvURL.equals(""))
            {
               // Reached only when no cache row was stamped, no stored craft matches and the data
               // source is not empty; every labor row on that data source is flagged Y for cache
               // revalidation and saved.
               lsLabor.setWhere("PVDATASOURCE='" + Conversion.parseSQLString(sPvURL) + "'");
               lsLabor.reset();
               int i=0;
               pvMbo=null;

                while ((pvMbo=lsLabor.getMbo(i)) != null)
                {
	               	pvMbo.setValue("PSSPVCACHEVALIDATE", "Y");
	                  i++;
                }

               lsLabor.save();
               mxLogger.info("PSSPVCACHEVALIDATE flag has been set because of new Craft records");
               log.write("PSSPVCACHEVALIDATE flag has been set because of new Craft records", 9);
            }


            // lsLabor was reused for the data-source query, so this one close covers both of its
            // queries.
            lsLabor.close();
            mboCR.close();

	   }
	   else
	   {
	      lsLabor.close();
	   }

   }else{
   	mxLogger.info("Craft is not updated in the PVCache since the current user has no a default site.");
   	log.write("Craft is not updated in the PVCache since the current user has no a default site.");
   }
   // The craft itself is saved only after the cache and labor sets have been saved and closed; an
   // exception from that work ends this call before the save is reached.
   super.save();
  }

  /**
   * Passes the current user's name to the PVLog instance so that later entries carry it; a failure
   * is logged and printed but does not stop save().
   */
  public void initLog()
    {
    	try
    	{
    	    log.setLoginUserName(getUserName());
    	}
    	catch (MXException e)
    	{
    		 mxLogger.error("Craft MXException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    	catch (RemoteException e)
    	{
    		 mxLogger.error("Craft RemoteException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    }

}
