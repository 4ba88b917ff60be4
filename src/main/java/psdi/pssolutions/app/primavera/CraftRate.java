/*
 * Extends the craft rate business object so that saving a rate marks the parent craft's Primavera
 * cache rows as updated. save() finds the logged-in person's labor rows in their default
 * organization and takes the data source from the first one. It stamps MXUPDATED on PVCACHE rows
 * of type CRAFT and table ROLES whose record id is this rate's CRAFT value. Unlike the craft
 * class, it never sets the labor revalidate flag, and the standard rate save runs after the cache
 * work.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.craft.CraftRateRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
* The class not only updates the "CRAFTRATE" table but also flags the matching records
* in the "PVCache" table as updated.
*
*/
public class CraftRate extends psdi.app.craft.CraftRate implements CraftRateRemote
{

   private static final MXLogger mxLogger  = MXLoggerFactory.getLogger("maximo.application.primavera");
   // Primavera log
   private PVLog log = PVLog.getInstance();

   public CraftRate(MboSet ms) throws MXException, RemoteException
   {
       super(ms);
   }

   /**
    * Update the Primavera Cache table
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


        // With no default organization, or a blank one, only a log entry is written, and the rate
        // is still saved below.
        if(this.getProfile().getDefaultOrg()!=null && !this.getProfile().getDefaultOrg().trim().equals(""))
        {
        	LaborSetRemote lsLabor = (LaborSetRemote) msMaximo.getMboSet("LABOR", infUserInfo);

   	       // Get the "Labor" mboset with the where clause for the user logged in
        	lsLabor.setWhere(PVApi.getLaborCriteria( infUserInfo.getPersonId(),this.getProfile().getDefaultOrg()));
            log.write("CraftRate.save() Labor Select Where: " + lsLabor.getWhere(), 9);
            lsLabor.reset();


           if (lsLabor.count() > 0)
	       {
		            // The data source comes from the first matching labor row only.
		            sPvURL = lsLabor.getMbo(0).getString("PVDATASOURCE");

		            log.write("CraftRate.save() sPvURL: " + sPvURL, 9);

		            // The cache query keys on the parent craft code, so a change to any rate of a
		            // craft touches the same role rows as editing the craft itself.
		            pvMboSet = (PVCacheSetRemote) msMaximo.getMboSet("PVCACHE", infUserInfo);

		            // Get PV role record that was just updated if one exists
		            pvMboSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND mx_obj_type = 'CRAFT' AND PV_TABLE='ROLES' AND mx_rec_id = '" + Conversion.parseSQLString(this.getString("CRAFT")) + "'");
		            pvMboSet.reset();

		            int j=0;
		            pvMbo=null;
		            Date theDate = new Date();

		            // Each matched row gets the same timestamp and sets clean; with no match the
		            // set is still saved and closed, and only the log message below is skipped.
		            while ((pvMbo=pvMboSet.getMbo(j)) != null)
		            {
		            	pvMbo.setValue("MXUPDATED",theDate);
		               	clean = true;
		               	j++;
		            }

		            pvMboSet.save();
		            pvMboSet.close();

		            if(clean)
		            {
		               mxLogger.info("Craft " + this.getString("CRAFT") + " has been updated in the PVCache");
		               log.write("Craft " + this.getString("CRAFT") + " has been updated in the PVCache", 9);
		            }

           }
           // Closed whether or not any labor rows were found.
           lsLabor.close();

   }else{
   	mxLogger.info("Craft is not updated in the PVCache since the current user has no a default site.");
   	this.log.write("Craft is not updated in the PVCache since the current user has no a default site.");
   }
   // Runs after the cache set has been saved; an exception from the cache work ends this call
   // before it.
   super.save();
  }

  /**
   * Passes the current user's name to the PVLog instance for later entries; a failure is only
   * logged and printed.
   */
  public void initLog()
    {
    	try
    	{
    	    log.setLoginUserName(getUserName());
    	}
    	catch (MXException e)
    	{
    		 mxLogger.error("CraftRate MXException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    	catch (RemoteException e)
    	{
    		 mxLogger.error("CraftRate RemoteException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    }



}
