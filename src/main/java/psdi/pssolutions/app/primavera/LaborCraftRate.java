/*
 * Extends the labor craft rate business object so that saving a rate marks the labor's Primavera
 * cache rows as updated. save() finds the logged-in person's labor rows in their default
 * organization and takes the first one's data source. It then stamps MXUPDATED on every PVCACHE
 * row of type LABOR whose record id is this rate's LABORCODE. It never touches the revalidate
 * flag, and the standard rate save runs after the cache work.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.labor.LaborCraftRateRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class LaborCraftRate extends psdi.app.labor.LaborCraftRate implements LaborCraftRateRemote
{
    private static final MXLogger mxLogger  = MXLoggerFactory.getLogger("maximo.application.primavera");
	// Primavera log
	private PVLog log = PVLog.getInstance();
		
    public LaborCraftRate(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Update the PVCache table
     * 
     * @throws psdi.util.MXException
     * @throws java.rmi.RemoteException
     */
    public void save()
        throws MXException, RemoteException
    {
    	
        // Initialize the log
        initLog();
    	
    	MXServer msMaximo = MXServer.getMXServer();
        UserInfo infUserInfo = getUserInfo();
        MboRemote pvMbo = null;
        PVCacheSetRemote pvMboSet = null;
        String sPvURL = "";
        boolean clean = false;   
        
        // A missing or blank default organization skips the cache work, and the rate is still
        // saved below.
        if(this.getProfile().getDefaultOrg()!=null && !this.getProfile().getDefaultOrg().trim().equals(""))
        {
        	LaborSetRemote	lsLabor = (LaborSetRemote) msMaximo.getMboSet("LABOR", infUserInfo);
        	
	    		// Get the "Labor" mboset with the where clause for the user logged in
        		lsLabor.setWhere(PVApi.getLaborCriteria( infUserInfo.getPersonId(),this.getProfile().getDefaultOrg()));
        		log.write("LaborCraftRate.save() Labor Select Where: " + lsLabor.getWhere(), 9);

            lsLabor.reset();
            
            if (lsLabor.count() > 0)
            {
	           // Only the first matching labor row supplies the data source.
	           sPvURL = lsLabor.getMbo(0).getString("PVDATASOURCE");
	           
	           // Debug
	           log.write("LaborCraftRate.save() sPvURL: " + sPvURL, 9);	          
	         
	           
	            // Keyed on the rate's labor code, so any rate change touches the same cache rows
	            // as editing the labor record.
	            pvMboSet = (PVCacheSetRemote) msMaximo.getMboSet("PVCACHE", infUserInfo);
              	
	           // Get PV labor record that was just updated if one exists
               pvMboSet.setWhere("pv_url = '" + Conversion.parseSQLString(sPvURL) + "' AND mx_obj_type = 'LABOR' AND mx_rec_id = '" + Conversion.parseSQLString(this.getString("LABORCODE")) + "'");
               pvMboSet.reset();
              
               int j=0;
               pvMbo=null;
               Date theDate = new Date();
               // Each match gets the same timestamp and sets clean; with no match the set is still
               // saved and closed and only the log message is skipped.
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
                   mxLogger.info("Labor " + this.getString("LABORCODE") + " has been updated in the PVCache");
         		   log.write("Labor " + this.getString("LABORCODE") + " has been updated in the PVCache", 9);
               }
	           
            }
            // Closed whether or not any labor rows were found.
            lsLabor.close();
       }else{
           	mxLogger.info("Labor is not updated in the PVCache since the current user has no a default site.");
          	log.write("Labor is not updated in the PVCache since the current user has no a default site.");
       }
        // Runs only after the cache set has been saved; an exception from the cache work ends this
        // call first.
        super.save();
    }

    /**
     * Passes the current user's name to the PVLog instance; a failure is only logged and printed,
     * so save() continues.
     */
    public void initLog()
    {
    	try
    	{
    	    log.setLoginUserName(getUserName());
    	}
    	catch (MXException e)
    	{
    		 mxLogger.error("LaborCraftRate MXException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    	catch (RemoteException e)
    	{
    		 mxLogger.error("LaborCraftRate RemoteException: Could not get the user login infor." + e.getMessage());
    		 e.printStackTrace();
    	}
    }


}
