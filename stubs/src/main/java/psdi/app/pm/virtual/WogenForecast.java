/* Stand-in for the host framework's psdi.app.pm.virtual.WogenForecast: one forecast work order of a PM (non-persistent). */
package psdi.app.pm.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WogenForecast extends Mbo
{
	public WogenForecast(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
