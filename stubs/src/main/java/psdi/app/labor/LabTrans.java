/* Stand-in for the host framework's psdi.app.labor.LabTrans: a labor transaction record (a plain business object over its table row) */
package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class LabTrans extends psdi.mbo.Mbo implements LabTransRemote
{
	public LabTrans(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
}
