/*
 * Project record that fills its defaults from its owner on add. On init it makes the five update
 * flags read-only for a stored record whose UPDATEOPTION is 1 or 2. Any other record not pending
 * save gets them editable.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.AppService;
import psdi.util.MXException;

public class CHPVProject extends Mbo implements
		psdi.pssolutions.app.primavera.CHPVProjectRemote {

	/**
	 * These fields are flagged read-only together, depending on the update option.
	 */
	private final static String[] readOnlyForUpdateOption = {
		"UPDATEDESCRIPTION","UPDATEDETAILS","UPDATEPROGRESS","UPDATECOST","UPDATELOGIC"
	};
	
	public CHPVProject(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}
	
	public void init() throws MXException {
		super.init();
		try {
			// Records already pending save are not re-flagged, so edits in progress keep their
			// current flags.
			if ( !toBeSaved() ) {
				// Example: a stored project with UPDATEOPTION 2 gets the five flags read-only,
				// while a new one with the same option stays editable because toBeAdded is true.
				if ( (toBeAdded() == false) && (getInt("UPDATEOPTION") == 2 || getInt("UPDATEOPTION") == 1) ) {
					setFieldFlag( readOnlyForUpdateOption, READONLY, true );
				} else {
					setFieldFlag( readOnlyForUpdateOption, READONLY, false );
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void add() throws MXException, java.rmi.RemoteException {
		try {
			super.add();
			
			// PLANNEDSTART and CREATEDATE both take this server date rather than the client clock.
			Date date2 = ((AppService) getMboServer()).getMXServer().getDate();
			
			// The owner is used without a null check, so add expects the project to be created
			// under a parent holding all the copied columns.
			MboRemote parent = getOwner();
			setValue("OBS", parent.getString("PV_OBS_NAME"), 11L);
			setValue("EPS", parent.getString("PV_WBS_NAME"), 11L);
			setValue("ADDBY", getUserName());
			setValue("HASLD", 0);
			setValue("GROUPNAME", parent.getString("GROUPNAME"), 11L);
			setValue("PVWOTOACT", parent.getString("PVWOTOACT"), 11L);
			setValue("PSSPVIMPORTLOGIC", parent.getString("PSSPVIMPORTLOGIC"), 11L);
			setValue("PVIMPNEWACT", parent.getString("PVIMPNEWACT"), 11L);
			setValue("PVCHILDWHERE", parent.getString("PVCHILDWHERE"), 11L);
			setValue("EXCLHIERARCHY", parent.getString("EXCLHIERARCHY"), 11L);
			setValue("PVNEWACTID", parent.getString("PVNEWACTID"), 11L);
			setValue("COSTMETHOD", parent.getString("COSTMETHOD"), 11L);
			setValue("LABORDETAIL", parent.getString("LABORDETAIL"), 11L);
			setValue("PLANNEDSTART", date2, 11L);
			setValue("CREATEDATE", date2);
			setValue("SITEID", parent.getString("SITEID"));
			setValue("PVCALCFROMACT", parent.getString("PVCALCFROMACT"), 11L);
			setValue("PSSPVPRIMDBNAME", parent.getString("PSSPVPRIMDBNAME"), 11L);

			// A new project always starts with the update flags editable, whatever UPDATEOPTION
			// holds.
			setFieldFlag( readOnlyForUpdateOption, READONLY, false );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
