/*
 * Tool transaction set whose getMboInstance builds PSSPVToolTrans records, so every record it
 * creates uses that class's save, which queues export rows.
 */
package psdi.pssolutions.app.primavera.wptool;

import java.rmi.RemoteException;

import psdi.app.tool.ToolTransSet;
import psdi.app.tool.ToolTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVToolTransSet extends ToolTransSet implements ToolTransSetRemote {

	public PSSPVToolTransSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

    protected Mbo getMboInstance(MboSet ms)
    		throws psdi.util.MXException, java.rmi.RemoteException
    {
    	return new PSSPVToolTrans(ms);
    }

}
