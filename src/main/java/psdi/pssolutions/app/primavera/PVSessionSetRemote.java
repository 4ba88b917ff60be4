/*
 * Remote view of PVSessionSet exposing its user-filter switch.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

public interface PVSessionSetRemote extends MboSetRemote {
	public void setInitialised(boolean b) throws RemoteException;
}
