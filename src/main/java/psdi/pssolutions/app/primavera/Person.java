package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.labor.LaborSetRemote;
import psdi.app.person.PersonRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * CLASS NAME: Person
 * <p>
 * This class extends the base product class to mark the primavera cache entries
 * of the person's labor records as updated when the person is saved.
 *
 */

public class Person extends psdi.app.person.Person implements PersonRemote
{

	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	private PVLog log = PVLog.getInstance();

	public Person(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * save
	 * <p>
	 * Set the update time of the cache entries of the person's labor records, then save.
	 * @see psdi.mbo.Mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void save() throws MXException, RemoteException
	{
		initLog();
		MboRemote	oCache 		= null;
		MboRemote 	oLabor  	= null;
		MXServer 	oMXServer 	= MXServer.getMXServer();
		String 		sPvURL 		= null;
		UserInfo	oUserInfo	= getUserInfo();

		PVCacheSetRemote  pvCacheRS;
		Date 			  dUpdated;
		LaborSetRemote 	  lbrRS;
		LaborSet 		  eLbrRS;
		int				  j = 0;
		boolean		  	  bCacheUpdated = false;

		// The cache is only touched when the profile has a default org. Otherwise only a log line
		// is written, and the person is still saved.
		if ((getProfile().getDefaultOrg() != null) && (!getProfile().getDefaultOrg().trim().equals(""))) {

			lbrRS = (LaborSetRemote) oMXServer.getMboSet("LABOR", oUserInfo);
			// The data source URL comes from the first labor record of the logged-in user, not
			// from this person.
			lbrRS.setWhere(PVApi.getLaborCriteria(oUserInfo.getPersonId(),getProfile().getDefaultOrg()));

			log.write("Person.save() Labor Select Where: " + lbrRS.getWhere(), 9);

			lbrRS.reset();

			if (lbrRS.count() > 0) {
	            //get Primavera URL
				sPvURL  = lbrRS.getMbo(0).getString("PVDATASOURCE");

				log.write("Person.save() sPvURL: " + sPvURL, 9);

				int i = 0;

				// Walks this person's labor records until getMbo returns null.
				eLbrRS = (LaborSet)this.getMboSet("LABOR");

				while ((oLabor = eLbrRS.getMbo(i)) != null) {
					pvCacheRS = (PVCacheSetRemote) oMXServer.getMboSet("PVCACHE", oUserInfo);

					// Each value goes through Conversion.parseSQLString before being placed inside
					// the quotes.
					pvCacheRS.setWhere("pv_url = '"
										+ Conversion.parseSQLString(sPvURL)
										+ "' AND mx_obj_type = 'LABOR' AND mx_rec_id = '"
										+ Conversion.parseSQLString(oLabor.getString("LABORCODE"))
										+ "'");

					pvCacheRS.reset();

	                log.write("labor code (" + i + ") for person is : " + oLabor.getString("LABORCODE"));

					//loop through each of the selected cache records and
	                //update each of the cache records
	                j = 0;
					// One timestamp is shared by all cache rows of this labor code.
					dUpdated = new Date();
					while ((oCache = pvCacheRS.getMbo(j)) != null) {
						oCache.setValue("MXUPDATED", dUpdated );
						j++;
						bCacheUpdated = true;
					}

					pvCacheRS.save();

					pvCacheRS.close();

					lbrRS.close();
					i++;
				}

				if (bCacheUpdated)
					{
					mxLogger.info("Person has been updated in the PVCache");
					log.write("Person has been updated in the PVCache", 9);
					}
			}
		} else {
			mxLogger.info("Person is not updated in the PVCache since the current user has no a default site.");
			log.write("Person is not updated in the PVCache since the current user has no a default site.");
		}

		// The cache set is saved separately above, before the person itself.
		super.save();
	}

	/**
	 * initLog Initialize the user name
	 * <p>
	 */
	 public void initLog() {

		try {
			log.setLoginUserName(getUserName());
		} catch (MXException mx) {
			mxLogger.error("Person MXException: Could not get the user login infor." + mx.getMessage());
			mx.printStackTrace();
		} catch (RemoteException re) {
			mxLogger.error("Person RemoteException: Could not get the user login infor." + re.getMessage());
			re.printStackTrace();
		}
	}


}
