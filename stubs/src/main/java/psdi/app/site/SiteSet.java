/* Stand-in for the host framework's psdi.app.site.SiteSet: the set of site records (a plain query over its table) */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SiteSet extends psdi.mbo.MboSet implements SiteSetRemote
{
	public SiteSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Site(ms);
	}
}
