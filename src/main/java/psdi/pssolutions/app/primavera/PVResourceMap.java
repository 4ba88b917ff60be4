package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.BusinessObjectException;

import psdi.pssolutions.app.primavera.dba.TransactionSet;

/**
 * Map for keep pc bean of business obj, primavera id
 * and corresponding xact map
 */
public abstract class PVResourceMap {
	/**
	 * Primavera business object reference
	 */
	protected BusinessObject bo = null;

	/**
	 * Transactions map 
	 */
	protected TransactionSet mapTransSet = new TransactionSet();
	
	/**
	 * PvCacheRec
	 */
	protected PvCacheRec cacheRec = null;
	
	/**
	 * Set the input business object.
	 * <p>
	 * @param inputBo business object.
	 */
	public void setBusinessObject(BusinessObject inputBo) {
		// Pairs one Primavera business object with the map transactions and cache record that
		// receive its Primavera id after export.
		bo = inputBo;
	}
	
	
	/**
	 * Set the corresponding map transaction.
	 * <p>
	 * @param transSet transactionSet
	 */
	public void setMapTrans(TransactionSet transSet) {
		mapTransSet = transSet;
	}
	
	/**
	 * Set the cache rec.
	 * 
	 * @param rec PvCacheRec
	 */
	public void setCacheRec(PvCacheRec rec) {
		cacheRec = rec;
	}
	
	/**
	 * Get Primavera business object.
	 * <p>
	 * @return bo.
	 */
	public BusinessObject getBusinessObject() {
		return bo;
	}
	
	/**
	 * Get the corresponding map transaction.
	 * <p>
	 * @return TransactionSet map transaction.
	 */
	public TransactionSet getMapTransSet() {
		return mapTransSet;
	}
	
	/**
	 * Get the cache rec.
	 * 
	 * @return PvCacheRec
	 */
	public PvCacheRec getCacheRec() {
		return cacheRec;
	}
	
	/**
	 * Get the business object name
	 * <p>
	 * @return string
	 */
	public abstract String getBOName() throws BusinessObjectException;
}
