/*
 * Row type for the work order status-tracking records managed by WOPVSTATUSSet.
 */
package psdi.pssolutions.app.primavera.wopvstatus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class WOPVSTATUS extends Mbo
	implements WOPVSTATUSRemote
{

	public WOPVSTATUS(MboSet ms)
		throws MXException, RemoteException
	{
		super(ms);
	}
}
