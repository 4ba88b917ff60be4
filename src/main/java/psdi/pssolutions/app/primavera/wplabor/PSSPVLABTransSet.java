/*
 * Labor transaction set whose getMboInstance builds PSSPVLABTrans objects, so each record held by
 * this set runs that class's status-writing save logic.
 */
package psdi.pssolutions.app.primavera.wplabor;

import java.rmi.RemoteException;

import psdi.app.labor.LabTransSet;
import psdi.app.labor.LabTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVLABTransSet extends LabTransSet implements LabTransSetRemote {
    public PSSPVLABTransSet(MboServerInterface msi) throws MXException, RemoteException {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
        return new PSSPVLABTrans(set);
    }
}
