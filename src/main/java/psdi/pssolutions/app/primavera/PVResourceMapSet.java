package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.network.NetworkException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.dba.TransactionSet;

/**
 * Keeps the map for Primavera business object and Maximo relative map
 * transactions.  
 */
public abstract class PVResourceMapSet {

	/**
	 * Define batch number for Primavera export/update
	 */
	protected static final int PRIMAVERA_BATCH_COUNT = 512;
	
	/**
	 * Set of map.
	 */
	protected Vector rsrcMapSet = new Vector();
	
	/**
	 * Add PVResourceMap to set.
	 * <p>
	 * @param rsrcmap PVResourceMap 
	 */
	public void add(PVResourceMap rsrcmap) {
		// Keeps the business objects of its maps and exports them to Primavera in batches, then
		// writes the returned ids back.
		rsrcMapSet.add(rsrcmap);
	}
	
	/**
	 * Get PVResourceMap from set.
	 * <p>
	 * @param idx int
	 */
	public PVResourceMap get(int idx) {
		return (PVResourceMap) rsrcMapSet.get(idx);
	}
	
	
	/**
	 * Fetch all of the recourse bos.
	 * <p>
	 * @return resources
	 */
	public Vector getAllResource() {
		Vector resources = new Vector();
		
		PVResourceMap rsrcMap = null;
		BusinessObject bo = null;
		// get the recourse bo
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			rsrcMap = (PVResourceMap) it.next();
			
			bo = rsrcMap.getBusinessObject();
			if (bo != null) 
				resources.add(bo);
		}
		
		
		return resources;

	}
	
	/**
	 * Shall primavera export process proceed?
	 * <p>
	 * @return boolean Depends.
	 */
	public boolean needExport() {
		
		Vector bos = getAllResource();
		// True when at least one map holds a business object. Maps with a null object do not
		// count.
		if (bos.size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Get all of the cache record.
	 * <p>
	 * @return Vector of cache records.
	 */
	public Vector getCacheRecs() {
		Vector recs = new Vector();
		
		PvCacheRec rec = null;
		PVResourceMap resMap = null;
		
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			resMap = (PVResourceMap) it.next();
			if (resMap != null) {
				rec = resMap.getCacheRec();
				if (rec != null)
					recs.add(rec);
			}
		}
		
		return recs;
	}
	
	/**
	 * Sync cache/resource map ids from primavera.
	 * <p>
	 * @param map HashMap
	 * @throws BusinessObjectException Exception
	 */
	protected void syncResourceMap(HashMap map) throws BusinessObjectException {
		PVResourceMap rsrcMap = null;
		String strShortName = null;
		ObjectId pvId = null;
		PvCacheRec cacheRec = null;
		TransactionSet mapTransSet = null;
		
		// Each map whose name has an id in map gets that id: every transaction selects by it and
		// the cache record takes it as pvRec_id. Maps with a null name or no entry are left as
		// they are.
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			rsrcMap = (PVResourceMap) it.next();
			
			strShortName = rsrcMap.getBOName();
			mapTransSet = rsrcMap.getMapTransSet();
			cacheRec = rsrcMap.getCacheRec();
			
			if (strShortName != null) {
				pvId  = (ObjectId) map.get(strShortName);
				if (pvId != null) {
					Transaction transaction = null;
					for (int i = 0; mapTransSet != null && i < mapTransSet.size(); i++) {
						transaction = (Transaction) mapTransSet.get(i);
						transaction.selectUsingPvId(pvId.toString());
					}
					
					if (cacheRec != null) {
						cacheRec.pvRec_id = pvId.toString();
					}
				}
			}
		}
	}
	
	/**
	 * Push the resource into primavera base.
	 * <p>
	 * @param aSession Primavera session
	 * @throws BusinessObjectException Exception
	 * @throws ServerException Primavera Exception
	 * @throws NetworkException Primavera Exception
	 */
	public HashMap export2Primavera(Session aSession) throws BusinessObjectException, ServerException, NetworkException {
		
		PVResourceMap rsrcMap = null;
		String strShortName = null;
		
		/**
		 * The resource map
		 */
		HashMap map = new HashMap();
		
		// get the recourse bo
		Vector resources = new Vector();
		Vector retObjects = new Vector();
		
		int count = 0;
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			rsrcMap = (PVResourceMap) it.next();
			resources.add(rsrcMap.getBusinessObject());
			
			// Flushes after every 512th map (count + 1 a multiple of 512). For example, 1100 maps
			// give inserts of 512, 512, then 76 below.
			if (((count + 1) % PRIMAVERA_BATCH_COUNT) == 0) {
				ObjectId ids[] = insert(aSession, resources.toArray());
				for (int i = 0; ids != null && i < ids.length; i++) {
					retObjects.add(ids[i]);
				}
				resources.clear();
			}
			count++;
		}
		
		// Inserts the remainder. This call is made even when nothing remains, e.g. with exactly
		// 512 maps.
		ObjectId ids[] = insert(aSession, resources.toArray());
		for (int i = 0; ids != null && i < ids.length; i++) {
			retObjects.add(ids[i]);
		}
		
		// create the link between resource and transactions
		ObjectId pvId = null;
		// Ids are matched to maps by position, so insert must return one id per object in input
		// order. If fewer come back, retObjects.get throws.
		int i = 0;
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			rsrcMap = (PVResourceMap) it.next();
			
			strShortName = rsrcMap.getBOName();
			pvId = (ObjectId) retObjects.get(i);
			if (strShortName != null)
				map.put(strShortName, pvId);
			
			i++;
		}
		
		// sync resource map
		syncResourceMap(map);
		
		return map;
	}
	
	/**
	 * Insert to primavera
	 * 
	 * @param aSession
	 * @param objs
	 * @return ObjectId[]
	 */
	public abstract ObjectId[] insert(Session aSession, Object [] objs) throws BusinessObjectException, ServerException, NetworkException;
	
	/**
	 * Pre process the accounts data.
	 * <p>
	 * @param manager Primavera global object manager.
	 * @return HashMap Resources map.
	 * @throws BusinessObjectException Exception
	 * @throws ServerException Exception
	 * @throws NetworkException Exception
	 */
	public abstract HashMap fetchAllResourceInPrimavera(GlobalObjectManager manager) throws BusinessObjectException, ServerException, NetworkException;
	
	/**
	 * Fetch all of the relative map records.
	 * <p>
	 * @return TransactionSet of map transactions.
	 */
	public TransactionSet getMapTransSet() {
		
		// Builds a new set holding every map's transactions, in map order.
		TransactionSet mapTranSet = new TransactionSet();
		PVResourceMap resMap = null;
		
		for (Iterator it = rsrcMapSet.iterator(); it.hasNext();) {
			resMap = (PVResourceMap) it.next();
			if (resMap != null) {
				mapTranSet.addAll(resMap.getMapTransSet());
			}
		}
		
		return mapTranSet;
	}

}
