/*
 * Project set that creates CHPVProject records and narrows its query. appendToWhere keeps the
 * inherited clause and adds a filter on who added each project and on its Primavera database. That
 * filter comes from the login user's LABOR row and security groups. initLog runs first so the
 * shared PVLog carries the user's name.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class CHPVProjectSet extends MboSet
	implements psdi.pssolutions.app.primavera.CHPVProjectSetRemote {
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");

	/**
	 * While false, appendToWhere rebuilds the group filter; this class only ever assigns it false.
	 */
	public boolean initialised = false;
    private PVLog log = PVLog.getInstance();

	public CHPVProjectSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException {
		super(ms);
		initialised = false;
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException {
		return new CHPVProject(ms);
	}

	public void initLog()
    {
        try
        {
            log.setLoginUserName(this.getUserName());
        }
		catch(MXException e)
		{
			mxLogger.error("CHPVProjectSet MXException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
		}
        catch(RemoteException e)
        {
			mxLogger.error("CHPVProjectSet RemoteException: Could not get the user login infor." + e.getMessage());
			e.printStackTrace();
        }
    }


	public String appendToWhere() {
		initLog();
		String where = null;
        String addbyWhere = new String();
		if(!this.initialised)
		{
			try 
			{
                // Restrict to projects added by users sharing a security group with the login user, in the same Primavera database
                String loginUserName = getUserInfo().getLoginUserName();
                MboSetRemote labor = MXServer.getMXServer().getMboSet("LABOR", getUserInfo());
                labor.setWhere("laborcode = '" + Conversion.parseSQLString(loginUserName) + "'");
                // With no LABOR row for the login user, addbyWhere stays empty and only the
                // inherited clause applies.
                if (labor.getMbo(0) != null)
                {
                    String primDbName = labor.getMbo(0).getString("PSSPVPRIMDBNAME");
                    String dataSource = labor.getMbo(0).getString("PVDATASOURCE");

                    // The subquery yields every user sharing at least one security group with the
                    // login user, the user included.
                    String groupWhere = " (select userid from groupuser where groupname in (select groupname from groupuser where userid = '" + Conversion.parseSQLString(loginUserName) + "'))";
                    MboSetRemote laborIn = MXServer.getMXServer().getMboSet("LABOR", getUserInfo());
                    laborIn.setWhere("laborcode in " + groupWhere);
                    // Example: data source srv and database PM give psspvprimdbname = 'srv@PM',
                    // the same url@db form used in cache records. The filter is added only if at
                    // least one such user has a LABOR row.
                    if (laborIn.count() > 0)
                        addbyWhere = " addby in " +  groupWhere + " and psspvprimdbname = '" + Conversion.parseSQLString(dataSource + "@" + primDbName) + "'";
                    laborIn.close();
                }
                labor.close();
			} 
			catch (Exception e) 
			{
				// After a failure addbyWhere keeps whatever it held, normally empty, so the query
				// falls back to the inherited clause.
				log.write("PVSessionSet.appendToWhere() ERROR: where=" + addbyWhere, 1 );
				mxLogger.error("PVSessionSet.appendToWhere() ERROR: where=" + addbyWhere);
				e.printStackTrace();
			}
		}
		// If the inherited clause throws, where stays null and null is returned.
		try {
			where = super.appendToWhere() + " " + addbyWhere;
		} catch ( RemoteException e ) {
			mxLogger.error(e);
			e.printStackTrace();
		} catch (MXException e) {
			mxLogger.error(e);
			e.printStackTrace();
		}
		return(where);
	}
	
}
