/*
 * Labor set whose rows are the extended Labor, so saving labor loaded through it runs the
 * Primavera cache and revalidate-flag logic.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.app.labor.LaborSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * LaborSet
 * This class overrides getMboInstance to return a Labor object
 */
public class LaborSet extends psdi.app.labor.LaborSet
	implements LaborSetRemote
{
    boolean initialised = false;    
    public LaborSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Each row instance is the subclass, which is what brings in its overriding save().
     */
    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new Labor(ms);
    }    
}
