/* Stand-in for the host framework's psdi.app.site.Site: a site record (a plain business object over its table row) */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Site extends psdi.mbo.Mbo implements SiteRemote
{
	public Site(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
