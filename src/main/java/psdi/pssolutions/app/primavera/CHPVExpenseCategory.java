package psdi.pssolutions.app.primavera;

import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.client.bo.object.ExpenseCategory;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Links a Maximo expense number to a Primavera expense category id, keeping the pairing in the
 * PVResource cache and in the PVCACHE table.
 */
public class CHPVExpenseCategory {
    private static final MXLogger mxLogger = MXLoggerFactory
	    .getLogger("maximo.application.primavera");

    private boolean isSynchronised = false;

    private MXSession session = null;

    private SyncFields map = null;

    private int pvVersion = -1;

    public String pvRsrc_id = "";

    public String mxExpNum = null;

    public String mxDescription = null;

    public CHPVExpenseCategory(MXSession ui, int pvVer) {
	session = ui;
	pvVersion = pvVer;
    }

    public CHPVExpenseCategory(int pvVer) {
	pvVersion = pvVer;
    }

    public void constructPVExpenseCategory(PVLog log, DBABuildRI pvri,
	    PVResource pvr, PVCacheSetRemote cacheSet,
	    PVCacheSetRemote cacheRecSet, MXSession ui, Boolean fromSync,
	    boolean checkCache, HashMap prim_ids,
	    CHPVExpenseCategoryMapSet expCatMapSet) throws RemoteException,
	    MXException {

	log.write("constructPVExpenseCategory: Starting... ",
		9);

	ExpenseCategory primaveraExpCat = new ExpenseCategory(pvri.getSession());

	String retCode = "";
	String retPvId = null;

	// Check if the Expense Category has already been located.
	CHPVExpenseCategory pvexpenseCategory = (CHPVExpenseCategory) pvr
		.getExpenseCategoryCache().get(getId());
	// A cached entry counts unless its id is empty. An entry with a null id is already queued for
	// creation; an entry with an empty id is looked up again.
	if (pvexpenseCategory != null && !"".equals(pvexpenseCategory.getPvId())) {
	    log.write(
		    "constructPVExpenseCategory() Located Expense Category in the PVResource Cache. Calendar:"
			    + pvexpenseCategory, 9);
	    return;
	}

	pvri.initTransactions();
	pvri.stopAtFirstError(true);

	// can a match be made in the cache table

	if (!checkCache)
	    retPvId = checkExistingInCache(cacheSet, pvri.getPvUrl(), pvri
		    .getPvDBName(), log);

	if (null != retPvId) {

	    this.setPVIds("", retPvId);

	    pvr.getExpenseCategoryCache().put(getId(), this);
	    return;

	}
	try {

	    // Check to see if the expense category exist in primavera
	    // If it exist, no need to create one.

	    pvRsrc_id = (String) prim_ids.get(mxExpNum);

	    // A name missing from prim_ids means Primavera has no such category. A new ExpenseCategory
	    // named after the expense number is queued in expCatMapSet with a cache record that has no
	    // Primavera id yet.
	    if (pvRsrc_id == null || pvRsrc_id.equals("")) // Expense category doesn't
							    // exist in
	    // Primavera.
	    {

		// add new record to cache...
		CHPVExpenseCategoryMap mbo = new CHPVExpenseCategoryMap();

		primaveraExpCat.setName(mxExpNum);
		mbo.setBusinessObject(primaveraExpCat);
		PvCacheRec pvCacheRecord = new PvCacheRec();

		pvCacheRecord.mxObjType = "EXPENSE";
		pvCacheRecord.pvTable = "EXPENSE";
		pvCacheRecord.mxDescription = mxDescription;

		pvCacheRecord.mxRecId = getId();
		pvCacheRecord.pvRec_id = pvRsrc_id;
		pvCacheRecord.pvUrl = pvri.getPvUrl();

		// Stored as "url@dbname". checkExistingInCache splits on "@" and compares the second part
		// with the database name, so "srv" and "DB1" give "srv@DB1" and match "DB1".
		pvCacheRecord.psspvprimdbname = pvri.getPvUrl() + "@"
			+ pvri.getPvDBName();

		mbo.setCacheRec(pvCacheRecord);

		expCatMapSet.add(mbo);

		pvr.getExpenseCategoryCache().put(getId(), this);

		return;
	    }

	} catch (BusinessObjectException e) {
	    // After this exception no cache record is written, as no Primavera id is known.
	    log.error("GeneralError",
		    "PVCalendar.constructPVCalendar():\n" + e.getMessage());
	    e.printStackTrace();
	    return;
	}

	// put expense category in cache
	PvCacheRec pvCacheRecord = new PvCacheRec();

	pvCacheRecord.mxObjType = "EXPENSE";
	pvCacheRecord.pvTable = "EXPENSE";
	pvCacheRecord.mxDescription = mxDescription;

	pvCacheRecord.mxRecId = getId();
	pvCacheRecord.pvRec_id = pvRsrc_id;
	pvCacheRecord.pvUrl = pvri.getPvUrl();

	pvCacheRecord.psspvprimdbname = pvri.getPvUrl() + "@"
		+ pvri.getPvDBName();

	pvCacheRecord.insert(log, cacheSet);

	this.setPVIds("", pvRsrc_id);
	pvr.getExpenseCategoryCache().put(getId(), this);
    }

    /**
     * Updates the Primavera identifier with the value passed in.
     * 
     * @param rsrc_id
     */
    public void setPVIds(String expCatCode, String rsrc_id) {
	pvRsrc_id = rsrc_id;
    }

    /**
     * Returns the unique identifier string for the expense category.
     * 
     * @return the Maximo expense number
     */
    public String getId() {
	return mxExpNum;
    }

    public String getPvId() {
	return pvRsrc_id;
    }

    /**
     * Sets the Maximo expense number.
     * 
     * @param sParams
     */
    public void initialise(PVLog log, String sParams) {

	mxExpNum = sParams;

    }

    /**
     * Returns PV_REC_ID from the first cache row whose URL, object type EXPENSE, Maximo record id
     * and database name all match. Returns null when no row matches.
     */
    private String checkExistingInCache(PVCacheSetRemote thisPVCacheSet,
	    String pvUrl, String dbName, PVLog log) throws RemoteException,
	    MXException {

	PVCacheRemote pvCacheRemote = null;
	MboRemote mboRemote = null;

	int counter = 0;
	String localPvUrl = null;
	String localMxObjType = null;
	String localMxRecId = null;
	String cacheName = null;
	String localPvDb = null;
	String localPvRecId = null;

	// getMbo returns null past the last row, which ends the scan.
	while (null != (mboRemote = thisPVCacheSet.getMbo(counter))) {
	    pvCacheRemote = (PVCacheRemote) mboRemote;

	    switch (0) {

	    default:
		localPvUrl = pvCacheRemote.getString("PV_URL");

		localMxObjType = pvCacheRemote.getString("MX_OBJ_TYPE");

		localMxRecId = pvCacheRemote.getString("MX_REC_ID");

		cacheName = pvCacheRemote.getString("PSSPVPRIMDBNAME");

		String[] tokens = cacheName.split("@");

		localPvDb = tokens[1];

		if (!localPvUrl.equals(pvUrl))
		    ;
		else if (!localMxObjType.equals("EXPENSE")) {
		}

		else if (!localMxRecId.equals(getId()))
		    ;
		else if (!localPvDb.equals(dbName))
		    ;
		else
		    return pvCacheRemote.getString("PV_REC_ID");
	    }

	    counter++;
	}
	return null;
    }

}
