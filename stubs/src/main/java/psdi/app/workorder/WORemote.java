/* Stand-in for the host framework's psdi.app.workorder.WORemote: remote view of a work order. */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface WORemote extends MboRemote
{
	boolean hasChildren() throws MXException, RemoteException;
}
