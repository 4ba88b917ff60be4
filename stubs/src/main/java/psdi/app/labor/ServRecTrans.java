/* Stand-in for the host framework's psdi.app.labor.ServRecTrans: a service receipt transaction record (a plain business object over its table row) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ServRecTrans extends psdi.mbo.Mbo implements ServRecTransRemote
{
	public ServRecTrans(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
