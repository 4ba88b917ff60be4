package psdi.pssolutions.app.primavera.pr;

import java.rmi.RemoteException;

import psdi.app.pr.PRLineSet;
import psdi.app.pr.PRLineSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PR Line Set
 */
public class CHPSSPrlineSet extends PRLineSet implements PRLineSetRemote
{
	/**
	 * Construct PR Line Set
	 * 
	 * @param msi
	 * @throws MXException
	 * @throws RemoteException
	 */
	public CHPSSPrlineSet(MboServerInterface msi) throws MXException, RemoteException { super(msi); }
	
	/**
	 * Get Mbo Instance
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{ return new CHPSSPrline(ms); }
}
