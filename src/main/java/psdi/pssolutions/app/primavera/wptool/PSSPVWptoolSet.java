/*
 * Work plan tool set whose getMboInstance builds PSSPVWptool records, so each record it creates
 * queues export rows through that class's save.
 */
package psdi.pssolutions.app.primavera.wptool;

import java.rmi.RemoteException;

import psdi.app.workorder.WPToolSet;
import psdi.app.workorder.WPToolSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVWptoolSet extends WPToolSet implements WPToolSetRemote {

	public PSSPVWptoolSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
    protected Mbo getMboInstance(MboSet ms)
    	throws psdi.util.MXException, java.rmi.RemoteException
	    {
	    	return new PSSPVWptool(ms);
	    }

}
