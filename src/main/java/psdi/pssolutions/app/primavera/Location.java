package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.app.labor.LaborSetRemote;
import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * <p>
 * Title: Location
 * </p>
 * <p>
 * Description: Overrides Location class by adding method to update Location
 * record in the PV Cache table.
 * </p>
 * 
 */

public class Location extends psdi.app.location.Location implements LocationRemote {
	
	static private final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	private PVLog log = PVLog.getInstance();

	/**
	 * Overrides constructor but simply calls super
	 */
	public Location(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Overrides save() in parent class. Invoked when changes are to be
	 * persisted in the database. Checks to see if worksite prefix value has
	 * changed, and if so there is a change to the PVCache to be made.
	 * Initiates superclass save upon completion of checking and adjusting of
	 * PVCache
	 */
	public void save() throws MXException, RemoteException {

		initLog();
		String sDashSeparator = "-";
		MboRemote dbaMbo = null;
		PVCacheSetRemote dbaMboSet = null;
		
		// Get a handle to the mxe server object
		MXServer server = MXServer.getMXServer();

		// Get the user information object
		UserInfo info = getUserInfo();
		
		boolean updatePvReference = false;
		
		// The cache update runs only when the user's profile has a non-blank default org.
		// Otherwise it is skipped with a log line, and the location is still saved below.
		if ( !(getProfile().getDefaultOrg() == null || getProfile().getDefaultOrg().trim().equals("")) ){ 

			// Get a handle on the Labor MboSet
			// Get handle to the mboset from the server 
			LaborSetRemote laborSet = (LaborSetRemote) server.getMboSet("LABOR", info);

			// Set up query string to get the data source
			String sWhere = PVApi.getLaborCriteria(info.getPersonId(), getProfile().getDefaultOrg());

			// Query the database 
			laborSet.setWhere(sWhere);
			log.write("Location.save() Labor Select Where: " + laborSet.getWhere(), 9);
			laborSet.reset();

			// Get the old prefix
			String sOldRawPrefix = getMboInitialValue("PSSPVWORKLOCPREFIX").toString();
			String sOldPrefix = Conversion.parseSQLString(sOldRawPrefix);
			// Get the new prefix
			String sNewPrefix = getString("PSSPVWORKLOCPREFIX");
			
			// The cache is touched only when the user has at least one labor record and the old
			// prefix is non-empty. The first labor record supplies the data source URL.
			if ( laborSet.count() > 0 && null != sOldPrefix && !sOldPrefix.equals("") ) {
				MboRemote mbo = laborSet.getMbo(0);
				String sPvURL = mbo.getString("PVDATASOURCE");
				log.write("Location.save() sPvURL: " + sPvURL, 9);

				// Get a handle to the PVCache MBOSet
				dbaMboSet = (PVCacheSetRemote) server.getMboSet("PVCACHE", info);
				/*
				 * Selects the LABOR cache records of this data source whose
				 * MX_REC_ID is the old prefix, a dash and an existing craft
				 */
		        String sSQLWhere = "pv_url = '" + Conversion.parseSQLString(sPvURL) + "'" +
	                            		" AND mx_obj_type = 'LABOR'" +
	                            		" AND SUBSTR(mx_rec_id, 0, " + (sOldRawPrefix.length() + 1) +
										") = '" + sOldPrefix + sDashSeparator + "'" +
	    								" AND (SUBSTR(mx_rec_id, " + (sOldRawPrefix.length() + 2) +
	    								",length(mx_rec_id))" + 
	    								" IN (SELECT distinct craft FROM craft))";
	        // With old prefix "AB", the first three characters of MX_REC_ID must be "AB-", and the
	        // text from position 4 onward must be an existing craft code.
	        dbaMboSet.setWhere(sSQLWhere);
	        dbaMboSet.reset();

            Date dtUpdateDate = new Date();
            int i = 0;
            // Walks the set until getMbo returns null past the last record. Every matched row gets
            // the same update time.
            while ( (dbaMbo = dbaMboSet.getMbo(i)) != null )
            {
            	// Mark the record as updated
            	dbaMbo.setValue("MXUPDATED", dtUpdateDate);
            	// Get the record id
            	String sRecId = dbaMbo.getString("MX_REC_ID");
            	// Replace the old prefix with the new prefix
            	sRecId = sRecId.replaceFirst(Pattern.quote(sOldRawPrefix), Matcher.quoteReplacement(sNewPrefix));
            	// Store this in the database
				dbaMbo.setValue("MX_REC_ID", sRecId);

                i++;
                // This flag only drives the log lines below.
                updatePvReference = true;
	        }

	        dbaMboSet.save();
	        dbaMboSet.close();

	        // Close the mboset
	        laborSet.close();

	        if ( updatePvReference ){
	        	mxLogger.info("Location has been updated in the PVCache");
	        	log.write("Location has been updated in the PVCache", 9);
	        }
	        } else {
	        	laborSet.close();
	        }
	        
		}else {	
			mxLogger.info("Location is not updated in the PVCache since the current user has no a default site.");
        	log.write("Location is not updated in the PVCache since the current user has no a default site.");			
		}
		
        //call super
        super.save();
	}
	
	/**
	 * Failures to read the user name are logged and swallowed, so save() carries on without a user
	 * name on the log.
	 */
	public void initLog()
    {
		try {
			log.setLoginUserName(getUserName());
		}
		catch (MXException e) {
	         mxLogger.error("Location MXException: Could not get the user login infor." + e.getMessage());
	         e.printStackTrace();
		}
		catch (RemoteException e1) {
	         mxLogger.error("Location RemoteException: Could not get the user login infor." + e1.getMessage());
	         e1.printStackTrace();
		}	
    }
}
