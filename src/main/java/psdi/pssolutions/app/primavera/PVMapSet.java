/*
 * Set of mapping rows that creates PVMap instances; PVLogic.save queries it by object name, site
 * and transaction type and walks its rows. oldAppendToWhere and initLog work as in PVLogicSet:
 * they build a per-user filter on the first call and set the log's user name before writing.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVMapSet extends MboSet implements PVMapSetRemote {
	private final static MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	boolean initialised = false;
	/**
	 * Shared with other sets when the global log is on.
	 */
	private PVLog log = PVLog.getInstance();

	public PVMapSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException  {
		super(ms); 
	} 

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PVMap(ms);
	}
		
	public String oldAppendToWhere() {
		initLog();
		String where = new String();
		String appWhere = null;
		// The filter is built once per set; later calls return the superclass clause plus a space.
		if ( initialised == false ){
			initialised = true;
			try {
				MXServer mxServer = MXServer.getMXServer();
				UserInfo ui = mxServer.getSystemUserInfo();
			    ui = this.getUserInfo();
				String userName = ui.getLoginUserName();
				
				where = " mx_username='" + Conversion.parseSQLString( userName ) + "'";
			} catch (Exception e) {
				// The filter stays empty if the user name cannot be read.
				log.write("PVMapSet.appendToWhere() ERROR: where=" + where, 1);
				mxLogger.error("PVMapSet.appendToWhere() ERROR: where=" + where);
				e.printStackTrace();
			}
		}
		try {
			log.write("PVMapSet.appendToWhere() TRACE: where=" + super.appendToWhere() + " " + where, 9);
			mxLogger.info("PVMapSet.appendToWhere() TRACE: where = " + super.appendToWhere() + " " + where );
			appWhere = super.appendToWhere() + " " + where;
		} catch (RemoteException e) {
			// Unlike PVLogicSet, failures here go only to the stack trace, not to mxLogger, and
			// the method then returns null.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		} 
		return appWhere;
	}

	public void initLog(){
		try {
			// Has to come before logging, since PVLog drops writes without a user name.
			this.log.setLoginUserName(this.getUserName());
		} catch (MXException e) {
			mxLogger.error(new StringBuffer().append("PVMapSet MXException: Could not get the user login infor.").append(e.getMessage()).toString());
			e.printStackTrace();
		} catch (RemoteException e) {
			mxLogger.error(new StringBuffer().append("PVMapSet RemoteException: Could not get the user login infor.").append(e.getMessage()).toString());
			e.printStackTrace();
		}		
	}

}  // end class PVMapSet
