/* Stand-in for the host framework's psdi.app.po.POLine: a purchase order line record (a plain business object over its table row) */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class POLine extends psdi.mbo.Mbo implements POLineRemote
{
	public POLine(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
