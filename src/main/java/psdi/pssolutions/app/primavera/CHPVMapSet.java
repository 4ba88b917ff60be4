/*
 * Record set whose only override fixes the record class, so each record it creates gets CHPVMap's
 * defaults and save behaviour.
 */
package psdi.pssolutions.app.primavera;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/** 
 * Set of CHPVMap records, which map Maximo fields to
 * Primavera fields.
 */
public class CHPVMapSet extends PVMapSet
	implements psdi.pssolutions.app.primavera.CHPVMapSetRemote{
	private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
	
	boolean initialised = false;
    private PVLog log = PVLog.getInstance();
	
	public CHPVMapSet(MboServerInterface ms)
		throws MXException, java.rmi.RemoteException {
		
		super(ms);
	}
	
	/**
	 * Framework factory for the set's records; returning another class would skip CHPVMap's
	 * required flags and PVMAPID copy.
	 */
	protected Mbo getMboInstance(MboSet ms)
	throws MXException, java.rmi.RemoteException {
	   return new CHPVMap(ms);
	}
}
