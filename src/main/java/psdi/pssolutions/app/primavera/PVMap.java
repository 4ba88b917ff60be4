/*
 * Business object for one mapping row; PVLogic.save reads its MX_FIELD attribute to find which
 * fields are exported.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PVMap extends Mbo implements PVMapRemote

{

	 public PVMap(MboSet ms) throws MXException, RemoteException
	 {
		  super(ms);
	 } 

} // end PVMap
