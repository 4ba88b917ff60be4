/*
 * MboSet for PVCache records. The framework calls getMboInstance to build each member, and this
 * class always returns a new PVCache bound to this set.
 */
package psdi.pssolutions.app.primavera;

public class PVCacheSet extends psdi.mbo.MboSet implements PVCacheSetRemote
{

        boolean initialised = false;
        
		public PVCacheSet(psdi.mbo.MboServerInterface ms)
		throws psdi.util.MXException, java.rmi.RemoteException
		{
			super(ms);
		}
        
		protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms)
		throws psdi.util.MXException, java.rmi.RemoteException
		{
			PVCache iip =  new PVCache(ms);
			return iip;
		}
}
