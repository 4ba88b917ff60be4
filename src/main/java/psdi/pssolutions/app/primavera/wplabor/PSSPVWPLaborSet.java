/*
 * Planned-labor set whose getMboInstance returns PSSPVWPLabor objects, so each line held by this
 * set runs that class's status-writing save logic.
 */
package psdi.pssolutions.app.primavera.wplabor;

import java.rmi.RemoteException;

import psdi.app.workorder.WPLaborSet;
import psdi.app.workorder.WPLaborSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PSSPVWPLaborSet extends WPLaborSet implements WPLaborSetRemote {
    public PSSPVWPLaborSet(MboServerInterface msi) throws MXException, RemoteException {
        super(msi);
    }

    protected Mbo getMboInstance(MboSet set) throws MXException, RemoteException {
        return new PSSPVWPLabor(set);
    }
}
