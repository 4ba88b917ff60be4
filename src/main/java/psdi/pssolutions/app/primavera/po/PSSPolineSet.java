package psdi.pssolutions.app.primavera.po;

import java.rmi.RemoteException;

import psdi.app.po.POLineSet;
import psdi.app.po.POLineSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PO Line Set
 */
public class PSSPolineSet extends POLineSet implements POLineSetRemote
{
	/**
	 * Construct PO Line Set
	 * 
	 * @param ms MboServerInterface
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PSSPolineSet(MboServerInterface ms) throws MXException, RemoteException { super(ms); }
	
	/**
	 * Get Mbo Instance
	 * 
	 * @param ms MboSet
	 * @return Mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{ return new PSSPoline(ms); }
}
