/* Stand-in for the host framework's psdi.app.workorder.WOSetRemote: remote view of a set of work orders. */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WOSetRemote extends MboSetRemote
{
	String getCompleteWhere() throws MXException, RemoteException;
}
