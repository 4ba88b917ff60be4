/* Stand-in for the host framework's psdi.app.pm.PMRemote: remote view of a preventive-maintenance record. */
package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PMRemote extends MboRemote
{
	MboSetRemote calcWork(boolean withHierarchy, int leadTime) throws MXException, RemoteException;
}
