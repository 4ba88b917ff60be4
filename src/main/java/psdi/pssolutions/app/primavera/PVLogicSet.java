/*
 * Set of link rows that creates PVLogic instances and, on validate, rejects duplicate links before
 * the standard validation runs. oldAppendToWhere builds a filter on mx_username for the current
 * login and logs through PVLog, after initLog has set the log's user name.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PVLogicSet extends MboSet implements PVLogicSetRemote {
	private final static MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	boolean initialised = false;
	/**
	 * Comes from PVLog.getInstance, so with the global log it is the same object that every set
	 * and caller share.
	 */
	private PVLog log = PVLog.getInstance();

	public PVLogicSet(MboServerInterface ms) throws MXException, java.rmi.RemoteException  {
		super(ms); 
	} 

	public void validate() throws MXException, RemoteException {
        ArrayList al = new ArrayList();

        PVLogicRemote logic = null;
		for (int i=0; i<this.count(); i++){

			logic = (PVLogicRemote)this.getMbo(i); 
			// Deleted rows are left out, so marking one of two duplicates for deletion lets
			// validation pass.
			if ( !logic.toBeDeleted() ){ 
	            // The key joins predecessor id, successor id and link type with hyphens: 10, 20
	            // and FS give 10-20-FS, and a second non-deleted row with the same three values
	            // throws duplicated_logic naming them.
	            String logicKey = logic.getString("MX_PRED_ID") + "-" + logic.getString("MX_SUCC_ID") + "-"+logic.getString("PV_LINKTYPE");
	
	            if (al.contains(logicKey)){
					throw new MXApplicationException("primavera_logic", "duplicated_logic", new String[] {logic.getString("MX_PRED_ID"), logic.getString("MX_SUCC_ID"), logic.getString("PV_LINKTYPE") } ) ;
	            } else {
	            	al.add(logicKey);
	            }
			}

        }
        al.clear();
    	super.validate();
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PVLogic(ms);
	}
		
	public String oldAppendToWhere() {
		initLog();
		String where = new String();
		String appWhere = null;
		// Only the first call builds the user filter; on later calls where stays empty, so they
		// return the superclass clause plus a trailing space.
		if ( initialised == false ){
			initialised = true;
			try {
				MXServer mxServer = MXServer.getMXServer();
				UserInfo ui = mxServer.getSystemUserInfo();
			    ui = this.getUserInfo();
				String userName = ui.getLoginUserName();
				
				where = " mx_username='" + Conversion.parseSQLString( userName ) + "'";
			} catch (Exception e) {
				// On failure the filter stays empty and the method goes on with the superclass
				// clause alone.
				log.write("PVLogicSet.appendToWhere() ERROR: where=" + where, 1);
				mxLogger.error("PVLogicSet.appendToWhere() ERROR: where=" + where);
				e.printStackTrace();
			}
		}
		try {
			log.write("PVLogicSet.appendToWhere() TRACE: where=" + super.appendToWhere() + " " + where, 9);
			mxLogger.info("PVLogicSet.appendToWhere() TRACE: where = " + super.appendToWhere() + " " + where );
			appWhere = super.appendToWhere() + " " + where;
		} catch (RemoteException e) {
			mxLogger.error(e);
			e.printStackTrace();
		} catch (MXException e) {
			mxLogger.error(e);
			e.printStackTrace();
		} 
		// Null if the superclass clause could not be read.
		return appWhere;
	}

	public void initLog(){
		try {
			// PVLog drops writes that have no user name, so this runs before any logging here; on
			// a shared log it replaces the name for every holder.
			this.log.setLoginUserName(this.getUserName());
		} catch (MXException e) {
			mxLogger.error(new StringBuffer().append("PVLogicSet MXException: Could not get the user login infor.").append(e.getMessage()).toString());
			e.printStackTrace();
		} catch (RemoteException e) {
			mxLogger.error(new StringBuffer().append("PVLogicSet RemoteException: Could not get the user login infor.").append(e.getMessage()).toString());
			e.printStackTrace();
		}		
	}

}  // end class PVLogicSet
