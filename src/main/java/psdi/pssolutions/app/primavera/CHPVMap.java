/*
 * Field-mapping record that flags its eight required columns on both add and init. A new row also
 * takes its site from the owner and has MX_MBO set to WORKORDER.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class CHPVMap extends PVMap implements psdi.pssolutions.app.primavera.CHPVMapRemote {

	public CHPVMap(MboSet ms)
		throws MXException, java.rmi.RemoteException {
		super(ms);
	}
	
	private final static String[] requiredFields = { "PVMAPID", "MX_MBO", "MX_FIELD", "PV_OBJECT", "PV_FIELD", "TRANSACTION_TYPE", "MX_TYPE", "PV_TYPE" }; 
	
	public void add() throws MXException, java.rmi.RemoteException {
		super.add();
		setValue("siteid", getOwner().getString("siteid"));
		setValue("mx_mbo", "WORKORDER");
		setFieldFlag(requiredFields, 8L, true);
	}
  
	public void init() throws MXException {
		super.init();
		setFieldFlag(requiredFields, 8L, true);
	}
  
	public void save() throws MXException, java.rmi.RemoteException {
		// PVMAPID is copied into PVMAP_ID before every save, so both columns hold the same value
		// once saved.
		setValue("PVMAP_ID", getString("PVMAPID"));
		super.save();
	}
}
