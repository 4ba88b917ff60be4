/* Stand-in for the host framework's psdi.app.site.Organization: a organization record (a plain business object over its table row) */
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class Organization extends psdi.mbo.Mbo implements OrganizationRemote
{
	public Organization(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
