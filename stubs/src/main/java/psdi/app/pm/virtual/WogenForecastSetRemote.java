/* Stand-in for the host framework's psdi.app.pm.virtual.WogenForecastSetRemote: remote view of a PM work forecast. */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface WogenForecastSetRemote extends MboSetRemote
{
	void dispose() throws MXException, RemoteException;
}
