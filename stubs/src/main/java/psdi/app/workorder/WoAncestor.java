/* Stand-in for the host framework's psdi.app.workorder.WoAncestor: a work-order ancestor record (a plain business object over its table row) */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WoAncestor extends psdi.mbo.Mbo implements WoAncestorRemote
{
	public WoAncestor(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
