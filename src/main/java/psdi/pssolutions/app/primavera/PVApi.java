/*
 * Moves work order, PM forecast, resource and calendar data between Maximo and Primavera, and
 * reads Primavera schedules, WBS progress and relationships back into Maximo. Each export method
 * builds a WOTree or PMTree from the given records and hands this object to the tree. It then
 * fills the per-run cache tables (labor, tools, transactions, PO and PR lines, costs, logic,
 * locations, PV ids) through buildResourceHashTable and the setAncestorCache overloads, and lets
 * the tree export and batch-export through a DBABuildRI. Each import method queues one Primavera
 * select transaction on the DBABuildRI, executes it, and walks the rows by column position to
 * update WORKORDER, PVSESSION or PVLOGIC. The caches are instance fields shared across calls, so
 * they must be filled before a tree reads them back through the getters.
 */
package psdi.pssolutions.app.primavera;

import com.primavera.ServerException;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.network.NetworkException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import psdi.app.calendar.CalendarSetRemote;
import psdi.app.craft.CraftSetRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.pm.PMRemote;
import psdi.app.pm.virtual.WogenForecastSetRemote;
import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.TransactionMapSet;
import psdi.pssolutions.app.primavera.dba.TransactionSet;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

import psdi.app.workorder.WOSetRemote;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.server.MXServer;
import java.sql.SQLException;
import psdi.app.workorder.WORemote;
import psdi.app.site.SiteSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.server.MXServerRemote;
import psdi.util.CommonUtil;
import java.util.Calendar;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSet;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import javax.swing.tree.DefaultMutableTreeNode;
import psdi.server.DBManager;
import psdi.app.workorder.WOSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSetRemote;

/**
 * Each instance carries its cache tables from one call to the next, and the export methods pass
 * this object to the trees through setPVAPI, so one export run should work through a single
 * instance from cache building to batch export.
 */
public class PVApi {

    private static final MXLogger mxLogger;
    /**
     * Filled by setAncestorCache(String, ...): the key is "ancestor&siteid" and the value is a
     * Vector of the WOANCESTOR rows for that ancestor and site, in hierarchy-level order.
     * clearAncestorCache replaces it with an empty table.
     */
    public Hashtable woancestorList;
    /**
     * Keyed by work order number, or by job plan number on the PM path. Each value is a Vector of
     * 7-slot Vectors: laborcode, craft, orgid, quantity, labor hours, owner number and the cached
     * Primavera resource id or "". setResourceCacheBySql fills only the first six slots.
     */
    public Hashtable wpLaborList;
    /**
     * Keyed by REFWO. Each row Vector holds laborcode, regular hours, refwo, orgid and the cached
     * Primavera id or "". setResourceCacheBySql stores only laborcode, hours and refwo.
     */
    public Hashtable labTransList;
    /**
     * Keyed by owner number (work order or job plan). Each row Vector holds itemnum, item
     * quantity, hours and the owner number.
     */
    public Hashtable wpToolList;
    /**
     * Keyed by REFWO. Each row Vector holds itemnum, tool quantity, tool hours, tool rate and
     * refwo.
     */
    public Hashtable toolTransList;
    /**
     * Keyed by REFWO. setResourceCache stores ponum, line number, order quantity, unit cost, line
     * cost, description, refwo, vendor delivery date and required delivery date; the SQL loader
     * stops after refwo.
     */
    public Hashtable polineList;
    /**
     * Keyed by root work order. Each row Vector holds root, predecessor, successor, link type, lag
     * as a Double, predecessor type and successor type. It holds PVLOGIC rows plus finish-to-start
     * links derived from task sequences for parents that have no PVLOGIC rows.
     */
    public Hashtable logicList;
    //cache of laborcode --> PV cache value pairs
    public Hashtable pvCacheList;  // Caches PV ids (key=mx_rec_id and value=pv_rec_id)
    /**
     * ORGID mapped to the Integer value of PSSPVWORKLOC, filled by buildOrgHashTable at the start
     * of exportWOSet.
     */
    public Hashtable orgList;
    /**
     * Key "LOCATION-ORGID-SITEID", value the PSSPVWORKLOCPREFIX of that location. Only locations
     * named in PSSPVRESLOCATION of the cached work orders are loaded, and only when the prefix is
     * not null.
     */
    public Hashtable locList;
    /**
     * Work order number mapped to its WORKORDER mbo, loaded by setLocAndCache and emptied by
     * clearWOCache at the end of exportWOSet.
     */
    public Hashtable woList;
    /**
     * MX_OBJ_TYPE mapped to PV_REC_ID for the ACTIVITYCODE rows of PVCACHE, filled by
     * buildActivityCodeTable.
     */
    public Hashtable activityCodeList;
    /**
     * Work order number mapped to an 11-slot Vector: the number itself, then ESTLABHRS,
     * ESTLABCOST, ESTMATCOST, ESTTOOLCOST, ESTSERVCOST, ACTLABHRS, ACTLABCOST, ACTMATCOST,
     * ACTTOOLCOST and ACTSERVCOST as Doubles.
     */
    public Hashtable costList;
    /**
     * Work order numbers collected by setAncestorCache(String, ...) for the site key being
     * processed. setAncestorCache(Hashtable, ...) creates a fresh Vector for each key, and
     * setLocAndCache(UserInfo, ...) reads it in batches.
     */
    private Vector tempWoVec;
    /**
     * Keyed by REFWO. Each row uses the same slot layout as polineList, with PRNUM and PRLINENUM
     * in slots 0 and 1.
     */
    public Hashtable prlineList;
    /**
     * Three Primavera expense category ids: slot 0 for materials, slot 1 for tools and slot 2 for
     * services. A slot stays "" when no category of that name was found.
     */
    private Vector expenseCategory;
    /**
     * Work order number mapped to a Vector of ten cost strings taken from PVSESSION before an
     * update. Their order matches slots 1 to 10 of costList.
     */
    public Hashtable prevCostList;
    /**
     * EXP_SUM session rows of the project being updated, opened through MXServer rather than the
     * caller's session. They are saved only at the end of updatePVWoProject, after the batch
     * export succeeded.
     */
    private PVSessionSetRemote pvSetForUpd;
    /**
     * Primavera id of the MAXLABOR resource. The export and update methods refresh it before
     * building trees; it is null when the lookup found no row.
     */
    private String maxLabor;
    private Hashtable deletedCost; //stores a map keyed by parentId containing a collection of work order numbers to be deleted.

    static {
        mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    }

    /**
     * Only six tables are created here. The per-tree resource tables stay null until
     * buildResourceHashTable or clearResourceCache replaces them, costList and prlineList until
     * buildResourceHashTable does, and tempWoVec until setAncestorCache(Hashtable, ...). Getters
     * called before then return null.
     */
    public PVApi() {
        woancestorList = new Hashtable();
        pvCacheList = new Hashtable();
        orgList = new Hashtable();
        locList = new Hashtable();
        woList = new Hashtable();
        activityCodeList = new Hashtable();
    }

    /**
     * Pushes calendars, labor and craft, and tools into Primavera as resources and records their
     * ids in PVCACHE. Each of the three stages runs in the same order: load what Primavera already
     * has, let each cached object queue itself in a map set, batch-export, copy the returned ids
     * back onto the objects, run the map set's transactions, then insert the confirmed cache
     * records. It returns false after a rollback if a stage's transactions fail, and on any caught
     * exception.
     */
    public boolean exportCacheResources(final PVLog log, final int userId, 
            final PVResource resource, final DBABuildRI dba, final MXSession sess,
            final PVCacheSetRemote pvCacheSet, final PVCacheSetRemote cacheSetForUpd) {
        PVCacheSetRemote existingCacheSet = null;
        LaborSetRemote labSet = null;
        LaborSetRemote validateLaborSet = null;
        CraftSetRemote craftSet = null;
        ToolItemSetRemote toolSet = null;
        PVCalendar pvcal = null;
        CalendarSetRemote calSet = null;
        String mv = "";
        // This flag starts true and flips to false as soon as any matching PVCACHE row exists, so
        // it is true only for an empty cache. It is passed as emptyPVCache to canBeWhollySkipped
        // and to every construct call.
        boolean doesCacheContainInformation = true;
        boolean hasLaborToValidate = false;
        try {
            log.write("PVApi.exportCacheResources() START...",1);
            //Create and populate compare list of primavera cache details
            existingCacheSet = (PVCacheSetRemote) sess.getMboSet("PVCACHE");
            // Only CALENDAR, ROLES and RSRC rows for this Primavera URL, excluding CRAFT entries,
            // count as existing cache content for the emptiness test.
            existingCacheSet.setWhere(
                "pv_url='" + 
                Conversion.parseSQLString(dba.getPvUrl()) + 
                "'" + 
                " and MX_OBJ_TYPE != 'CRAFT' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
            existingCacheSet.reset();
            if (existingCacheSet.count() > 0) {
                doesCacheContainInformation = false;
            }
            //Labor records flagged for cache validation
            validateLaborSet = (LaborSetRemote) sess.getMboSet("LABOR");
            validateLaborSet.setWhere("pvdatasource='"+ 
                                      Conversion.parseSQLString(dba.getPvUrl()) + 
                                       "'" + 
                                       " and PSSPVCACHEVALIDATE=1");
            validateLaborSet.reset();
            if(validateLaborSet.count() > 0) {
                hasLaborToValidate = true;
            }            
            //Create a mboSet of Labor 's for the processing of primavera caching i.e. create primavera resources.  Note: only care about ACTIVE resources.                
            labSet = (LaborSetRemote) sess.getMboSet("LABOR");
            // Only ACTIVE labor is handed to initialiseCraftLaborCache, so inactive labor never
            // becomes a Primavera resource here.
            labSet.setWhere("status='ACTIVE'");
            labSet.reset();
            //Create the mboSets of Crafts, Tools and Calendars for the processing of primavera caching
            craftSet = (CraftSetRemote) sess.getMboSet("CRAFT");
            toolSet = (ToolItemSetRemote) sess.getMboSet("TOOLITEM");
            calSet = (CalendarSetRemote) sess.getMboSet("CALENDAR");
            LocationSetRemote locSet = (LocationSetRemote) sess.getMboSet("LOCATIONS");
            locSet.setWhere("PSSPVWORKLOCPREFIX IS NOT NULL");
            locSet.reset();
            OrganizationSetRemote orgSet = (OrganizationSetRemote) sess.getMboSet("ORGANIZATION");
            // The full pass runs unless canBeWhollySkipped finds a non-empty cache, no flagged
            // labor, no updated cache rows and no overdue validations.
            if(!canBeWhollySkipped(log,sess,dba,doesCacheContainInformation,hasLaborToValidate)) {
                // One PVMAP set is shared by all three stages. Each stage re-filters it with
                // setWhere and reset on its object type before handing it to the construct calls.
                MboSetRemote mboSetWholePVMap = sess.getMboSet("PVMAP");
                /*
                            ***** Calendars*********************** 
                            Construct a PVCalendar for each cached calendar.
                             */
                log.write("PVApi.exportCacheResources(): Cached calendar START...",3);
                // The same frqDays value that canBeWhollySkipped compares against MXVALIDATED, in
                // days, is passed to every construct call below.
                int frqDays = PVProperties.frqDays;
                if (!PVProperties.bExportCalendar) {
                    log.write("PVApi.exportCacheResources(): Skip! Because mxe.primavera.exportcalendars is set 'N'.",3);
                } else {
                    log.write("PVApi.exportCacheResources(): initialize Calendar cache start...",3);
                    // initialiseCalendarCache fills the resource's calendar cache from calSet; the
                    // loop below walks that cache.
                    resource.initialiseCalendarCache(log, calSet);
                    log.write("PVApi.exportCacheResources(): initialize Calendar cache end",3);
                    
                    mboSetWholePVMap.setWhere(
                        "transaction_type = 'EXPORT' AND pv_object = 'Calendar' AND mx_mbo = 'CALENDAR'");
                    mboSetWholePVMap.reset();
                    log.write("PVApi.exportCacheResources(): Calendar records in PVMap: " + mboSetWholePVMap.count(),3);
                    
                    // pmap holds the calendars Primavera already has. constructPVCalendar compares
                    // against it and queues anything to export in pvCalMapSet, so the export
                    // happens once as a batch instead of per calendar.
                    PVCalendarMapSet pvCalMapSet = new PVCalendarMapSet();
                    HashMap pmap = pvCalMapSet.fetchAllResourceInPrimavera(dba.getGlobalObjectManager());
                    for (Enumeration calElem = resource.getCalendarCache().elements();            calElem.hasMoreElements();) {
                        pvcal = (PVCalendar) calElem.nextElement();
                        log.write("PVApi.exportCacheResources(): Cached calendar " +                                  pvcal,9);
                        pvcal.constructPVCalendar(log,dba,resource, pvCacheSet, 
                                                  cacheSetForUpd, sess, new Boolean(false), 
                                                  doesCacheContainInformation, frqDays,
                                                  pmap, pvCalMapSet, mboSetWholePVMap);
                    }
                    //---Do IdMapping------
                    if(pvCalMapSet.needExport()) {
                        // The batch export, id mapping and transactions run only when at least one
                        // calendar was queued.
                        log.write("PVApi.exportCacheResources(): Batch export calendars start...",3);
                        // export2Primavera returns a map from Maximo id to new Primavera id.
                        // Calendars whose id is missing from the map keep the ids they already
                        // had.
                        HashMap m = pvCalMapSet.export2Primavera(dba.getSession());
                        log.write("PVApi.exportCacheResources(): Batch export calendars end.",3);
                        //assign primavera ids' to calendars
                        for (Enumeration calElem = resource.getCalendarCache().elements();              calElem.hasMoreElements();) {
                            pvcal = (PVCalendar) calElem.nextElement();
                            String smxid = pvcal.getId();
                            if(smxid != null && m.containsKey(smxid))             {   
                                String sPVId = m.get(smxid).toString();
                                // For calendars the Primavera id goes into the second argument of
                                // setPVIds.
                                pvcal.setPVIds("", sPVId);               
                            }
                        }
                        m.clear();
                        //---end of IdMapping------
                        
                        dba.initTransactions();
                        //Try to save all the DB transactions.
                        //Do not wish to send any to the wrong place!
                        dba.stopAtFirstError(true);
                        // The map set's transactions store the id pairs. With stop-at-first-error
                        // set, the first failure ends the batch, and rollback undoes the builder's
                        // work before false is returned.
                        dba.setTransactionSet(pvCalMapSet.getMapTransSet());
                        if (dba.getTransactionSet() != null) {
                            if (!dba.execTransactions()) {
                                //If any execution of the transactions fails, then stop the whole process.
                                log.error("GeneralError",
                                    dba.getFirstTransactionWithException().toString());
                                dba.rollback();
                                return false;
                            }
                        }
                        // Cache records are inserted only after the id-mapping transactions
                        // succeeded, so PVCACHE never receives calendars whose mapping failed.
                        Vector c = pvCalMapSet.getCacheRecs();
                        log.write("PVApi.exportCacheResources(): Insert calendar records into PVCache. Count: " +                                  c.size(),3);
                        if(c != null) {
                            for (int i = 0; i < c.size(); i++) {
                                PvCacheRec pvrec = (PvCacheRec)c.get(i);
                                pvrec.insert(log,pvCacheSet);
                            }
                        }
                    }        
                    pmap.clear();
                }
                log.write("PVApi.exportCacheResources(): Cached calendar end.",3);
                                        
                log.write("PVApi.exportCacheResources(): initialize Labor/Craft cache start...",3);
                // initialiseCraftLaborCache fills the labor cache from the ACTIVE labor set, and
                // initialiseToolCache the tool cache from TOOLITEM. The loops below walk these
                // caches.
                resource.initialiseCraftLaborCache(log, labSet);
                log.write("PVApi.exportCacheResources(): initialize Labor/Craft cache end",3);
                log.write("PVApi.exportCacheResources(): initialize Tool cache start...",3);
                resource.initialiseToolCache(log,toolSet);
                log.write("PVApi.exportCacheResources(): initialize Tool cache end",3);
                /*
                          ******************* Now we create a General Labor Parent resource *************
                        */
                HashMap rateMap = new HashMap();
                // The MAXLABOR pool is looked up or created in Primavera first, because its id is
                // set as parent on every labor resource exported below.
                PVLabor pvParent = new PVLabor(sess, userId);
                pvParent.initialise(log, "MAXLABOR", "RESOURCE POOL", false);
                pvParent.setIsCraft(false); //this Parent labor is not a craft             
                //create a master labor resource if its primavera id is missing
                String sPvLaborParentId =
                    pvParent.getAndConditionallyPopulatePvResource(log, dba, resource,
                                                                   pvCacheSet,
                                                                   cacheSetForUpd, rateMap,
                                                                   sess,
                                                                   new Boolean(false), 
                                                                   doesCacheContainInformation,
                                                                   frqDays);
                log.write("PVApi.exportCacheResources(): GOT iPvLaborParentId=" +                          sPvLaborParentId,9);
                                        
                //---Do IdMapping------
                mboSetWholePVMap.setWhere(
                    "transaction_type = 'EXPORT' AND pv_object = 'Resource' AND mx_mbo = 'LABOR'");
                mboSetWholePVMap.reset();
                log.write("PVApi.exportCacheResources(): Labor records in PVMap: " + mboSetWholePVMap.count(),3);
                PVLaborMapSet pvLaborMapSet = new PVLaborMapSet();
                // pmap now holds the Primavera resources that already exist, for comparison in
                // constructPVLabor.
                HashMap pmap = pvLaborMapSet.fetchAllResourceInPrimavera(dba.getGlobalObjectManager());

                //Ensure the Labor cache is populated
                for (Enumeration labElement = resource.getLaborCache().elements();   labElement.hasMoreElements();) {
                    PVLabor pvlab = (PVLabor)labElement.nextElement();
                    // With excludeLaborResource on, only craft entries (mxIsCraft "Y") are
                    // constructed. Otherwise every labor cache entry is constructed.
                    if((dba.excludeLaborResource() && pvlab.mxIsCraft.equals("Y"))||(!dba.excludeLaborResource()))
                    {
                        //assuming this is the "General Labor" for primavera, set it in the instance for all records
                        pvlab.setPVIds(mv, sPvLaborParentId, "");
                        pvlab.constructPVLabor(log,dba,resource, pvCacheSet, 
                                               cacheSetForUpd, rateMap, 
                                               sess, 
                                               new Boolean(false), 
                                               doesCacheContainInformation, 
                                               frqDays,
                                               pmap, pvLaborMapSet, 
                                               mboSetWholePVMap);
                        log.write("PVApi.exportCacheResources(): Cached Labor: " + pvlab,9);
                    }
                }        
                //---Do IdMapping------
                if(pvLaborMapSet.needExport()) {
                    log.write("PVApi.exportCacheResources(): Batch export Labor start...",3);
                    HashMap m = pvLaborMapSet.export2Primavera(dba.getSession());
                    log.write("PVApi.exportCacheResources(): Batch export Labor end.",3);
                    for (Enumeration laborElem = resource.getLaborCache().elements();              laborElem.hasMoreElements();) {
                        PVLabor l = (PVLabor) laborElem.nextElement();
                        String smxid = l.getId();
                        if(smxid != null && m.containsKey(smxid))             {   
                            String sPVId = m.get(smxid).toString();
                            l.setPVIds(sPVId);               
                        }
                        // Every cached labor is marked as having its rate inserted, whether or not
                        // its id appeared in the export result.
                        l.setRateHasBeenInserted(true);//because it's been inserted into Primavera!!
                    }
                    m.clear();
                    //---end of IdMapping------
                        
                    dba.initTransactions();
                    //Try to save all the DB transactions.
                    //Do not wish to send any to the wrong place!
                    dba.stopAtFirstError(true);
                    dba.setTransactionSet(pvLaborMapSet.getMapTransSet());
                    if (dba.getTransactionSet() != null) {
                        if (!dba.execTransactions()) {
                            //If any execution of the transactions fails, then stop the whole process.
                            log.error("GeneralError",
                                dba.getFirstTransactionWithException().toString());
                            dba.rollback();
                            return false;
                        }
                    }
                    Vector c = pvLaborMapSet.getCacheRecs();
                    log.write("PVApi.exportCacheResources(): Insert labor records into PVCache. Count: " +                                  c.size(),3);
                    if(c != null) {
                        for (int i = 0; i < c.size(); i++) {
                            ((PvCacheRec)c.get(i)).insert(log,pvCacheSet);
                        }
                    }
                }
                pmap.clear();
                /*
                           ******************* Now we create a General Tool Parent resource *************
                           We mirror the logic used for labor */
                String sPvToolParentId;
                // The MAXTOOL pool is set up the same way, and its id becomes the parent of every
                // tool before constructPVTool runs.
                PVTool pvToolParent = new PVTool(sess, userId);
                pvToolParent.initialise(log, "MAXTOOL", "RESOURCE POOL");
                sPvToolParentId =
                        pvToolParent.getAndConditionallyPopulatePvResource(log, dba, resource,
                                                                                                                        pvCacheSet,
                                                                                                                        cacheSetForUpd,
                                                                                                                        sess,
                                                                                                                        new Boolean(false),
                                                                                                                        doesCacheContainInformation,
                                                                                                                        frqDays);
                     
                pvToolParent.setPVIds("",sPvToolParentId);
                //---Do IdMapping------
                mboSetWholePVMap.setWhere(
                    "transaction_type = 'EXPORT' AND pv_object = 'Resource' AND mx_mbo = 'TOOLITEM'");
                mboSetWholePVMap.reset();
                log.write("PVApi.exportCacheResources(): Tool records in PVMap: " + mboSetWholePVMap.count(),3);
                PVToolMapSet pvToolMapSet = new PVToolMapSet();
                HashMap tmap = pvToolMapSet.fetchAllResourceInPrimavera(dba.getGlobalObjectManager());
                //Ensure the Tool cache is populated
                for (Enumeration toolElem = resource.getToolCache().elements();
                     toolElem.hasMoreElements();) {
                    // Each cached tool gets the MAXTOOL id as parent and is constructed against
                    // tmap, the tools already in Primavera.
                    PVTool pvtool = (PVTool) toolElem.nextElement();
                    //the tool parent resource id is set in the instance for all records
                    pvtool.setPVIds(sPvToolParentId, "");                    
                    //CREATE THE CACHE
                    pvtool.constructPVTool(log,dba,resource, pvCacheSet, 
                                           cacheSetForUpd, sess, 
                                           new Boolean(false), 
                                           doesCacheContainInformation, 
                                           frqDays,
                                           tmap, pvToolMapSet, 
                                           mboSetWholePVMap);
                    log.write("PVApi.exportCacheResources(): Cached Tool: " +                                  pvtool,9);
                }
                //---Do IdMapping------
                if(pvToolMapSet.needExport()) {
                    log.write("PVApi.exportCacheResources(): Batch export Tool start...",3);
                    HashMap m = pvToolMapSet.export2Primavera(dba.getSession());
                    log.write("PVApi.exportCacheResources(): Batch export Tool end.",3);
                    for (Enumeration toolElem = resource.getToolCache().elements();              toolElem.hasMoreElements();) {
                        PVTool t = (PVTool) toolElem.nextElement();
                        String smxid = t.getId();
                        if(smxid != null && m.containsKey(smxid))             {   
                            String sPVId = m.get(smxid).toString();
                            t.setPVIds(sPVId);               
                        }
                    }
                    m.clear();
                    //---end of IdMapping------
                    
                    dba.initTransactions();
                    //Try to save all the DB transactions.
                    //Do not wish to send any to the wrong place!
                    dba.stopAtFirstError(true);
                    dba.setTransactionSet(pvToolMapSet.getMapTransSet());
                    if (dba.getTransactionSet() != null) {
                        if (!dba.execTransactions()) {
                            //If any execution of the transactions fails, then stop the whole process.
                            log.error("GeneralError",
                                dba.getFirstTransactionWithException().toString());
                            dba.rollback();
                            return false;
                        }
                    }
                    Vector c = pvToolMapSet.getCacheRecs();
                    log.write("PVApi.exportCacheResources(): Insert tool records into PVCache. Count: " +                                  c.size(),3);
                    if(c != null) {
                        for (int i = 0; i < c.size(); i++) {
                            ((PvCacheRec)c.get(i)).insert(log,pvCacheSet);
                        }
                    }
                }
                tmap.clear(); 
                // This runs only after all three stages succeeded, because a failed stage returned
                // false earlier and left the flags set.
                if(hasLaborToValidate) {
                    List<String> laborList = new ArrayList<String>();
                    MboRemote mbo = null;
                    // Each flagged labor row is reset to 0 and its code kept. The set is saved
                    // once, then closed before the cache lookups.
                    for(int it=0; (mbo = validateLaborSet.getMbo(it)) != null; ++it) {
                        mbo.setValue("PSSPVCACHEVALIDATE","0");
                        laborList.add(mbo.getString("LABORCODE"));
                    }
                    validateLaborSet.save(); 
                    validateLaborSet.close();
                    Iterator<String> laborItst = laborList.iterator();
                    PVCacheSetRemote validateCacheSet = (PVCacheSetRemote) sess.getMboSet("PVCACHE");
                    while(laborItst.hasNext()) 
                    {
                        // For each reset labor code, the LABOR cache row for this URL has
                        // MXUPDATED cleared. Only the first matching row is changed, and each one
                        // is saved and committed separately.
                        validateCacheSet.setWhere(
                            "pv_url='" + 
                            Conversion.parseSQLString(dba.getPvUrl()) + 
                                "' AND mx_obj_type = 'LABOR' AND mx_rec_id = '" +
                                Conversion.parseSQLString(laborItst.next()) + "'");
                        validateCacheSet.reset();
                        if(validateCacheSet.count() > 0) {
                            validateCacheSet.getMbo(0).setValueNull("MXUPDATED");
                            validateCacheSet.save();
                            validateCacheSet.commit();
                        }
                    }
                    validateCacheSet.close();
                }
            } else {
                log.write("PVApi.exportCacheResources(): PVCache validation is wholly skipped!!",1);
            }
            log.write("PVApi.exportCacheResources() END.",1);
            return true;
        }catch(MXException mxe)
        {
            // Every caught failure is logged and turned into false. The catch blocks do not roll
            // back, so work done by earlier stages stays in place.
            mxe.printStackTrace();
            log.error("GeneralError",
            "Failed to read Labor MboSet\n" + mxe.toString());
            return false;
        }catch(RemoteException re)
        {
            re.printStackTrace();
            log.error("GeneralError",
            "Failed to read Labor MboSet\n" + re.toString());
            return false;
        }
        catch (BusinessObjectException boe) {
            log.error("GeneralError",
                "Failed to export resources.\n" + boe.toString());
            boe.printStackTrace();
            return false;
        } catch (ServerException se) {
            log.error("GeneralError",
                "Failed to export resources.\n" + se.toString());
            se.printStackTrace();
            return false;
        } catch (NetworkException ne) {
            log.error("GeneralError",
                "Failed to export resources.\n" + ne.toString());
            ne.printStackTrace();
            return false;
        }
    }

    //Exports the forecast work orders of each PM in the given set to Primavera.
    //If for any reason it fails to build the Primavera equivalent structure, an error is sent to the log and the method exits returning False.
    public boolean exportPMWoSet(PVLog log, int key, int exportMode, 
                                 PVResource resource,
                                 DBABuildRI dba, MXSession sess, 
                                 PVSessionSetRemote pvSessionSet, 
                                 Vector pmWoSet, 
                                 PVCacheSetRemote pvCacheSet, 
                                 PVCacheSetRemote cacheSetForUpd) {
        // The method stops at the first PM whose hierarchy has an inactive member, or whose tree
        // fails to build or export, and returns false. PMs handled before it stay exported.
        PMRemote pm = null;
        MboSetRemote forecastSet = null;
        WogenForecastSetRemote wogenSet = null;
        WOTreeNode rootNode = null;
        PMTree pmTree = null;
        MboRemote pmMbo = null;
        String pmNum = "";
        String pmDescp = "";
        int leadTime = -1;
        Date importDate = null;
        int setIndex;
        try {
            // An empty vector skips the loop and returns true without doing any work.
            int rootCount = pmWoSet.size();
            UserInfo wOptions = pvSessionSet.getUserInfo();
            if (rootCount > 0) {
                for (setIndex = 0; setIndex < rootCount; setIndex++) {
                    pm = (PMRemote) pmWoSet.elementAt(setIndex);                  
                    // checkPM reads the whole HIERARCHY set of the PM. Any non-ACTIVE member ends
                    // the entire call, not just this PM.
                    if (!checkPM(pm)) {
                        log.write("PVPMActions.exportWoSet() " +
                                          "PM in the hierarchy is not active!",1);
                        return false;
                    }
                    pmNum = pm.getString("PMNUM");
                    pmDescp = pm.getString("DESCRIPTION");
                    leadTime = pm.getInt("LEADTIME");
                    // calcWork(true, leadTime) generates the forecast work orders for the PM's
                    // lead time. A null result is logged with the PM number, and the PM is
                    // skipped.
                    forecastSet = pm.calcWork(true, leadTime);
                    if(forecastSet == null) 
                    {
                        log.info("PVPMActions.exportWoSet(1)", pmNum);
                    } else
                    {
                        log.write("PVPMActions.export() TRACE: Forecast leadtime=" +
                                            leadTime + " for PM:" + pmNum + 
                                            " contains total num Workorders = " +
                                            forecastSet.count(),9);

                        // The forecast rows are narrowed to this PM's number, and the first one
                        // becomes the root node of the tree.
                        forecastSet.setWhere("pmnum = '" + 
                                             Conversion.parseSQLString(pmNum) + 
                                             "'");
                        forecastSet.moveFirst();
                        pmMbo = forecastSet.getMbo();
                        if (pmMbo != null) {
                            log.write("PVPMActions.export() TRACE: Exporting Hierarchy PM Master =" +
                                                pmNum + ": " + pmDescp,9);
                            importDate = new Date();
                            // Build the root node of the hierarchy
                            rootNode = new WOTreeNode(key);
                            rootNode.initialise(log, dba, pmMbo, 0, resource, pvCacheSet,
                                                cacheSetForUpd, true);
                            rootNode.setNodeAsRoot();
                            rootNode.setParentNode(rootNode);
                            rootNode.setRootNode(rootNode);
                            rootNode.setCreatedDate(importDate);
                            log.write("PVPMActions.exportWoSet() exporting WoRoot: \r\n" +
                                            rootNode,9);
                            //Workout the Level and build the children structure
                            pmTree = new PMTree(log, rootNode, forecastSet, dba, key);
                            if(pmTree != null) 
                            {
                               rootNode.setPMTree(pmTree);
                            }
                            pmTree.setPVAPI(this);        
                            if (!pmTree.build(sess, resource, pvCacheSet, 
                                              cacheSetForUpd, true)) {
                                return false;
                            }
                            //create the required cost and logic hashtables
                            //before the orders get
                            //exported
                            buildResourceHashTable(pmTree, wOptions, false, 
                                                   dba.getPvUrl(), log, 
                                                   dba.getSiteid(), 
                                                   dba.excludeLaborResource(),
                                                   dba.excludePOConstraints());
                            // buildResourceHashTable, called just above with isWorkOrder false,
                            // reads JPNUM from each node and so loads the job-plan labor and tool
                            // caches. transMapSet and updTransMapSet are filled by exportTree and
                            // consumed by batchExport.
                            TransactionMapSet transMapSet =
                                new TransactionMapSet(); //a list of Primavera and max ids.
                            TransactionSet updTransMapSet = new TransactionSet();

                            // getResParentId runs again for every PM and looks up or creates the
                            // MAXCRAFT, MAXLABOR and MAXTOOL pools before the tree is exported.
                            if (!pmTree.exportTree(sess, exportMode, 
                                                                            pvSessionSet, 
                                                                            forecastSet, 
                                                                            transMapSet, 
                                                                            updTransMapSet, 
                                                                            getResParentId(log, key, sess, resource, dba, pvCacheSet, cacheSetForUpd))) {
                                return false;
                            }
                            if (!pmTree.batchExport(pvSessionSet, transMapSet, 
                                                    updTransMapSet)) {
                                return false;
                            }
                            //remove from memory the wogen set that has been exported  
                            wogenSet = (WogenForecastSetRemote)forecastSet;
                            wogenSet.dispose();
                        } else {
                            log.write("PVPMActions.export() TRACE: Failed to generate forecast for PM =" +                                                  pmNum + ": " + pmDescp,1);
                        }
                    }
                }
            }

        } catch (MXException mxe) {
            mxLogger.error("PVPMActions.pvExportWo() Failed to get WorkOrder Mbo");
            mxLogger.error(mxe.toString());
            log.write("PVPMActions.pvExportWo() Failed to get WorkOrder Mbo",
                                                                  1);
            log.write(mxe.toString(),1);
            // Only MX failures are added to log.errors, together with their group, key and
            // parameters. Remote failures are only written to the log.
            log.errors.add(new PVMessage(mxe.getErrorGroup(), 
                                         mxe.getErrorKey(), mxe.getParameters()));
            return false;
        }catch(RemoteException re)
        {
            mxLogger.error("PVPMActions.pvExportWo() Failed to get WorkOrder Mbo");
            mxLogger.error(re.toString());
            log.write("PVPMActions.pvExportWo() Failed to get WorkOrder Mbo",
                                                                  1);
            log.write(re.toString(),1);
            return false;

        }
        return true;
    }        

    /**
     * Returns true when every row of the PM's HIERARCHY set has status ACTIVE, which includes an
     * empty set.
     */
    private boolean checkPM(PMRemote pm) throws RemoteException, MXException {
        MboSetRemote mboSetRemote = ((MboRemote) pm).getMboSet("HIERARCHY");
        MboRemote hierarchyMbo = null;
        for (int i = 0; (hierarchyMbo = mboSetRemote.getMbo(i)) != null; i++) {
            String pmHierarchyStatus = hierarchyMbo.getString("STATUS");
            if (!"ACTIVE".equals(pmHierarchyStatus)) {
                return false;
            }
        }
        return true;
    }



    /**
     * Builds one WOTree from all work orders in woSet. The first work order becomes the tree and
     * every later one is grafted on with buildSubTree, then the tree is exported once with all
     * project names. It returns false when building or export fails and after MX or remote
     * exceptions, and true otherwise, including when every work order was skipped as a duplicate.
     */
    public boolean exportWOSet(PVLog log, int optTLHLevel, boolean useSyncFields, String pvProjId, PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, Vector woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean)
    {
        WOTree woTree = null;
        Date statusDate = new Date();
        boolean treeAlreadyCreated = false;
        SyncFields syncFields = null;
        MboSetRemote symbolMap = null;
        MboSetRemote stepMap = null;
        Vector projectNames = new Vector();
        Vector projectDescs = new Vector();
        String projectName = null;
        String projectDesc = null;
        try
        {
            // A second PVSESSION set is used only for the duplicate-project check, so the caller's
            // pvSessionBean is not re-filtered here.
            PVSessionSetRemote pvSessionBean2 = (PVSessionSetRemote)sesionBean.getMboSet("PVSESSION");
            log.write("PVApi.exportWoSet() Preparing to use _woSetBean count=" + woSet.size(), 1);
            syncFields = new SyncFields(log);
            // Field maps for Primavera Activity and WBS objects against WORKORDER for the
            // builder's site. They are passed to exportAllSubTrees.
            symbolMap = syncFields.getMap(sesionBean, "Activity", "WORKORDER", buildRi.getSiteid());
            stepMap = syncFields.getMap(sesionBean, "WBS", "WORKORDER", buildRi.getSiteid());
            UserInfo userInfo = pvSessionBean.getUserInfo();
            // orgList has to be filled before tree building, since the nodes are initialised from
            // here on.
            buildOrgHashTable(userInfo);
            for (int i = 0; i < woSet.size(); i++)
            {
                MboRemote workOrder = (MboRemote)woSet.elementAt(i);
                String wonum = workOrder.getString("WONUM");
                String wodesc = workOrder.getString("DESCRIPTION");
                // With duplicate exclusion on, a work order that already has an EXP_PROJ session
                // row is appended to the builder's duplicate list as "wonum  description" and left
                // out of the export.
                if(buildRi.excludeDuplicateProjects())
                {
                	pvSessionBean2.reset();
                	pvSessionBean2.setWhere("mx_session_status = '" + "EXP_PROJ" + "' " + "AND mx_wonum = " + "'" + Conversion.parseSQLString(wonum) + "'" + " ");
                	if(!pvSessionBean2.isEmpty())
                	{
                		buildRi.appendWoDuplicateProjList("\n" + new String(wonum + "  " + wodesc));
                		continue;
                	}
                }
                if ((wodesc == null) || (wodesc.equals(""))) 
                {
                  wodesc = PVProperties.defaultDescription;
                }
                log.trace("PVApi.export() TRACE: Exporting Hierarchy Workorder=" + wonum + ": " + wodesc);
                // The int constructor argument is the level option passed in, and each work order
                // starts as a root node of its own.
                WOTreeNode wo = new WOTreeNode(optTLHLevel);
                wo.setRootNode(wo);
                wo.initialise(log, buildRi, workOrder, 0, resourceBean, pvcachebean, pvcachecontractbean, false);
                wo.setNodeAsRoot();
                wo.setParentNode(wo);
                wo.setCreatedDate(statusDate);
                wo.setIsOverwrite(false);

                // From the second work order on, the node needs the shared tree before
                // initSummaryCost runs. The first work order gets the tree once it has been
                // created below.
                if (woTree != null)
                {
                    wo.setWOTree(woTree);
                    wo.initSummaryCost(workOrder, buildRi);
                }
                log.write("PVApi.exportWoSet() exporting WoRoot Created Time Stamp: " + statusDate + "\r\n" + wo, 9);
                if (buildRi.useWOToNameProject())
                {
                	// With property leadingzero set to "Y" (after trim, in any case) the work
                	// order number is used as the project name as it is. Otherwise it passes
                	// through removeLeadingChar with '0'.
                	if(PVProperties.leadingzero!=null&& PVProperties.leadingzero.trim().toUpperCase().equals("Y"))
                		projectName=wonum;
                	else
                		projectName = new String(PVStringFunctions.removeLeadingChar(wonum, '0'));
                	projectDesc = wo.getDescription();
                }
                else 
                {
                    // Without work-order naming, every work order uses the builder's single
                    // project name and description.
                    projectName = new String(buildRi.getProjectName());
                    projectDesc = new String(buildRi.getProjectDesc());
                }
                // Only the first work order creates the tree, names it and builds it. Later ones
                // go through buildSubTree.
                if (!treeAlreadyCreated)
                {
                    treeAlreadyCreated = true;
                    woTree = new WOTree(log, wo, buildRi, optTLHLevel);
                    wo.setWOTree(woTree);
                    woTree.setPVAPI(this);
                    woTree.setTreeName(projectName);
                    woTree.setTreeDescription(projectDesc);
                    projectNames.add(projectName);
                    projectDescs.add(projectDesc);

                    wo.initSummaryCost(workOrder, buildRi);

                    if (!woTree.build(resourceBean, pvcachebean, pvcachecontractbean, false, userInfo)) 
                    {
                      return false;
                    }
                    log.write("Created Tree " + woTree.getTreeName(), 1);
                }
                else
                {
                    // With sync fields in use, only the first project name and description are
                    // recorded. Otherwise one pair is recorded per work order, in loop order.
                    if (!useSyncFields)
                    {
                        projectNames.add(projectName);
                        projectDescs.add(projectDesc);
                    }
                    if (!woTree.buildSubTree(wo, resourceBean, pvcachebean, pvcachecontractbean, false, userInfo))
                    {
                        return false;
                    }
                }
            }

            // The ancestor cache filled during tree building is released before export. The work
            // order cache is released after export by clearWOCache.
            clearAncestorCache();
            // Expense category ids and the MAXLABOR id are refreshed before export, which reads
            // them through getExpenseCateVec and getMAXLABORId.
            getExpenseCategoryInPrimavera(buildRi);
            maxLabor = getMAXLABORId(buildRi, log);
        
            log.write("Finished building Tree, start to Export", 1);
            // When every work order was skipped as a duplicate, woTree is still null, nothing is
            // exported, and the method still returns true.
            if(woTree!=null){
	            log.write("Start to  build Resource", 1);
	            // The resource caches and activity codes have to be in place before
	            // exportAllSubTrees reads them through the getters.
	            buildResourceHashTable(woTree, userInfo, true, buildRi.getPvUrl(), log, buildRi.getSiteid(), buildRi.excludeLaborResource(), buildRi.excludePOConstraints());
	            log.write("Finished building Resource", 1);
	            buildActivityCodeTable(userInfo);
	            woTree.setProjectName(projectNames);
	            woTree.setProjectDesc(projectDescs);
	            TransactionMapSet transactionMapSet = new TransactionMapSet();
	            TransactionSet transactionSet = new TransactionSet();
	            if (!woTree.exportAllSubTrees(sesionBean, pvProjId, pvSessionBean, symbolMap, stepMap, useSyncFields, transactionMapSet, transactionSet, getResParentId(log, optTLHLevel, sesionBean, resourceBean, buildRi, pvcachebean, pvcachecontractbean)))
	            {
	              return false;
	            }
	
	            log.write("Exporting Finished, start to run Export Batch", 1);
	            // batchExport runs the transactions that exportAllSubTrees queued in the two sets.
	            if (!woTree.batchExport(sesionBean, pvSessionBean, transactionMapSet, transactionSet))
	            {
	                return false;
	            }
            }
            clearWOCache();
            log.write("Exporting Finished", 1);
            return true;
        }
        catch (MXException e1)
        {
            log.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e1.toString());
        }
        catch (RemoteException e2)
        {
            log.error("GeneralError", " Failed to get WorkOrder Mbo\n" + e2.toString());
        }
        // Reached only after a caught exception.
        return false;
    }

    /**
     * Re-exports an existing Primavera project from its root work order, the first row of woSet.
     * The method records the project's already exported activities and previous costs from
     * PVSESSION and rebuilds the tree in update mode. When costs are not excluded, it copies
     * current costs into the session rows, then exports and batch-exports. The EXP_SUM session
     * rows are saved last.
     */
    public boolean updatePVWoProject(PVLog log, int optTLHLevel, String pvProjId, String pvShortName, PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, WOSetRemote woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean)
    {
        SyncFields syncFields = null;
        MboSetRemote symbolMap = null;
        MboSetRemote stepMap = null;
        WOTree woTree = null;
        log.trace("PVApi.updatePVWoProject() Start");
        try
        {
            syncFields = new SyncFields(log);
            symbolMap = syncFields.getMap(sesionBean, "Activity", "WORKORDER", buildRi.getSiteid());
            stepMap = syncFields.getMap(sesionBean, "WBS", "WORKORDER", buildRi.getSiteid());
            
            // Only the first work order of the set is used; its descendants come from
            // woTree.build.
            woSet.moveFirst();
            MboRemote workOrder = woSet.getMbo();

            boolean isTask = workOrder.getBoolean("ISTASK");
            String rootWonum = workOrder.getString("WONUM");
            String rootWoDesc = workOrder.getString("DESCRIPTION");
            if ((rootWoDesc == null) || (rootWoDesc.equals("")))
            {
                rootWoDesc = PVProperties.defaultDescription;
            }
            // These lookups run before the task check, so even the early return below leaves
            // expenseCategory and maxLabor refreshed.
            getExpenseCategoryInPrimavera(buildRi);
            maxLabor = getMAXLABORId(buildRi, log);
            // A task as root is logged and treated as success, with nothing exported.
            if (isTask)
            {
                log.write("PVApi.updatePVWoProject() WARN: Cant export Root Workorder=" + rootWonum + " as it is a Task", 3);
                return true;
            }
            UserInfo userInfo = pvSessionBean.getUserInfo();
            Date statusDate = new Date();
            WOTreeNode wo = new WOTreeNode(optTLHLevel);
            wo.initialise(log, buildRi, workOrder, 0, resourceBean, pvcachebean, pvcachecontractbean, false);
            wo.setParentNode(wo);
            wo.setNodeAsRoot();
            wo.setRootNode(wo);
            wo.setIsUpdate(true);
            wo.setCreatedDate(statusDate);
            // The project id and short name are set on the root so the tree targets that existing
            // project.
            wo.setPvProjectId(pvProjId);
            wo.setPvProjShortName(pvShortName);
            log.write("PVApi.updatePVWoProject() exporting WoRoot Created Time Stamp: " + statusDate + "\r\n" + wo, 9);
            woTree = new WOTree(log, wo, buildRi, optTLHLevel);
            wo.setWOTree(woTree);
            woTree.setPVAPI(this);
            String mxWonum = null;
            String mxSessionStatus = null;            
            // acts maps MX_WONUM to an ExportedActivity carrying task id, WBS id and session
            // status for every activity the project already has. It is set on the root before the
            // rows are read, and filled as the rows are read.
            Hashtable acts = new Hashtable();
            wo.setPvActivityIdTab(acts);
            try
            {
                pvSessionBean.reset();
                // Session rows are selected by the root number as MX_SESSION_ID, the project id
                // and the three exported statuses.
                String whereStr = "mx_session_id = '" + Conversion.parseSQLString(wo.getWoNum()) + "' AND pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' AND mx_session_status IN ('EXP_TASK', 'EXP_WBS', 'EXP_ROOT')";
                pvSessionBean.setWhere(whereStr);
                pvSessionBean.reset();
                String pvActivityId = null;
                String pvWbsId = null;
                
                // prevCostList is rebuilt on every update. buildDelCostHash fills deletedCost from
                // the WOPVSTATUS delete rows of this site and project.
                prevCostList = new Hashtable();
                buildDelCostHash(buildRi.getSiteid(), pvProjId, userInfo);
                 
                MboRemote session;
                for (int i = 0; (session = pvSessionBean.getMbo(i)) != null; i++)
                {
                    mxWonum = session.getString("MX_WONUM");
                    pvActivityId = session.getString("PV_TASK_ID");
                    pvWbsId = session.getString("PV_WBS_ID");
                    mxSessionStatus = session.getString("MX_SESSION_STATUS");
                    ExportedActivity pvActivity = new ExportedActivity(mxWonum, pvActivityId, pvWbsId, mxSessionStatus);
                    acts.put(mxWonum, pvActivity);
                    log.trace("PVApi.updatePVWoProject(Candidate Activities) " + pvActivity);
                    //save previous costs
                    Vector costList = new Vector();
                    costList.add(String.valueOf(session.getDouble("PREVESTLABHRS")));
                    costList.add(String.valueOf(session.getDouble("PREVESTLABCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTMATCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTTOOLCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVESTSERVICECOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTLABHRS")));
                    costList.add(String.valueOf(session.getDouble("PREVACTLABCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTMATCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTTOOLCOST")));
                    costList.add(String.valueOf(session.getDouble("PREVACTSERVICECOST")));
                    prevCostList.put(mxWonum, costList); 
                }
                // Opened through MXServer with the same user, so its save at the end does not
                // depend on saving the caller's session set.
                pvSetForUpd = (PVSessionSetRemote)MXServer.getMXServer().getMboSet("PVSESSION", pvSessionBean.getUserInfo());
                pvSetForUpd.reset();
                pvSetForUpd.setWhere("mx_session_id = '" + Conversion.parseSQLString(wo.getWoNum()) + "' AND pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' AND mx_session_status = 'EXP_SUM'");
            } catch (MXException e1) {
                log.error("GeneralError", "WOTree.updatePVWoProject() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: " + mxWonum + " where pv_proj_id = '" + pvProjId + "'" + "\n" + e1.toString());
                return false;
            } catch (RemoteException e1) {
                log.error("GeneralError", "WOTree.updatePVWoProject() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: " + mxWonum + " where pv_proj_id = '" + pvProjId + "'" + "\n" + e1.toString());
                return false;
            }
                  
            // initSummaryCost reads the current mbo of woSet, which moveFirst placed on the root.
            wo.initSummaryCost(woSet.getMbo(), buildRi);
            if (!woTree.build(resourceBean, pvcachebean, pvcachecontractbean, false, userInfo))
            {          	
                return false;
            }             
            // buildResourceHashTable fills costList with the current costs of every work order in
            // the tree, and the copy below reads them.
            buildResourceHashTable(woTree, userInfo, true,  buildRi.getPvUrl(), log, buildRi.getSiteid(), buildRi.excludeLaborResource(), buildRi.excludePOConstraints());
            buildActivityCodeTable(userInfo);
            
            // Unless costs are excluded, each exported session row receives the current costs.
            // Slot 0 of a costList vector is the work order number, so slots 1 to 10 map onto the
            // ten PREV fields in the same order as prevCostList.
            if (!buildRi.isUpdateExcludeCost())
            {
            	pvSessionBean.moveFirst();
            	MboRemote session;
	            for (int i = 0; (session = pvSessionBean.getMbo(i)) != null; i++)
	            {
	            	if(session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_TASK") ||
	            			session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS") ||
	            			session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_ROOT"))
	            	{
	            		String wonumKey = session.getString("MX_WONUM");
	            		// Session rows whose work order was not in the tree's id list have no cost
	            		// vector and keep their values.
	            		Vector costList = (Vector)this.costList.get(wonumKey);
	            		if (costList!=null)
	            		{
	            			session.setValue("PREVESTLABHRS", costList.get(1).toString());
	            			session.setValue("PREVESTLABCOST", costList.get(2).toString());
	            			session.setValue("PREVESTMATCOST", costList.get(3).toString());
	            			session.setValue("PREVESTTOOLCOST", costList.get(4).toString());
	            			session.setValue("PREVESTSERVICECOST", costList.get(5).toString());
	            			session.setValue("PREVACTLABHRS", costList.get(6).toString());
	            			session.setValue("PREVACTLABCOST", costList.get(7).toString());
	            			session.setValue("PREVACTMATCOST", costList.get(8).toString());
	            			session.setValue("PREVACTTOOLCOST", costList.get(9).toString());
	            			session.setValue("PREVACTSERVICECOST", costList.get(10).toString());
	            		}
	            	}
	            }
            }
            
            TransactionMapSet transactionMapSet = new TransactionMapSet();
            TransactionSet transactionSet = new TransactionSet();
            // getResParentId makes sure the three resource pools exist before the tree is
            // exported.
            if (!woTree.exportTree(sesionBean, pvProjId, pvSessionBean, symbolMap, stepMap, transactionMapSet, transactionSet, getResParentId(log, optTLHLevel, sesionBean, resourceBean, buildRi, pvcachebean, pvcachecontractbean)))
            {
                return false;
            }
            
            if (!woTree.batchExport(sesionBean, pvSessionBean, transactionMapSet, transactionSet)) {
                return false;
              }
            // The EXP_SUM rows are saved only after batchExport succeeded.
            pvSetForUpd.save();
            return true;
        }
        catch (MXException e)
        {
            log.error("GeneralError", "PVApi.updatePVWoProject() Failed to get WorkOrder Mbo\n" + e.toString());
        }
        catch (RemoteException e2)
        {
            log.error("GeneralError", "PVApi.updatePVWoProject() Failed to get WorkOrder Mbo\n" + e2.toString());
        }
        return false;
    }

    /**
     * Sets append mode on the builder, then runs the full update. The boolean from
     * updatePVWoProject is discarded, so this method always returns true, and pvProjIdVector is
     * passed nowhere.
     */
    public boolean updatePVWoProjectOnlyForAppend(PVLog log, int optTLHLevel, String pvProjId, String pvShortName,  PVResource resourceBean, DBABuildRI buildRi, MXSession sesionBean, PVSessionSetRemote pvSessionBean, WOSetRemote woSet, PVCacheSetRemote pvcachebean, PVCacheSetRemote pvcachecontractbean, Vector pvProjIdVector)
    {
        log.trace("PVApi.updatePVWoProject() Start");
        // The append flag stays set on buildRi after this call. Of the methods shown, only
        // overwritePVWoProject clears it.
        buildRi.setAppend(true);
        updatePVWoProject(log, optTLHLevel, pvProjId, pvShortName, resourceBean, buildRi, sesionBean, pvSessionBean, woSet, pvcachebean, pvcachecontractbean);
      
        return true;
    }

    /**
     * Removes from Primavera the activities and WBS nodes of work orders marked for deletion (D)
     * or removal (V) in WOPVSTATUS, and deletes their PVSESSION rows. All Primavera deletes are
     * queued in the builder and executed once at the end.
     */
    public boolean deletePVActivity(PVLog log, String pvProjId, DBABuildRI buildRi, MXSession sesionBean)
        throws MXException, RemoteException
    {
      // With stop-at-first-error set, the first failed delete ends the batch.
      buildRi.initTransactions();
      buildRi.stopAtFirstError(true);
      boolean execTrans = false;
      MboSetRemote _woPVSetBean = sesionBean.getMboSet("WOPVSTATUS");
      // WOPVSTATUS rows for the project with action type D or V select the work orders to remove.
      _woPVSetBean.setWhere("pvprojid='" + Conversion.parseSQLString(pvProjId) + "' " + "and (" + "actiontype='" + "D" + "' or " + "actiontype='" + "V" + "') ");
      _woPVSetBean.reset();
      PVSessionSetRemote pvSessionBean2 = (PVSessionSetRemote)sesionBean.getMboSet("PVSESSION");
      // execTrans is always true from here on, so the queued transactions always run.
      execTrans = true;
      // one transaction reference is shared by all rows and the purchasing constraint deletion
      Transaction transaction = null;
      MboRemote _woPVBean;
      for (int i = 0; (_woPVBean = _woPVSetBean.getMbo(i)) != null; i++)
      {
        String pvActivityId = _woPVBean.getString("pvactivityid");
        String wonum = _woPVBean.getString("wonum");
        log.trace("PVApi.updatePVWoProject() Deleting Activity: " + pvActivityId);
       
		String siteId = _woPVBean.getString("siteid");
        // Action type V removes only the work order's own session rows. The D branch also removes
        // every descendant found in WOANCESTOR for the same site.
        if (_woPVBean.getString("actiontype").equals("V"))
        {
            pvSessionBean2.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pvProjId) + "' and " + "mx_wonum='" + Conversion.parseSQLString(wonum) + "' " + " and " +
  	        		"siteid='" + Conversion.parseSQLString(siteId) + "'" );
            pvSessionBean2.reset();
            MboRemote session;
            for (int k = 0; (session = pvSessionBean2.getMbo(k)) != null; k++)
            {
                String pvActivity = session.getString("PV_TASK_ID");
                String pvWbs = session.getString("PV_WBS_ID");
                String mxSessionStatus = session.getString("MX_SESSION_STATUS");
                transaction = null;

                // An EXP_TASK row, or an EXP_WBS row whose WBS id equals its task id, is deleted
                // as an activity by its task id. An EXP_WBS row with a different WBS id is deleted
                // as a WBS by that id. Other statuses queue nothing.
                if (("EXP_TASK".equals(mxSessionStatus)) || (("EXP_WBS".equals(mxSessionStatus)) && (pvWbs.equals(pvActivity))))
                {
                    transaction = new Transaction("DELETE_ACTIVITY", 5, 7);
                    transaction.buildMap(PvTransactionMap.objectMap_DeleteActivity, PvTransactionMap.attributeMap_DeleteActivity, null);
                    transaction.selectUsingPvId(pvActivity);
                }
                else if (("EXP_WBS".equals(mxSessionStatus)) && (!pvWbs.equals(pvActivity))) {
                    transaction = new Transaction("DELETE_WBS", 5, 7);
                    transaction.buildMap(PvTransactionMap.objectMap_DeleteWBS_Update, PvTransactionMap.attributeMap_DeleteWBS_Update, null);
                    transaction.selectUsingPvId(pvWbs);
                }               
                if (transaction != null) {
                    buildRi.put(transaction);
                }
            }
        }
       else
       {
	       // The subquery picks the work orders whose ancestor is this one at the same site, and
	       // the OR adds the work order itself.
	       String siteCond = "(mx_wonum in (select wonum from woancestor where ancestor ='"+Conversion.parseSQLString(wonum)+"' and siteid='"+Conversion.parseSQLString(siteId)+"') or mx_wonum = '"+Conversion.parseSQLString(wonum)+"') and";
    
       	pvSessionBean2.setWhere(siteCond+" PV_PROJ_ID='"+ Conversion.parseSQLString(pvProjId) + "' and siteid='"+ Conversion.parseSQLString(siteId) +"'");
       	pvSessionBean2.reset();
           MboRemote session;
           for (int k = 0; (session = pvSessionBean2.getMbo(k)) != null; k++)
           {
               String pvActivity = session.getString("PV_TASK_ID");
               String pvWbs = session.getString("PV_WBS_ID");
               String mxSessionStatus = session.getString("MX_SESSION_STATUS");
               transaction = null;

               if (("EXP_TASK".equals(mxSessionStatus)) || (("EXP_WBS".equals(mxSessionStatus)) && (pvWbs.equals(pvActivity))))
               {
                   transaction = new Transaction("DELETE_ACTIVITY", 5, 7);
                   transaction.buildMap(PvTransactionMap.objectMap_DeleteActivity, PvTransactionMap.attributeMap_DeleteActivity, null);
                   transaction.selectUsingPvId(pvActivity);
               }
               else if (("EXP_WBS".equals(mxSessionStatus)) && (!pvWbs.equals(pvActivity))) {
                   transaction = new Transaction("DELETE_WBS", 5, 7);
                   transaction.buildMap(PvTransactionMap.objectMap_DeleteWBS_Update, PvTransactionMap.attributeMap_DeleteWBS_Update, null);
                   transaction.selectUsingPvId(pvWbs);
               }               
               if (transaction != null) {
                   buildRi.put(transaction);
               }
           }    
       }

    	   // One purchasing constraint delete is queued per WOPVSTATUS row. It receives a 100-slot
    	   // array with only slot 0 set to this row's work order, and is selected by project id.
    	   String[] _wonums = new String[100];
    	   _wonums[0]=wonum;
   		   transaction = new Transaction("DELETE_PO_CONSTRAINT", 5, 7);
              transaction.buildMap(PvTransactionMap.objectMap_DeletePurchasingConstraints, PvTransactionMap.attributeMap_DeletePurchasingConstraints, _wonums);
              transaction.selectUsingPvId(pvProjId);
              buildRi.put(transaction);

      // The matched session rows are deleted and saved here, per row, before the queued Primavera
      // deletes run at the end. A later failure in execTransactions does not bring them back.
      if (!pvSessionBean2.isEmpty())
        pvSessionBean2.deleteAll();
      pvSessionBean2.save();
      pvSessionBean2.close();
      }

    _woPVSetBean.close();
    if (execTrans) {
      // On failure only the first failed transaction is logged and false is returned. On success
      // the builder commits.
      if (!buildRi.execTransactions())
      {
        log.error("GeneralError", buildRi.getFirstTransactionWithException().toString());
        return false;
      }
      buildRi.commit();
    }
    return true;
  }

		
	/**
	 * Rebuilds a project from a single root work order mbo in overwrite mode, with append mode
	 * cleared and without reading existing PVSESSION activities. It then loads caches, exports and
	 * batch-exports like updatePVWoProject. It returns false when building or export fails, and
	 * after MX or remote exceptions.
	 */
	public boolean overwritePVWoProject(PVLog pvlog, int wonum, String pVProjectId, String pVProjectName, PVResource pvResource, DBABuildRI dbabuild, MXSession mxsess, PVSessionSetRemote pvSessSet, MboRemote woMbo, PVCacheSetRemote pvCacheResource, PVCacheSetRemote pvCacheActivity)
	{
		
		try
		{
			SyncFields fields = new SyncFields(pvlog);
			MboSetRemote activityCodemboSet = fields.getMap(mxsess, "Activity", "WORKORDER", dbabuild.getSiteid());
			MboSetRemote wbsCodemboSet = fields.getMap(mxsess, "WBS", "WORKORDER", dbabuild.getSiteid());
			
			// Clears the append mode that updatePVWoProjectOnlyForAppend leaves set on the
			// builder.
			dbabuild.setAppend(false);
			int export = 0;
			UserInfo userInfo = pvSessSet.getUserInfo();
						
			getExpenseCategoryInPrimavera(dbabuild);
			maxLabor = getMAXLABORId(dbabuild, pvlog);
			
			Date createdNow = new Date();
			
			// The int named wonum goes wherever the other export methods pass their level or key
			// value: the node constructor, the WOTree level and getResParentId.
			WOTreeNode woRoot = new WOTreeNode(wonum);
			woRoot.initialise(pvlog, dbabuild, woMbo, export, pvResource, pvCacheResource, pvCacheActivity, false);
			woRoot.setNodeAsRoot();
			woRoot.setParentNode(woRoot);
			woRoot.setRootNode(woRoot);
			woRoot.setCreatedDate(createdNow);
			woRoot.setIsOverwrite(true);
			woRoot.setPvProjectId(pVProjectId);
			woRoot.setPvProjShortName(pVProjectName);
			
			pvlog.write("PVApi.overwritePVWoProject() exporting WoRoot Created Time Stamp: " + createdNow +"\r\n"+ woRoot.toString(), 9);
			
			WOTree Tree = new WOTree(pvlog, woRoot, dbabuild, wonum);
			woRoot.setWOTree(Tree);
			Tree.setPVAPI(this);
			
			// Unlike updatePVWoProject, the activity table stays empty here, with no session rows
			// read into it.
			woRoot.setPvActivityIdTab(new Hashtable());
			
			woRoot.initSummaryCost(woMbo, dbabuild);
			if (!Tree.build(pvResource, pvCacheResource, pvCacheActivity, false, userInfo)) return false;
								
			buildResourceHashTable(Tree, userInfo, true, dbabuild.getPvUrl(), pvlog, dbabuild.getSiteid(), dbabuild.excludeLaborResource(), dbabuild.excludePOConstraints());
			buildActivityCodeTable(userInfo);
	
			TransactionMapSet Map = new TransactionMapSet();
			TransactionSet tset = new TransactionSet();
			
			if (!Tree.exportTree(mxsess, pVProjectId, pvSessSet, activityCodemboSet, wbsCodemboSet, Map, tset, getResParentId(pvlog, wonum, mxsess, pvResource, dbabuild, pvCacheResource,pvCacheActivity))) return false;
			if (!Tree.batchExport(mxsess, pvSessSet, Map, tset)) return false;
						
			return true;
		}
		catch (MXException e)
		{
			pvlog.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e.toString());
              
			return false;
		}
		catch (RemoteException e)
		{	
			pvlog.error("GeneralError", "Failed to get WorkOrder Mbo\n" + e.toString());
              
			return false;
		}
		
	}
		
	/**
	 * Loads the candidate EPS nodes from Primavera into PVSESSION, then synchronises Primavera
	 * activity codes into PVCACHE. It returns false if the EPS query fails, a row cannot be read
	 * or inserted, or any exception occurs in the activity code step.
	 */
	public boolean populateSessionApp(PVLog pvlog, DBABuildRI ri, PVSessionSetRemote pvSess, MXSession mxsss) throws RemoteException
	{
		Date createdNow = new Date();
		// A single record object is refilled and inserted for every EPS row.
		PvSessionRec sr = new PvSessionRec();
		
		Transaction tran;	
		
		ri.initTransactions();
		ri.stopAtFirstError(true);
			
		// Columns of the SELECTEPS result are read by position: OBS name, EPS id, plan start date,
		// EPS name and EPS short name.
		tran = new Transaction("SELECTEPS", 4, 8);
		tran.buildMap(PvTransactionMap.objectMap_SelectEPS, PvTransactionMap.attributeMap_SelectEPS, null);
		ri.put(tran);
		
		if (!ri.execTransactions()) 
		{
			tran = ri.getFirstTransactionWithException();
			pvlog.write("Failed to select candidate EPS. APIProxy message: "+tran.getPvMessage(), 1);	
			return false;
		}
		
		
		while (ri.next())
		{
			ri.checkWarning("PVApi.populateSessionApp()");
			try
			{
				
				sr.setPvObsName(ri.getString(1));
				sr.setPvEpsId(ri.getString(2));
				sr.setPvPlanStartDate(ri.getDate(3));
				sr.setPvEpsName(ri.getString(4));
				sr.setPvEpsShortName(ri.getString(5));
				// Every row is stored with status EPS and the fixed session id "WARN: NONE". The
				// database name is stored as url@dbname.
				sr.mxSessionStatus = "EPS";
				sr.mxSessionId = "WARN: NONE";
				sr.mxCreated = createdNow;
				sr.setPvDBName(ri.getPvUrl() + "@" + ri.getPvDBName());

				pvlog.write("PVApi.pvPopulateSessionApp() \r\n" + sr, 9);
				if (!sr.insert(pvlog, pvSess)) return false;
					
			}
			catch (SQLException sqle)
			{
				// A row that cannot be read closes the builder's transactions and the builder
				// itself and ends the call; rows inserted before it remain.
				ri.handleException("SQL Exception in PVWOActions.pvPopulateSessionApp()", sqle);
		          ri.closeTransactions();
		          ri.close();
		          return false;
			}
		}	
		
		try {
			PVActivityCodeMapSet pvActivityCodeMapSet = new PVActivityCodeMapSet();
			
			// The existing codes are fetched first, and constructPVCode queues the missing ones in
			// the map set.
			HashMap existingCode = pvActivityCodeMapSet.fetchAllResourceInPrimavera(ri.getGlobalObjectManager(), ri.getSession());
			PVActivityCode pvActCode = new PVActivityCode();
			pvActCode.constructPVCode(ri.getGlobalObjectManager(), pvlog, ri, existingCode, pvActivityCodeMapSet);
			
			if (pvActivityCodeMapSet.getAllResource().size()>0) {
				pvlog.write("PVApi.exportCacheResources(): Batch export activity code start...", 3);
				pvActivityCodeMapSet.export2Primavera(ri.getSession());
				pvlog.write("PVApi.exportCacheResources(): Batch export activity code end.", 3);
					
				Vector pvCacheRecVec = pvActivityCodeMapSet.getCacheRecs();
					
				pvlog.write("PVApi.exportCacheResources(): Insert calendar records into PVCache. Count: "+pvCacheRecVec.size(), 3);
	
				PVCacheSetRemote pvCacheSet = (PVCacheSetRemote)mxsss.getMboSet("PVCACHE");		
					
				// When exactly 2000 cache records came back, all ACTIVITYCODE rows for this URL
				// are deleted first, so the inserts replace them. For any other count the new
				// records are added to the existing rows.
				if (pvCacheRecVec.size()==2000) {
					pvCacheSet.setWhere("pv_table='ACTIVITYCODE' and PV_URL='"+Conversion.parseSQLString(ri.getPvUrl())+"'");
					pvCacheSet.deleteAll();
				}
				
				for (int i=0;pvCacheRecVec != null && i<pvCacheRecVec.size();i++) {
					PvCacheRec pvCacheRec = (PvCacheRec)pvCacheRecVec.get(i);
					pvCacheRec.insert(pvlog, pvCacheSet);
				}
				
				// The cache set is saved once, after all inserts.
				pvCacheSet.save();
			}

		} catch (Exception e) {
			mxLogger.error("PVApi Insert Activity Code Failed");
			mxLogger.error(e.toString());
			pvlog.write("PVApi Insert Activity Code Failed", 1);
			pvlog.write(e.toString(), 1);	
			return false;
		}
		return true;
		
		
	}
	
 
	/**
	 * Imports the relationships of a Primavera project into PVLOGIC. Each link is resolved to
	 * Maximo work orders by matching its predecessor and successor ids against PV_WBS_ID of the
	 * project's exported session rows. A link with an unresolved end is logged and skipped.
	 */
	public boolean populateLogicApp (PVLog pvlog, DBABuildRI ri, MXSession mxsss, PVLogicSetRemote pvlogicsetrem, PVSessionSetRemote pvSess, String ipvProj_id, String isMXObjType) throws RemoteException
	  {  
	    Date createdNow = new Date();
	    // One PvLogicRec is reused for every link, so fields set for one link stay until a later
	    // link overwrites them.
	    PvLogicRec pl = new PvLogicRec();	    
	    UserInfo userInfo;
	    String iPvSucc_id = "";
	    String iPvPred_id = "";
	    boolean firstRec = true;
	    
	    Transaction tran;
		
		ri.initTransactions();
		ri.stopAtFirstError(true);
			
		tran = new Transaction("SELECT_TASK_LINKS", 4, 8);
		tran.buildMap(PvTransactionMap.objectMap_SelectTaskLinks, PvTransactionMap.attributeMap_SelectTaskLinks, null);
		// The link selection is limited to the given project id.
		tran.selectSetUsingPvId(ipvProj_id);
		ri.put(tran);						

		if (!ri.execTransactions())
		{
			pvlog.error("GeneralError", ri.getFirstTransactionWithException().toString());			
			return false;
		}
					
		try
		{
			pvSess.reset();			
			// Candidate session rows are those of the project with status EXP_TASK, EXP_SMS,
			// EXP_FMS, EXP_WBS or EXP_ROOT.
			pvSess.setWhere("pv_proj_id = '" + Conversion.parseSQLString(ipvProj_id) + "' AND mx_session_status IN ('EXP_TASK','EXP_SMS','EXP_FMS', 'EXP_WBS', 'EXP_ROOT' )");
			
			MboRemote pvSessMbo = null;			
			
			userInfo = pvSess.getUserInfo();

			while (ri.next()) 
		    { 
				ri.checkWarning("PVApi.populateLogicApp()");
				pl.pvRoot_id = ipvProj_id;
				iPvSucc_id = ri.getString(1);
				iPvPred_id = ri.getString(2);
				// Link types are converted to two-letter Maximo codes; null or unknown types
				// become FS.
				pl.pvLinktype = convertRelationshipFromPrimveraToMaximo(ri.getString(3));
				pl.pvLag = ri.getDouble(4);
				pl.mxUserName = pvlogicsetrem.getUserInfo().getLoginUserName();
				pl.mxCreated = createdNow;
				pl.mxObjType = isMXObjType;	
				pl.pvSucc_id = iPvSucc_id;
				pl.pvPred_id = iPvPred_id;
				
				pvlog.write("PVApi.populateWoTasks() iPvSucc_id="+iPvSucc_id+
						" iPvPred_id="+iPvPred_id+
						" pl.pvLinktype="+pl.pvLinktype+
						" pl.pvLag="+pl.pvLag,9);		
				
				MboRemote pvPredMbo = null;
				MboRemote pvSuccMbo = null;
				MboRemote wopred = null;
				MboRemote wosucc = null;
				
				int numRecords = 0;
				String mxWoNum = "";
				String mxPv_wbs_id = "";
				boolean pred = false;
				boolean succ = false;
				// The session rows are scanned from the start for each link, and the scan stops as
				// soon as both ends have been found.
				pvSess.moveFirst();
				numRecords = 0;
				while ((pvSessMbo = pvSess.getMbo(numRecords)) != null)
				{
					mxWoNum = pvSessMbo.getString("MX_WONUM");
					// The WBS name is cut to its first 20 characters before it is stored as the
					// description of either end.
					mxPv_wbs_id = pvSessMbo.getString("PV_WBS_NAME");	
					if(mxPv_wbs_id.length() >20) 
					{
						mxPv_wbs_id = mxPv_wbs_id.substring(0, 20);
					}
					String mxPred_type = pvSessMbo.getString("MX_SESSION_STATUS");					
					String iPv_wbs_id = pvSessMbo.getString("PV_WBS_ID");	
					
					/** Match the link's predecessor and successor ids against the exported
					 *  session records to find the corresponding work orders.
					 */
					pvlog.write("PVApi.populateLogicApp() WONUM: " + mxWoNum, 9);
					pvlog.write("PVApi.populateLogicApp() Pred: PvWbsId: " + iPv_wbs_id + " = iPvPred_id: " + iPvPred_id,9);
					pvlog.write("PVApi.populateLogicApp() Succ: PvWbsId: " + iPv_wbs_id + " = iPvSucc_id: " + iPvSucc_id,9);
					if(iPv_wbs_id.equals(iPvPred_id))
					{
						pl.mxPred_id = mxWoNum;
						pl.pvPredtype = mxPred_type;
						pl.mxPredDesc = mxPv_wbs_id;
						// getTaskbyWONum returns only ISTASK work orders. A matching row whose
						// work order is not a task ends the scan with that end unresolved, so the
						// link is skipped below.
						WORemote wo = getTaskbyWONum(mxWoNum, userInfo);
						if(wo==null) 
						{
							break;
						}
						
						pl.mxRoot_id = wo.getString("PARENT");
						pl.mxPred_taskid = wo.getString("TASKID");	
						pl.mxOrgId = wo.getString("ORGID");
						pl.mxSiteId = wo.getString("SITEID");
						pred = true;
					}
					if(iPv_wbs_id.equals(iPvSucc_id))
					{
						pl.mxSucc_id = mxWoNum;
						pl.pvSucctype = mxPred_type;
						pl.mxSuccDesc = mxPv_wbs_id;
						WORemote wo = getTaskbyWONum(mxWoNum, userInfo);
						if(wo==null) 
						{
							break;
						}
						pl.mxSuccRoot_id = wo.getString("PARENT");
						pl.mxSucc_taskid = wo.getString("TASKID");
						pl.mxOrgId = wo.getString("ORGID");
						pl.mxSiteId = wo.getString("SITEID");
						succ = true;
					}
					
					if (pred && succ)
					{
						break;
					}
					
					numRecords++;
				};	
				
				/** If one of the record does not exists, we would be unable to create Taskreleationship 
				 *  Thus, we skip this Primavera relationship */
				if (!pred || !succ)
				{
					pvlog.write("PVApi.populateLogicApp() Failed to locate WorkOrder for Project: "+ipvProj_id+"\r\n"+pl,1);
					continue;
				}
				
				// Existing logic for the project's root and WBS hierarchies is deleted only once
				// the first link has resolved. A project whose links all fail to resolve keeps its
				// old PVLOGIC rows.
				if(firstRec)
				{
					deleteAllLogicofWBSorRootinPVSession(ipvProj_id, userInfo);
					firstRec = false;
				}				
				
				// A failed insert ends the import with false; rows inserted before it remain.
				if(pl.mxInsert(pvlog, pvlogicsetrem) == false) return false;
				pvlog.write("PVApi.populateLogicApp() \r\n" + pl, 9);
							
		    }
		}
		catch (SQLException sqle)
		{
			// A row read error closes the builder's transactions and the builder, then returns
			// false.
			ri.handleException("SQL Exception in PVWOActions.populateLogicApp()", sqle);
	        ri.closeTransactions();
	        ri.close();
			return false;
		}
	    catch (RemoteException e)
	    {
			mxLogger.error("PVApi.populateLogicApp() Failed to get User Info");
			mxLogger.error(e.toString());
			pvlog.write("PVApi.populateLogicApp() Failed to get User Info", 1);
			pvlog.write(e.toString(), 1);			
			return false;
	    }
	    catch (MXException e)
	    {
			mxLogger.error("PVApi.populateLogicApp() Failed to get PVSession Mbo");
			mxLogger.error(e.toString());
			pvlog.write("PVApi.populateLogicApp() Failed to get PVSession Mbo", 1);
			pvlog.write(e.toString(), 1);			
			return false;
	    }
	    
		return true;
	}	


	/**
	 * populateWoTasks method. This method pulls all activities of the project
	 * from the primavera server, updates the matching work orders and, if
	 * enabled, adds work orders for new activities.
	 * 
	 * @param log - PVLog The log object
	 * @param wpid - int The id passed on to the tree nodes
	 * @param dbaBuild - DBABuildRI The dbabuild object
	 * @param session - MXSession 
	 * @param pv_proj_id - String The project primary key
	 * @param pv_proj_name - String The project name
	 * @param taskset - MboSetRemote The task set object (shows tasks)
	 * @param last_parent - String The parent the task set belongs to
	 * @return boolean success if true, otherwise returns false
	 * @exception RemoteException
	 */
    public  boolean populateWoTasks(PVLog log, int wpid, DBABuildRI dbaBuild, MXSession session, String pv_proj_id, String pv_proj_name, MboSetRemote taskset, String last_parent) throws RemoteException
	{
		log.write("PVApi.populateWoTasks() START...", 3);
		
		PVSessionSetRemote woIdsList = null; // PVSESSION records of the project
		WOSetRemote woWorkSet = null;  // Receives the new activities

		try
		{
			woIdsList = (PVSessionSetRemote) session.getMboSet("PVSESSION");
			woWorkSet = (WOSetRemote) session.getMboSet("WORKORDER");
			// The condition 1=2 matches nothing, giving an empty set that only receives new work
			// orders.
			woWorkSet.setWhere("1=2");
			woWorkSet.reset();
		}
		catch (MXException e)
		{
			// A failure here is only logged, and the method carries on.
			mxLogger.error("PVApi.populateWoTasks() Failed to get Workorder or PVSESSION MboSet");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to get Workorder or PVSESSION MboSet", 1 );
			log.write( e.toString(), 1);
		}
		
		String pv_task_id;  
		String pv_task_code;
		String pv_task_name; 
		String pv_parent_task_id;
		String pv_task_type;
		Date pv_act_start_date;
		Date pv_act_end_date;
		double pv_drtn_complete_pct;
		Date pv_target_start_date;
		Date pv_target_end_date;
		double pv_target_drtn;
		double pv_rem_work;
		String pv_complete_rule;
		String pv_type;
		String pv_duration_rule;
		String pv_constraint_type;
		Date pv_constraint_date;
		String pv_wbs_id;
		String mx_wonum;

		SyncFields syncfields = new SyncFields(log);

		/**
		 *  Launch a new selectactivities transaction.
		 *  Select all activities for this project
		 */
		dbaBuild.initTransactions();
		dbaBuild.stopAtFirstError(true);
		
		// Columns of the activity result are read by position below: id, code, name, parent id,
		// task type, actual start and end, fraction complete, target start and end, target
		// duration, remaining work, complete rule, type, duration rule, constraint type,
		// constraint date and WBS id.
		Transaction transaction = new Transaction("SELECT_Activities", 4, 8);
		transaction.buildMap(PvTransactionMap.objectMap_SelectActivities, PvTransactionMap.attributeMap_SelectActivities, null);
		transaction.selectSetUsingPvId( pv_proj_id );
		dbaBuild.put(transaction);
		
		if (!dbaBuild.execTransactions())
		{
			log.error("GeneralError", dbaBuild.getFirstTransactionWithException().toString());
			return false;
		}
		
		/**
		 *  Launch a new populateWoTasks transaction.
		 */ 
		
		try 
		{
			PVSessionSetRemote pvSessionSet = (PVSessionSetRemote) session.getMboSet("PVSESSION");
			WOSetRemote woTmpSet = (WOSetRemote) session.getMboSet("WORKORDER");  // Holds any values found via search

		
			// With isPvWoToAct, every session row of the project is a match candidate. Otherwise
			// only EXP_TASK rows are.
			if(dbaBuild.isPvWoToAct())
			{
				woIdsList.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "'");
			}else
			{
				woIdsList.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "' AND mx_session_status = 'EXP_TASK'");
			}
			woIdsList.reset();

                            /**
                             *  Parse returned records
                             */
            String mx_task_id;
            String mx_siteid = "";
            int taskId = 0;
            // rows starts at 1 and drops to 0 the first time taskset is taken for a new activity.
            int rows = 1;
            // Holds the parent of the previous new activity, so task numbering restarts when the
            // parent changes.
            String pv_old_parent_task_id = null;
            boolean found;
            MboRemote tmpmbo;
            Vector vector = new Vector();
            do
            {
                // One activity is read per pass, and the loop ends when the builder has no more
                // rows.
                if(!dbaBuild.next())
                    break;
                dbaBuild.checkWarning("PVApi.populateWoTask()");
                try
                {
                    pv_task_id = dbaBuild.getString(1);
                    pv_task_code = dbaBuild.getString(2);
                    pv_task_name = dbaBuild.getString(3);
                    pv_parent_task_id = dbaBuild.getString(4);
                    pv_task_type = dbaBuild.getString(5);
                    pv_act_start_date = dbaBuild.getDate(6);
                    pv_act_end_date = dbaBuild.getDate(7);
                    // Completion arrives as a fraction and is kept as a percentage: 0.25 becomes
                    // 25.0.
                    pv_drtn_complete_pct = dbaBuild.getDouble(8) * 100D;
                    pv_target_start_date = dbaBuild.getDate(9);
                    pv_target_end_date = dbaBuild.getDate(10);
                    pv_target_drtn = dbaBuild.getDouble(11);
                    pv_rem_work = dbaBuild.getDouble(12);
                    pv_complete_rule = dbaBuild.getString(13);
                    pv_type = dbaBuild.getString(14);
                    pv_duration_rule = dbaBuild.getString(15);
                    pv_constraint_type = dbaBuild.getString(16);
                    pv_constraint_date = dbaBuild.getDate(17);
                    pv_wbs_id = dbaBuild.getString(18);
                    log.write("PVApi.populateWoTask()  " + pv_task_name + " pv_task_id: " + pv_task_id
                        + " pv_drtn_complete_pct: " + pv_drtn_complete_pct + " pv_act_start_date: " + pv_act_start_date
                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date, 9);
                }
                catch(SQLException sqlexception)
                {
                    dbaBuild.handleException("SQL Exception in PVWOActions.populateWoTasks()", sqlexception);
                    dbaBuild.closeTransactions();
                    dbaBuild.close();
                    return false;
                }
                woIdsList.moveFirst();
                found = false;
                // Activity types ending in Milestone or Summary, after trimming, are neither
                // updated nor created.
                if(pv_task_type.trim().endsWith("Milestone") || pv_task_type.trim().endsWith("Summary"))
                {
                    log.write("PVApi.populateWoTasks() Skip Milestone: " + pv_task_id, 9);
                } else
                {
										for(int count = 0; (tmpmbo = woIdsList.getMbo(count)) != null; count++)
                    {
												mx_siteid =  tmpmbo.getString("SITEID");
												mx_wonum =  tmpmbo.getString("MX_WONUM");
												mx_task_id =  tmpmbo.getString("pv_task_id");
		
                        log.write("PVApi.populateWoTasks() MX WONUM: <" + mx_wonum + "> Searching for PV TASK_CODE: " + pv_task_code, 9);
                        log.write("PVApi.populateWoTasks() pv_task_id: <" + pv_task_id + "> Searching for MX TASK_CODE: " + mx_task_id, 9);
                        // Session rows are matched on PV_TASK_ID, and the first match ends the
                        // scan. If that work order cannot be found, found stays false and the
                        // activity may be added as new below.
                        if(mx_task_id.equals(pv_task_id))
                        {
														woTmpSet.reset();
                            // The lookup uses the work order number only, with no site filter, and
                            // the first row found is updated.
                            woTmpSet.setWhere("wonum = '" + Conversion.parseSQLString(mx_wonum) + "'");
                            woTmpSet.moveFirst();
                            WORemote wo = (WORemote)woTmpSet.getMbo();
                            if(wo != null)
                            {
                                found = true;
                                try
                                {
                                    log.write("PVApi.populateWoTask() Located mbo. SAVING Dates for WONUM: " + wo.getString("WONUM")
                                        + " pv_task_id: " + pv_task_id + " PV TASK Name: " + pv_task_code
                                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date
                                        + " pv_act_start_date: " + pv_act_start_date + " pv_act_end_date: " + pv_act_end_date, 9);
                                    // These fields are written for every matched activity. The
                                    // date fields below depend on whether an actual start exists.
                                    wo.setValue("REMDUR", pv_rem_work);
                                    wo.setValue("ISIMPORT", true);
                                    wo.setValue("COMPLETETYPE", convertCompleteTypeFromPrimveraToMaximo(pv_complete_rule));
                                    wo.setValue("ACTIVITYTYPE", convertActivityTypeFromPrimveraToMaximo(pv_type));
                                    wo.setValue("DURATIONTYPE", convertDurationTypeFromPrimveraToMaximo(pv_duration_rule));
                                    wo.setValue("PRIMECONSTRAINT", convertPrimeConstraintFromPrimveraToMaximo(pv_constraint_type));
                                    wo.setValue("PRIMECONSTDATE", pv_constraint_date);
                                    // Without an actual start, both actual dates are cleared and
                                    // the schedule follows the target dates. A target finish is
                                    // written when it is on or after the target start, so a finish
                                    // equal to the start is accepted.
                                    if(pv_act_start_date == null)
                                    {
                                        wo.setValueNull("ACTSTART", 3L);
                                        wo.setValueNull("ACTFINISH", 3L);
                                        if(pv_target_start_date != null)
                                        {
                                            Date setdate = pv_target_start_date;
                                            log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                            wo.setValue("SCHEDSTART", setdate, 3L);
                                            if(pv_target_end_date != null)
                                            {
                                                Date enddate = pv_target_end_date;
                                                if(enddate.after(setdate) || enddate.equals(setdate))
                                                {
                                                    log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                                    wo.setValue("SCHEDFINISH", enddate, 3L);
                                                } else
                                                {
                                                    log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART", 1);
                                                    mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART");
                                                }
                                            }
                                        }
                                    } else
                                    {
                                        // With an actual start, the schedule is copied only when
                                        // isImportScheduledstart is on, using the same finish
                                        // rule.
                                        if(dbaBuild.isImportScheduledstart() && pv_target_start_date != null)
                                        {
                                            Date setdate = pv_target_start_date;
                                            log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                            wo.setValue("SCHEDSTART", setdate, 3L);
                                            if(pv_target_end_date != null)
                                            {
                                                Date enddate = pv_target_end_date;
                                                if(enddate.after(setdate) || enddate.equals(setdate))
                                                {
                                                    log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                                    wo.setValue("SCHEDFINISH", enddate, 3L);
                                                } else
                                                {
                                                    log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART", 1);
                                                    mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                        + " SCHEDFINISH=<" + enddate + "> not after SCHEDSTART");
                                                }
                                            }
                                        }
                                        Date setdate = pv_act_start_date;
                                        log.write("PVApi.populateWoTask() set workorder " + pv_task_code + " ACTSTART=<" + setdate + ">", 9);
                                        wo.setValue("ACTSTART", setdate, 3L);
                                        if(pv_act_end_date != null)
                                        {
                                            Date enddate = pv_act_end_date;
                                            // Unlike the schedule, an actual finish must be
                                            // strictly after the actual start. An equal value is
                                            // logged and not written.
                                            if(enddate.after(setdate))
                                            {
                                                log.write("PVApi.populateWoTask() set workorder  " + pv_task_code + " ACTFINISH=<" + enddate + ">", 9);
                                                wo.setValue("ACTFINISH", enddate, 3L);
                                            } else
                                            {
                                                log.write("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                    + " ACTFINISH=<" + enddate + "> not after ACTSTART", 1);
                                                mxLogger.error("PVApi.populateWoTask() WARNING: failed to set workorder " + pv_task_code
                                                    + " ACTFINISH=<" + enddate + "> not after ACTSTART");
                                            }
                                        } else
                                        {
                                            wo.setValueNull("ACTFINISH", 3L);
                                        }
                                    }
                                    // Each matched work order is saved on its own. An MX failure
                                    // is logged and the next activity is read.
                                    woTmpSet.save();
                                }
                                catch(MXException e)
                                {
                                    mxLogger.error("PVApi.populateWoTask() WARNING Failed to set Workorder: " + pv_task_code);
                                    mxLogger.error(e.toString());
                                    log.write("PVApi.populateWoTasks() WARNING Failed to set Workorder: " + wo.getString("WONUM")
                                        + " pv_task_id: " + pv_task_id + " PV TASK_CODE: " + pv_task_code
                                        + " pv_target_start_date: " + pv_target_start_date + " pv_target_end_date: " + pv_target_end_date
                                        + " pv_act_start_date: " + pv_act_start_date + " pv_act_end_date: " + pv_act_end_date, 1);
                                    log.write(e.toString(), 1);
                                }
                                // The node records the task code and activity id for the field-map
                                // import after the loop.
                                vector.addElement(new WOTreeNode(pv_task_code, pv_task_id, wpid));
                            }
                            break;
                        }
                    }

                    // A new work order is created only when no session row matched and
                    // new-activity import is on.
                    if(found == false && dbaBuild.isPvImpNewAct())
                    {
                        WORemote newworkorder = null;
                        log.write("PVApi.populateWoTasks() Found NEW  workorder: " + pv_task_code, 9);
                        try
                        {
                            // The parent has to be a work order already exported to this project,
                            // matched through MX_WONUM. Otherwise the activity is skipped and the
                            // loop reads the next one.
                            pvSessionSet.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "' and mx_wonum='" + Conversion.parseSQLString(pv_parent_task_id) + "'");
                            pvSessionSet.reset();
                            MboRemote tmpMbo = pvSessionSet.getMbo(0);
                            if(tmpMbo == null)
                            {
                                log.write("The parent of new Activity '" + pv_task_code + "' is '" + pv_parent_task_id
                                    + "', which could not be found in Maximo.", 1);
                                continue;
                            } else
                            {
                                // Site and organisation are copied from the parent's session row.
                                newworkorder = (WORemote)woWorkSet.add();
                                newworkorder.setValue("siteid", tmpMbo.getString("siteid"), 11L);
                                newworkorder.setValue("orgid", tmpMbo.getString("orgid"), 11L);
                                // Without automatic numbering, the activity code becomes the WONUM
                                // and the description is the name alone. With automatic numbering,
                                // the description carries "code - name".
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    newworkorder.setValue("WONUM", pv_task_code);
                                newworkorder.setValue("PARENT", pv_parent_task_id, 11L);
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    newworkorder.setValue("DESCRIPTION", pv_task_name);
                                else
                                    newworkorder.setValue("DESCRIPTION", pv_task_code + " - " + pv_task_name);
                                newworkorder.setValue("WOCLASS", "ACTIVITY", MboConstants.NOACCESSCHECK);
                                newworkorder.setValue("ISIMPORT", true);
                                // Task ids start again for each new parent
                                if(pv_old_parent_task_id == null || !pv_old_parent_task_id.equals(pv_parent_task_id))
                                {
                                    pv_old_parent_task_id = pv_parent_task_id;
                                    taskId = 0;
                                }
                                MboSetRemote mboset = null;
                                // The given task set serves only the first activity under the last parent
                                if(last_parent != null && last_parent.equals(pv_parent_task_id) && (!last_parent.equals(pv_parent_task_id) || rows != 0))
                                {
                                    // From here on the test above fails for this parent, because
                                    // it reduces to last_parent matching and rows being non-zero.
                                    rows = 0;
                                    mboset = taskset;
                                } else
                                {
                                    WOSetRemote tmpSet = (WOSetRemote)session.getMboSet("WORKORDER");
                                    tmpSet.setWhere("WONUM='" + Conversion.parseSQLString(pv_parent_task_id) + "'");
                                    tmpSet.reset();
                                    WORemote tmpPr = (WORemote)tmpSet.getMbo(0);
                                    // Every other activity uses its parent's SHOWTASKS set, with
                                    // the parent queried again by WONUM and no site filter.
                                    mboset = tmpPr.getMboSet("SHOWTASKS");
                                }
                                // taskId is 0 at each new parent, so generateTaskID scans the set
                                // for the highest TaskID. Later siblings pass the last id and skip
                                // the scan.
                                taskId = generateTaskID(mboset, taskId);
                                newworkorder.setValue("TaskID", taskId, MboConstants.NOACCESSCHECK);
                                newworkorder.setValue("ESTDUR", pv_target_drtn);
                                newworkorder.setValue("ISTASK", true, 3L);
                                log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " PCCOMPLETE=<" + pv_drtn_complete_pct + ">", 9);
                                newworkorder.setValue("PCCOMPLETE", pv_drtn_complete_pct, 3L);
                                if(pv_target_start_date != null)
                                {
                                    Date enddate;
                                    log.write("PVApi.populateWoTask() MXFormat set new workorder " + pv_task_code + " SCHEDSTART=<" + pv_target_start_date + ">", 9);
                                    Date setdate = pv_target_start_date;
                                    log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " SCHEDSTART=<" + setdate + ">", 9);
                                    newworkorder.setValue("SCHEDSTART", setdate, 3L);
                                    if(pv_target_end_date != null)
                                    {
                                        log.write("PVApi.populateWoTask() MXFormat set new workorder " + pv_task_code + " SCHEDFINISH=<" + pv_target_end_date + ">", 9);
                                        enddate = pv_target_end_date;
                                        if(enddate.after(setdate) || enddate.equals(setdate))
                                        {
                                            log.write("PVApi.populateWoTask() set new workorder " + pv_task_code + " SCHEDFINISH=<" + enddate + ">", 9);
                                            newworkorder.setValue("SCHEDFINISH", enddate, 3L);
                                        } else
                                        {
                                            log.write("PVApi.populateWoTask() WARNING: failed to set new workorder " + pv_task_code
                                                + " TARGCOMPDATE=<" + enddate + "> not after SCHEDSTART", 1);
                                            mxLogger.error("PVApi.populateWoTask() WARNING: failed to set new workorder " + pv_task_code
                                                + " TARGCOMPDATE=<" + enddate + "> not after SCHEDSTART");
                                        }
                                    }
                                }
                                newworkorder.setValue("COMPLETETYPE", convertCompleteTypeFromPrimveraToMaximo(pv_complete_rule));
                                newworkorder.setValue("ACTIVITYTYPE", convertActivityTypeFromPrimveraToMaximo(pv_type));
                                newworkorder.setValue("DURATIONTYPE", convertDurationTypeFromPrimveraToMaximo(pv_duration_rule));
                                newworkorder.setValue("PRIMECONSTRAINT", convertPrimeConstraintFromPrimveraToMaximo(pv_constraint_type));
                                newworkorder.setValue("PRIMECONSTDATE", pv_constraint_date);
                                // A PVSESSION row is written for each new work order with status
                                // EXP_TASK, using the activity id as both WBS and task id and the
                                // project data of the parent's row, so later imports match it like
                                // an exported task.
                                PvSessionRec treerec = new PvSessionRec();
                                treerec.pvWbs_id = pv_task_id;
                                treerec.pvTask_id = pv_task_id;
                                treerec.pvWbs_name = pv_task_name;
                                treerec.pvUser_id = tmpMbo.getString("PV_USER_ID");
                                treerec.pvProj_id = tmpMbo.getString("PV_PROJ_ID");
                                treerec.pvProj_name = tmpMbo.getString("PV_PROJ_NAME");
                                treerec.pvProj_short_name = tmpMbo.getString("PV_PROJ_SHORT_NAME");
                                treerec.pvWbs_short_name = pv_task_code;
                                treerec.mxSessionId = tmpMbo.getString("MX_SESSION_ID");
                                treerec.mxSessionStatus = "EXP_TASK";
                                treerec.mxCreated = tmpMbo.getDate("MX_CREATED");
                                treerec.pvParent_wbs_id = pv_wbs_id;
                                // The stored number has to equal the work order's real WONUM, so
                                // with automatic numbering it is read back from the new mbo.
                                if(!dbaBuild.isPvNewActIdAutomatic())
                                    treerec.mxWonum = pv_task_code;
                                else
                                    treerec.mxWonum = newworkorder.getString("WONUM");
                                treerec.mxSiteId = tmpMbo.getString("siteid");
                                treerec.mxOrgId = tmpMbo.getString("orgid");
                                treerec.psspvprimdbname = dbaBuild.getPvUrl() + "@" + dbaBuild.getPvDBName();
                                log.write("PVApi.populateWoTasks() Creating new Workorder PVSESSION record: " + treerec.mxWonum, 9);
                                treerec.insert(log, pvSessionSet);
                                pvSessionSet.save();
                                vector.addElement(new WOTreeNode(treerec.mxWonum, pv_task_id, wpid));
                            }
						}
						catch (MXException e1)
						{
							mxLogger.error("PVApi.populateWoTasks() Failed to add new Workorder");
							mxLogger.error(e1.toString());
							log.write( "PVApi.populateWoTasks() Failed to add new Workorder", 1 );
							log.write( e1.toString(), 1);
							// A failure while adding a work order ends the whole import with
							// false.
							return false;
						}
						catch (RemoteException e1)
						{
							mxLogger.error("PVApi.populateWoTasks() Failed to add new Workorder");
							mxLogger.error(e1.toString());
							log.write( "PVApi.populateWoTasks() Failed to add new Workorder", 1 );
							log.write( e1.toString(), 1);
							return false;
						}
						// The set of new work orders is saved after each added activity.
						woWorkSet.save();
					}
				} // if
			} while (true);

			Enumeration en = vector.elements();
			while (en.hasMoreElements())
			{
				WOTreeNode woptl = (WOTreeNode)en.nextElement();
				// importMap copies the mapped Activity fields onto each updated or created work
				// order. mx_siteid is the site of the last session row read during the scans, and
				// that one value is used for every node.
				boolean tmpbol = syncfields.importMap( dbaBuild,
					session,
					"Activity",		  //objecttype
					woptl.getWoNum(),	  //objectid
					woTmpSet,			  //Destination MboSet
					"WONUM",			  //OBJECT_PK
					woptl.getPvTaskId(),  //SOURCE_PK
					mx_siteid);
				if (tmpbol)
				{
					log.write( "PVApi.populateWoTask() Existing Task. MAP Sync OK for ACTIVITY / WO:" + woptl.getWoNum() +
						" PvTaskId:" + woptl.getPvTaskId(), 9 );
				}
				else  //Sync Failed
				{
					log.write( "PVApi.populateWoTask() Existing Task. MAP Sync FAILED for ACTIVITY / WO:" + woptl.getWoNum() +
						" PvTaskId:" + woptl.getPvTaskId(), 1 );
				}
			}
			// woTmpSet is saved once more after the field imports, then both sets are closed.
			woTmpSet.save();
			if (woTmpSet != null)	{woTmpSet.close(); woTmpSet = null;}
			if (pvSessionSet != null)	{pvSessionSet.close(); pvSessionSet = null;}
		}
		catch (RemoteException e)
		{
			mxLogger.error("PVApi.populateWoTasks() Failed to get User Info");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to get User Info", 1 );
			log.write( e.toString(), 1);
			return false;
		}
		catch (MXException e)
		{
			mxLogger.error("PVApi.populateWoTasks() Failed to set Workorder Mbo");
			mxLogger.error(e.toString());
			log.write( "PVApi.populateWoTasks() Failed to set Workorder Mbo", 1 );
			log.write( e.toString(), 1);
			return false;
		}
                   
		log.write("PVApi.populateWoTasks() END.", 3);

		return true;
	}



	// Syncs the PVSession WBS data onto the matching Maximo Work Orders.
	// Only "PV" data fields of existing Work Orders are updated.
	// One WO record updated for each table entry (WBS Object)
	/**
	 * Directly populates the Work Order Table with WBS Objects.
	 * @param session
	 * @param sessionSet
	 * @param projectId
	 */
	public boolean populateWoWbs(PVLog _oLog, int _iSyncMode, DBABuildRI dbabuildri, MXSession session, PVSessionSetRemote sessionSet, String projectId, String primavera_csv_session_id)	throws RemoteException
    {
        Transaction transaction = null;
        String WBS_CODE = null;
        String pv_wbs_id = null;
        double PERCENT_COMPLETE = 0.0d;
        String siteId = "";
        Date pv_act_start_date = null;
        Date pv_act_end_date = null;
        Date pv_target_start_date = null;
        Date pv_target_end_date = null;
        Date TARGETSTART = null;
		Date schedStart = null;
		Date finishDate = null;
		double pv_est_drtn_hrs = -1;
		double pv_remain_drtn_hrs = -1;
		
        _oLog.write("PVApi.populateWoWbs() START...", 3);
		SyncFields sync_fields = new SyncFields(_oLog);
		Vector wotree_nodes = new Vector();
        
        // Add the SQL Statement:
		dbabuildri.initTransactions();
		dbabuildri.stopAtFirstError(true);
        // Columns of the WBS result are read by position below: WBS id, WBS code, actual start and
        // end, fraction complete, target start and end, estimated duration hours and remaining
        // duration hours.
        transaction = new Transaction("SELECT_WBS", 4, 8);
        transaction.buildMap(PvTransactionMap.objectMap_SelectWBS, PvTransactionMap.attributeMap_SelectWBS, null);
        transaction.selectSetUsingPvId(projectId);
        dbabuildri.put(transaction);

		// Execute the SQL Query:
		if (!dbabuildri.execTransactions())
		{
			// Log the exception to the Maximo Application Server Console log. 
			_oLog.error("GeneralError", dbabuildri.getFirstTransactionWithException().toString());
			return false;
		}
        
        // Iterate through the SQL returned WBS records, updating the Work Order Table:
		try
        {
            // Get a handle to the Work Order MboSet
            WOSetRemote woSet = (WOSetRemote)session.getMboSet("WORKORDER");
            // Only EXP_WBS and EXP_ROOT session rows of the project are candidates for a match.
            sessionSet.reset();
            
            // Uses the project ID as a qualifier
            sessionSet.setWhere((new StringBuffer()).append("pv_proj_id = '").append(Conversion.parseSQLString(projectId)).append("' AND mx_session_status IN ('EXP_WBS', 'EXP_ROOT')").toString());

            // Iterate through our Result Set of WBS objects.
            while(dbabuildri.next())
            {
                dbabuildri.checkWarning("PVApi.populateWoWbs()");
                try{
                    pv_wbs_id = dbabuildri.getString(1);
                    WBS_CODE = dbabuildri.getString(2);
                    pv_act_start_date = dbabuildri.getDate(3);
                    pv_act_end_date = dbabuildri.getDate(4);
                    // The fraction is turned into a percentage: 0.6 becomes 60.0.
                    PERCENT_COMPLETE = dbabuildri.getDouble(5) * 100D;
                    pv_target_start_date = dbabuildri.getDate(6);
                    pv_target_end_date = dbabuildri.getDate(7);	
                    pv_est_drtn_hrs = dbabuildri.getDouble(8);
                    pv_remain_drtn_hrs = dbabuildri.getDouble(9);
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() SQL Fetched: pv_wbs_short_name: ").append(WBS_CODE).append(" pv_wbs_id: ").append(pv_wbs_id).append(" pv_drtn_complete_pct: ").append(PERCENT_COMPLETE).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).toString(), 9);
                    
                }catch (SQLException sqlexception)
                {
                    dbabuildri.handleException("SQL Exception in PVWOActions.populateWoWbs()", sqlexception);
                    dbabuildri.closeTransactions();
                    dbabuildri.close();

                    return false;
                }
            
                // Fetch the Work Order MBO:
                sessionSet.moveFirst();
                MboRemote sessionMbo;
            
                for(int i = 0; (sessionMbo = sessionSet.getMbo(i)) != null; i++)
                {
                    String WONUM = sessionMbo.getString("MX_WONUM");
                    siteId = sessionMbo.getString("SITEID");
                    
                    // A WBS row matches a session row whose work order number equals the WBS code,
                    // not the WBS id.
                    if(WONUM.equals(WBS_CODE))
                    {
                        // fetch the mbo:
                        WORemote wo = null;
                        // The work order is looked up by number only, and moveFirst returns the
                        // first row or null.
                        woSet.reset(); 
                        woSet.setWhere((new StringBuffer()).append("wonum = '").append(Conversion.parseSQLString(WBS_CODE)).append("'").toString());
                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() _woSetRemote.setWhere(wonum = '").append(WBS_CODE).append("')").toString(), 9);
                        wo = (WORemote)woSet.moveFirst();
                        
                        if(wo != null)
                        {
                            try
                            {
    							// SAVE Work Order Dates & Duration Details:
    							_oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Located mbo. SAVING Dates for WONUM: ").append(wo.getString("WONUM")).append(" pv_wbs_id: ").append(pv_wbs_id).append(" PV WBS Name: ").append(WBS_CODE).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).toString(), 9);

    							// Set Maximo Work Order Object:
                                wo.setValue("PCCOMPLETE", PERCENT_COMPLETE);
                                // Unlike the task import, WBS updates write percent complete,
                                // estimated duration and remaining duration onto existing work
                                // orders.
                                wo.setValue("ESTDUR", pv_est_drtn_hrs);
                                wo.setValue("REMDUR", pv_remain_drtn_hrs);
                                
                                // Check actual start date values:
                                if(pv_act_start_date == null)
                                {
                                    _oLog.write("PVApi.populateWoWbs() pv_act_start_date is null ", 9);
                                    wo.setValueNull("ACTSTART", 3L);
                                    wo.setValueNull("ACTFINISH", 3L);

                                    // Set the workorder scheduled start date to the target start:
                                    if(pv_target_start_date != null)
                                    {
                                        TARGETSTART = pv_target_start_date;
                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() pv_target_start_date is valid ").append(WBS_CODE).append(" TARGSTARTDATE=<").append(schedStart).append(">").toString(), 9);
                                        schedStart = TARGETSTART;
							            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set WBS ").append(WBS_CODE).append(" SCHEDSTART=<").append(schedStart).append(">").toString(), 9);
                                        wo.setValue("SCHEDSTART", schedStart, 3L);
                                                
    									// Set the Scheduled Finish Date:
    									if(pv_target_end_date != null)
    									{
    										finishDate = pv_target_end_date;
                                            // Here a scheduled finish must be strictly after the
                                            // start. An equal finish is logged and skipped,
                                            // whereas populateWoTasks accepts it.
                                            if(finishDate.after(schedStart))
                                            {
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append(">").toString(), 9);
                                                wo.setValue("SCHEDFINISH", finishDate, 3L);
                                            }else
                                            {                                                
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString(), 1);
                                                mxLogger.error((new StringBuffer()).append("PVApi.populateWoTask() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString());

                                            }
    								    }
                                    }else{
                                        _oLog.write("PVApi.populateWoWbs() pv_target_start_date is null", 9);
                                    }
                                }else{
                                        // If scheduled start import is enabled, set the scheduled start & finish dates.
                                        if(dbabuildri.isImportScheduledstart())
                                        {
                                            // Set the Scheduled Start Date:
                                            if(pv_target_start_date != null)
                                            {
                                                TARGETSTART = pv_target_start_date;
                                                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() pv_target_start_date is valid ").append(WBS_CODE).append(" TARGSTARTDATE=<").append(schedStart).append(">").toString(), 9);
                                                schedStart = TARGETSTART;
								                _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set WBS ").append(WBS_CODE).append(" SCHEDSTART=<").append(schedStart).append(">").toString(), 9);
                                                wo.setValue("SCHEDSTART", schedStart, 3L);
                                                    
        									    // Set the Scheduled Finish Date:
        									    if(pv_target_end_date != null)
        									    {
        											finishDate = pv_target_end_date;
                                                    if(finishDate.after(schedStart))
                                                    {
                                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append(">").toString(), 9);
                                                        wo.setValue("SCHEDFINISH", finishDate, 3L);
                                						}else
                                                        {                                                
                                                        _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString(), 1);
                        						        mxLogger.error((new StringBuffer()).append("PVApi.populateWoTask() WARNING: failed to set workorder ").append(WBS_CODE).append(" SCHEDFINISH=<").append(finishDate).append("> not after SCHEDSTART").toString());
                                                    }
							                    }
                                            }else{
                                                        _oLog.write("PVApi.populateWoWbs() pv_target_start_date is null", 9);
                                            }
                                    }
                                    
                                    Date actStart = pv_act_start_date;
                                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder ").append(WBS_CODE).append(" ACTSTART=<").append(actStart).append(">").toString(), 9);
                                    wo.setValue("ACTSTART", actStart, 3L);
                                
                                
                                    if(pv_act_end_date != null)
                                    {
                                        finishDate = pv_act_end_date;
                                        // An actual finish must also be strictly after the actual
                                        // start. Without an actual finish, ACTFINISH is cleared.
                                        if(finishDate.after(actStart))
                                        {
                                            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() set workorder  ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append(">").toString(), 9);
                                            wo.setValue("ACTFINISH", finishDate, 3L);
									    }else
                                        {                                                
                                            _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append("> not after ACTSTART").toString(), 1);
	                				        mxLogger.error((new StringBuffer()).append("PVApi.populateWoWbs() WARNING: failed to set workorder ").append(WBS_CODE).append(" ACTFINISH=<").append(finishDate).append("> not after ACTSTART").toString());
                                        }
                                    }else
                                    {
                                        wo.setValueNull("ACTFINISH", 3L);
                                        _oLog.write("PVApi.populateWoWbs() pv_act_end_date is null", 9);
                                    }
    							}
                                
                                // Insert a task node into list: 
                                WOTreeNode wotree_node = new WOTreeNode(WBS_CODE, pv_wbs_id, _iSyncMode);
                                // The node records the WBS code and id for the field-map import,
                                // then the changes are saved and the scan stops at this first
                                // match.
                                wotree_nodes.addElement(wotree_node);
                                
                                // Save changes to Maximo:
                                woSet.save();
                                break;
                            }catch(MXException e)
                            {
								mxLogger.error((new StringBuffer()).append("PVApi.populateWoWbs() WARNING Failed to set Workorder: ").append(WBS_CODE).toString());
								mxLogger.error(e.toString());
								_oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() WARNING Failed to set Workorder: ").append(wo.getString("WONUM")).append(" pv_wbs_id: ").append(pv_wbs_id).append(" PV WBS_CODE: ").append(WBS_CODE).append(" pv_target_start_date: ").append(pv_target_start_date).append(" pv_target_end_date: ").append(pv_target_end_date).append(" pv_act_start_date: ").append(pv_act_start_date).append(" pv_act_end_date: ").append(pv_act_end_date).toString(), 1);
                                _oLog.write(e.toString(), 1);
                                // On an MX failure the scan for this WBS stops and the next WBS
                                // row is read.
                                break;
                            }
                        }else{
                            // Log an Error:
                            _oLog.error("GeneralError", (new StringBuffer()).append("Failed to fetch mbo for workorder: ").append(WONUM).toString());
                        }
                        
                    }// end if       
                }// end for record exist
        
            }// end while result set looop

            // Import the mapped fields for each updated WBS:
            Enumeration nodeEnum = wotree_nodes.elements();
            
            while(nodeEnum.hasMoreElements())
            {
                WOTreeNode node = (WOTreeNode)nodeEnum.nextElement();
                // siteId holds the site of the last session row scanned, and that one value is
                // used for every node.
                if(sync_fields.importMap(dbabuildri, session, "WBS", node.getWoNum(), woSet, "WONUM", node.getPvTaskId(), siteId))
                {
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Existing Task. MAP Sync OK for WBS --> WORKORDER:").append(node.getWoNum()).append(" PvTaskId:").append(node.getPvTaskId()).toString(), 9);
                }else
                {
                    _oLog.write((new StringBuffer()).append("PVApi.populateWoWbs() Existing Task. MAP Sync FAILED for WBS --> WORKORDER:").append(node.getWoNum()).append(" PvTaskId:").append(node.getPvTaskId()).toString(), 1);
                }
            }
        }catch(RemoteException e)
        {
            mxLogger.error("PVApi.populateWoWbs() Failed to get User Info");
            mxLogger.error(e.toString());
            _oLog.write("PVApi.populateWoWbs() Failed to get User Info", 1);
            _oLog.write(e.toString(), 1);
            return false;
        }catch(MXException e1)
        {
            mxLogger.error("PVApi.populateWoWbs() Failed to set Workorder Mbo");
            mxLogger.error(e1.toString());
            _oLog.write("PVApi.populateWoWbs() Failed to set Workorder Mbo", 1);
            _oLog.write(e1.toString(), 1);
            return false;
        }
        
        _oLog.write("PVApi.populateWoWbs() END.", 3);
		// A failed query, a SQLException while reading a row, an MXException or a RemoteException
		// returns false.
		return true;
    }

	/**
	 * Generates a Unique Task ID number (TaskID) for use with a Task.
	 * @param woset The Work Order MboSet.
	 * @param id Previous Task ID.
	 * @return new unique TaskID
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int generateTaskID(MboSetRemote woset, int id)
    	throws MXException, RemoteException
	{
		// When id is 0 or negative, the set is scanned for its highest non-null TaskID. If every
		// TaskID is null the id stays as passed, for example 0. A positive id is taken as it is.
		if(id <= 0)
		{
			Mbo wo = (Mbo)woset.getMbo(0);
			for(int count = 0; wo != null; count++)
			{
				if(!wo.isNull("TaskID"))
				{
					int tempId = wo.getInt("TaskID");
					if(tempId > id)
						id = tempId;
				}
				// getMbo returns null after the last row, which ends the scan.
				wo = (Mbo)woset.getMbo(count + 1);
			}
		}
		// getNextTaskID derives the next id from the given one using the TASKSEED and TASKINTERVAL
		// settings of the owner's org and site, so the set must have an owner, as SHOWTASKS sets
		// do.
		return CommonUtil.getNextTaskID(id, "TASKSEED", "TASKINTERVAL", woset.getOwner().getOrgSiteForMaxvar("TASKSEED"));
	}

	/**
	 * Returns a list of location prefixes, limited to the given Organisation if one is set.
	 * @param locationSetRemote Handle to the LocationSet.
	 * @param _sOrgId Organisation ID parameter.
	 * @param _oLog Handle to our Log;
	 * @see LocationSetRemote
	 * @see PVLog
	 * @return List of location prefixes.
	 */
	public List getLocationPrefixList(LocationSetRemote locationSetRemote, String _sOrgId, PVLog _oLog)
	{
	    List list = new ArrayList();
		try
		{
		    // The ORGID filter is applied only for a non-empty organisation. Otherwise the set is
		    // read with whatever where clause it already has.
		    if(_sOrgId != null && !_sOrgId.equals(""))
		    {
		        locationSetRemote.setQbe("ORGID", _sOrgId);
		        locationSetRemote.reset();
		    }

		    MboRemote location = null;
		    int index = 0;
		    while ((location = locationSetRemote.getMbo(index)) != null)
			{

                list.add(location.getString("PSSPVWORKLOCPREFIX"));
                index++;
		    }
		} catch(RemoteException _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch (MXException _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		catch (Exception _oEx)
		{
			mxLogger.error("Method getLocationPrefixIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getLocationPrefixIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		
		// After any exception the prefixes read so far are returned, and the failure is only
		// logged.
		return list;
	}
	
	/**
	 * Returns a list of all the SiteIDs defined in the Site table.
	 * @param _oSiteSetRemote Handle to the SiteSet.
	 * @param _sOrgId Organisation ID parameter.
	 * @param _oLog Handle to Log Trace Diagnostics Class.
	 * @see PVLog
	 * @see SiteSetRemote
	 * @return List of SiteIDs.
	 */
	public List getSiteIdList(SiteSetRemote _oSiteSetRemote, String _sOrgId, PVLog _oLog)
	{
	    List list = new ArrayList();
		try
		{
		    // Enforce the selected Organisation;		    
		    if(_sOrgId != null && !_sOrgId.equals(""))
		    {
		        // Same rule as getLocationPrefixList: without an organisation, the caller's set is
		        // read as it stands.
		        _oSiteSetRemote.setQbe("ORGID", _sOrgId);
		        _oSiteSetRemote.reset();
		    }

		    int index = 0;
		    MboRemote _oSiteRemote = null;
		    while ((_oSiteRemote = _oSiteSetRemote.getMbo(index)) != null)
		    {
                list.add(_oSiteRemote.getString("SITEID"));
                index++;
		    }
	
		}catch(RemoteException _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch (MXException _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}catch(Exception _oEx)
		{
			mxLogger.error("Method getSiteIter() Failed to get location prefix iterator");
			mxLogger.error(_oEx.toString());
			_oLog.write("Method getSiteIter() Failed to get location prefix iterator", 1);
			_oLog.write(_oEx.toString(), 1);
		}
		// After any exception the site ids read so far are returned, and the failure is only
		// logged.
		return list;
	}
	
	// ------------------------------------------------------------------------------------
	// Returns a Criteria String used for the where clause of the setWhere() LABOR method.
	// ------------------------------------------------------------------------------------
	/**
	 * Returns a Criteria String used for the where clause of the setWhere() LABOR method.
	 * @param personId Person ID.
	 * @param orgId Organisation ID
	 * @return Criteria String.
	 */
	public static String getLaborCriteria(String personId, String orgId)
	{
		// Example: ("P1", "O1") gives personid='P1' AND orgid='O1'; ("P1", null) gives
		// personid='P1'; (null, "O1") gives orgid='O1'; two nulls give null. Values pass through
		// parseSQLString first.
		String Criteria = null;
		
		if(personId != null && orgId != null)
			Criteria = (new StringBuffer()).append("personid='").append(Conversion.parseSQLString(personId)).append("' AND orgid='").append(Conversion.parseSQLString(orgId)).append("'").toString();
		else
		if(personId != null)
			Criteria = (new StringBuffer()).append("personid='").append(Conversion.parseSQLString(personId)).append("'").toString();
		else
		if(orgId != null)
			Criteria = (new StringBuffer()).append("orgid='").append(Conversion.parseSQLString(orgId)).append("'").toString();
		return Criteria;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// Fetch an existing Task if it exists. Uses the WONUM as the qualifier.
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a handle to a Task, if it exists, else return null.
	 * @param WONUM Work Order number.
	 * @param _oUserInfo Handle to the session UserInfo.
	 * @return Handle to a Task else null.
	 * @exception MXException If failed to complete.
	 * @exception RemoteException If failed to complete.
	 */
	public WORemote getTaskbyWONum(String WONUM, UserInfo _oUserInfo)
    	throws MXException, RemoteException
	{
		// The lookup uses a new server-level set for the given user, matches only rows with ISTASK
		// = 1, has no site filter, and takes the first row, or null when none matches.
		MXServerRemote _oServerRemote = MXServer.getMXServer();
		WOSetRemote woSet = (WOSetRemote)_oServerRemote.getMboSet("WORKORDER", _oUserInfo);
		woSet.setWhere((new StringBuffer()).append("WONUM='").append(Conversion.parseSQLString(WONUM)).append("' and ISTASK = 1").toString());
		woSet.reset();
		WORemote task = (WORemote)woSet.getMbo(0);
		// The set is closed before its row is returned.
		woSet.close();
		return task;
	}

    // ------------------------------------------------------------------
    // Deletes a Logic chain given a Root Work Order. Deletes the Logic of
    // the Work Order, then recursively follows down to all its children.
    // ------------------------------------------------------------------
    public void deleteAllLogicInHierarchy(String WONUM, UserInfo _oUserInfo)
        throws MXException, RemoteException                
    {
 		// PVLOGIC rows keyed by this MX_ROOT_ID are deleted and saved before descending, so each
 		// level commits its own deletions. Children are found through PARENT and processed
 		// depth-first.
 		MXServerRemote _oMXServer = MXServer.getMXServer();

        // Delete all logic associated with the Root Activity:
        PVLogicSetRemote _oLogicSetRemote = null; 
        _oLogicSetRemote = (PVLogicSetRemote)_oMXServer.getMboSet("PVLOGIC", _oUserInfo);
        _oLogicSetRemote.setWhere((new StringBuffer()).append("MX_ROOT_ID = '").append(Conversion.parseSQLString(WONUM)).append("'").toString());
        _oLogicSetRemote.reset();
        _oLogicSetRemote.deleteAll();
        _oLogicSetRemote.save();
        _oLogicSetRemote.close();
        
        
        // Now cycle to all chidren:
        WOSetRemote _oWOSet = (WOSetRemote)_oMXServer.getMboSet("WORKORDER", _oUserInfo);
        _oWOSet.setWhere((new StringBuffer()).append("PARENT='").append(Conversion.parseSQLString(WONUM)).append("'").toString());
        _oWOSet.reset();

        // A work order without children ends this branch of the recursion.
        if(_oWOSet.count() <= 0)
        {
            _oWOSet.close();
            return;
        }
        
        // Process all children, time to go recursive:
        for(int i = 0; i < _oWOSet.count(); i++)
        {
            // Each child opens its own sets, so a hierarchy of depth d leads to d nested calls.
            deleteAllLogicInHierarchy(_oWOSet.getMbo(i).getString("WONUM"), _oUserInfo);
        }
        
        // Cleanup:
        _oWOSet.close();
    }


    // -----------------------------------------------------------------------
    // Deletes Dependencies for all the Logic associated 'Root Activities' and 
    // 'Activities' in the specified PVSession.
    //
    // Instigates the delete logic chain routine.
    // -----------------------------------------------------------------------
    public void deleteAllLogicofWBSorRootinPVSession(String primavera_csv_session_id, UserInfo _oUserInfo)
        throws MXException, RemoteException                
    {
        
        // Delete all Logic associated with PVSessions:
        String Where = (new StringBuffer()).append("pv_proj_id = '").append(Conversion.parseSQLString(primavera_csv_session_id)).append("' AND mx_session_status in ('EXP_ROOT', 'EXP_WBS')").toString();
        // The string argument is compared with pv_proj_id. Each EXP_ROOT or EXP_WBS row of that
        // project starts a hierarchy delete from its MX_WONUM.
        MXServerRemote _oServerRemote = MXServer.getMXServer();
        // The cast needs the server to return the concrete PVSessionSet class for PVSESSION.
        PVSessionSet mboSet = (PVSessionSet)_oServerRemote.getMboSet("PVSESSION", _oUserInfo);
        mboSet.setWhere(Where);
        mboSet.reset();
        
        // Cycle through all records, deleting Logic and Recursively Cycle to all chidren:
        for(int i = 0; mboSet != null && i < mboSet.count(); i++)
        {
            deleteAllLogicInHierarchy(mboSet.getMbo(i).getString("MX_WONUM"), _oUserInfo);
        }
        
        // Cleanup:
        mboSet.close();
    }

	//  ------------------------------------------------------------
	//  Helper method:
	//  Return Maximo relationship type given a Primavera Relationship:
	//  ------------------------------------------------------------
	public static String convertRelationshipFromPrimveraToMaximo(String _sRelationship)
	{
	    // Matching is case-insensitive on the long or short name: "start to start" and "ss" both
	    // give "SS". Null and any unrecognised value give "FS".
	    if(_sRelationship == null)
	        return "FS";
	    
		if (_sRelationship.equalsIgnoreCase("Finish to Start") || _sRelationship.equalsIgnoreCase("FS"))
			return "FS";
		else
		if (_sRelationship.equalsIgnoreCase("Finish to Finish") || _sRelationship.equalsIgnoreCase("FF"))
			return "FF";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Finish") || _sRelationship.equalsIgnoreCase("SF"))
			return "SF";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Start") || _sRelationship.equalsIgnoreCase("SS"))
			return "SS";
		else
			return "FS";
	}

	//  ------------------------------------------------------------
	//  Helper method:
	//  Return Primavera relationship type given a Maximo Relationship:
	//  ------------------------------------------------------------
	public static String convertRelationshipFromMaximoToPrimvera(String _sRelationship)
	{	    
	    // The inverse mapping: "FF" gives "Finish to Finish". Null and unrecognised values give
	    // "Finish to Start".
	    if(_sRelationship == null)
	        return "Finish to Start";

		if (_sRelationship.equalsIgnoreCase("Finish to Start") || _sRelationship.equalsIgnoreCase("FS"))
			return "Finish to Start";
		else
		if (_sRelationship.equalsIgnoreCase("Finish to Finish") || _sRelationship.equalsIgnoreCase("FF"))
			return "Finish to Finish";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Finish") || _sRelationship.equalsIgnoreCase("SF"))
			return "Start to Finish";
		else
		if (_sRelationship.equalsIgnoreCase("Start to Start") || _sRelationship.equalsIgnoreCase("SS"))
			return "Start to Start";
		else
			return "Finish to Start";  // Primavera SQL States "Finish to Start", Maximo "FS"
	}

    
    /**
     * This method returns true if a work ordertype|site combination
     * in its DBApi object has no records added, no records updated,
     * no empty PVCache and no records overdue for validation.
     * If any one of these four conditions fails the lengthy (optional)
     * build up of the PVCACHE table is not skipped.
     * 
     * @param log
     * @param ms
     * @param dbApi
     * @param emptyPVCache
     * @param hasRecordsAdded
     * @return
     * @throws MXException, RemoteException
     */
    public boolean canBeWhollySkipped(PVLog            log, 
    								  MXSession	         ms, 
    								  DBABuildRI         dbApi, 
    								  boolean    	emptyPVCache, 
    								  boolean    	hasRecordsAdded) 
	    throws MXException, RemoteException
    {
        /* sql statement */
        String whereStmt = null;
        /* records updated */
        boolean hasRecordsUpdated = false;
        /* frequency days overdue */
        boolean overFrequencyDays = false;
        /* get PVCacheSet */
        PVCacheSetRemote pv = (PVCacheSetRemote) ms.getMboSet("PVCACHE");
        /* format where statement */
        whereStmt = "pv_url='" + Conversion.parseSQLString(dbApi.getPvUrl()) + "'" + " and MXUPDATED IS NOT NULL";
        // First check: any cache row for this URL with MXUPDATED set counts as an update.
        pv.setWhere(whereStmt);
        pv.reset();
        if(pv.count()>0)
        {
        	hasRecordsUpdated = true;
        }
        // The default date test subtracts MXVALIDATED from sysdate; with frqDays 7 it reads " and
        // (sysdate-MXVALIDATED)>7". The TdsDriver and DB2Driver class names select other forms
        // below.
        int frequencyDays = psdi.pssolutions.app.primavera.PVProperties.frqDays;
        String whereStmt1 = "pv_url='" + Conversion.parseSQLString(dbApi.getPvUrl()) + "'";
        /* format mxvalidated and sysdate checking to be
           done against a valid DBMS driver */
        String whereStmt2 = " and (sysdate-MXVALIDATED)>" + frequencyDays;
        // Only RSRC rows that are not CRAFT are tested for an overdue validation.
        String identifierDate = " and PV_TABLE in ('RSRC') and MX_OBJ_TYPE!='CRAFT'";
        /* determine Maximo DBMS driver name:
         * "com.inet.tds.TdsDriver" -sql server
         * "com.ibm.db2.jcc.DB2Driver" -db2 server
         * otherwise, oracle and similar
         */
        String maximoDbDriverName = getDBDriverName(log);
        /*
         * micro soft sql server
         */
        if ( null != maximoDbDriverName &&
        	 maximoDbDriverName.equalsIgnoreCase("com.inet.tds.TdsDriver") )
        {
        	// With frqDays 7 this becomes " and dateadd(day,7,MXVALIDATED)<getdate()".
        	whereStmt2 = " and dateadd(day," 
        			     + frequencyDays 
        			     + 
        			      ",MXVALIDATED)<getdate()";
        } 
        /*
         * DB2 server
         */
        else if ( null != maximoDbDriverName &&
        		    maximoDbDriverName.equalsIgnoreCase("com.ibm.db2.jcc.DB2Driver") )
        {
        	// With frqDays 7 this becomes " and (MXVALIDATED + 7 DAYS)< (current timestamp)".
        	whereStmt2 = " and (MXVALIDATED + " 
        				 + frequencyDays 
        				 + " DAYS)< (current timestamp)";
        }      
        whereStmt = whereStmt1 + whereStmt2 + identifierDate;
        pv.setWhere(whereStmt);
        pv.reset();
        // Rows with a null MXVALIDATED never satisfy these comparisons in SQL, so they do not
        // count as overdue.
        if(pv.count()>0)
        {
        	overFrequencyDays = true;
        }
        pv.close();
        /**
         * Debug information 
         */
        log.write("PVCache validation flag 1.emptyPVCache=" 
        		    + emptyPVCache 
        		    + " 2.hasRecordsAdded=" 
        		    + hasRecordsAdded 
        		    + " 3.hasRecordsUpdated=" 
        		    + hasRecordsUpdated 
        		    + " 4.overFrequencyDays=" 
        		    + overFrequencyDays 
        		    + " 5.frqDays=" 
        		    + frequencyDays, 1);
        // Skipping needs all four to hold: the cache is not empty, no labor is flagged (passed in
        // as hasRecordsAdded), no row is updated, and nothing is overdue. A single row with
        // MXUPDATED set forces the full pass.
        return !emptyPVCache &&
	           !hasRecordsAdded &&
        	   !hasRecordsUpdated &&
        	   !overFrequencyDays;

    }
  
    /**
     * Method getDBDriverName
     *
     *@param log
     *@return the mxe.db.driver property from the MXServer configuration
     *
     */
    public static String getDBDriverName(PVLog    log) 
    {
    	String driverName 	= null;
        try
        {
            // The result is null after a failure, and canBeWhollySkipped then uses the default
            // date form.
            driverName = MXServer.getMXServer().getConfig().getProperty("mxe.db.driver");
           
        }
        catch (RemoteException ex)
        {
        	mxLogger.error("PVApi.getDBDriver() Failed.");
        	mxLogger.error(ex.toString());
        	/* debug information */
        	log.write("PVApi.getDBDriver() Failed.",1);
        	log.write(ex.toString(),1);
        }
        return driverName;
    }
    
    /**
     * checks whether a supplied date plus the given number of days is before the current
     * system date. 
     * 
     * @param lastValidatedDate
     * @param frequencyNumDays
     * @return true or false
     */
	public static boolean dateBeforeCurrent( Date lastValidatedDate, int frequencyNumDays)
	{
		// The days are added to the date and the result is compared with now. A date 10 days old
		// with frequency 7 gives true, one 5 days old gives false. A null date throws
		// NullPointerException.
		boolean isBeforeCurrent = false;
		Calendar older = Calendar.getInstance();
		older.setTimeInMillis(lastValidatedDate.getTime());
		older.add(Calendar.DAY_OF_YEAR, frequencyNumDays);
		Calendar maximoDate = Calendar.getInstance();
		maximoDate.setTimeInMillis(new Date().getTime());
		if ( older.before(maximoDate) )
		{
			isBeforeCurrent = true;
		}
		return isBeforeCurrent;
	}
       
   /** 
    * This export method executes the sql request: iterating against a data-store
    * unraveling all records into table caches. This will result in a major enhancement
    * to system performance when mapping lots of resources aginst lots of maximo work orders
    * now iterating directly against a data-store.
    * @param SQL select statement template to gather records
    * @param userInfo 
    * @param siteId
    * @param ErpFiltering
    */
    public void setAncestorCache(String SQL,UserInfo userInfo,String siteId, String ErpFiltering)
	{
		// SQL is an id-list condition containing :wonumparameter placeholders, which become
		// "ancestor". With a site id, the whole condition is bracketed and limited to that site.
		// ErpFiltering is not part of the query.
		int i = 0;
        String currWONum = "";
        String selectStmt = SQL;
        Vector v = null;
        boolean firstTimeRun = true;
        
        try
        {
    		if (siteId != null){
                selectStmt = selectStmt.replaceAll(":wonumparameter", "ancestor");
            	// Quotes in the site id are doubled before it goes into the literal.
            	selectStmt = "(" + selectStmt + ") and siteid = '" +siteId.replace("'", "''")+"'";
            	
        	}else {
        		selectStmt = selectStmt.replaceAll(":wonumparameter", "ancestor");
        	}
            
            MXServerRemote server = (MXServerRemote)MXServer.getMXServer();
            MboSetRemote mbos = server.getMboSet("woancestor", userInfo);
            
            /* disable cache usage only execute the request */
            mbos.setFlag(39, true);
    		mbos.setWhere(selectStmt);
    		// The order keeps all rows of one ancestor and site together, which the loop relies
    		// on: it starts a new Vector each time the "ancestor&siteid" key changes and stores
    		// the previous one.
    		mbos.setOrderBy("ancestor, siteid, hierarchylevels");
            boolean hasRecords = false;
            
    		mbos.reset();
    		for(MboRemote mbo = null; (mbo = mbos.getMbo(i)) != null;i++)
    		{
    			hasRecords = true;

                if(!currWONum.equals(mbo.getString("ancestor") + "&" + mbo.getString("siteid")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the ancestor&siteid as the key
                        woancestorList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("ancestor") + "&" + mbo.getString("siteid");
                    v = new Vector();
                    
                } 
                v.add(mbo);
                // tempWoVec has to exist already, and only setAncestorCache(Hashtable, ...)
                // creates it. Every work order found is added, including repeats under several
                // ancestors.
                tempWoVec.add(mbo.getString("wonum"));
    		}
            
            /* add this last data record to the hash bag, as the loop
            	above only adds the groups before it */
            if(hasRecords)
            	woancestorList.put(currWONum, v);
            mbos.close();
        }
        catch(MXException e)
        {
            // Failures are only logged, and the table keeps whatever groups were stored before the
            // error.
            mxLogger.error("PVApi.setAncestorCache() Failed to get Resource");
            mxLogger.error(e.toString());
        }
        catch(RemoteException e)
        {
        	mxLogger.error("PVApi.setAncestorCache() Failed to get Resource");
            mxLogger.error(e.toString());
        }
	}
		
    
	/**
	 * skipPM false sends the call to setPMResourceCache. buildResourceHashTable passes isWorkOrder
	 * here, so only work order trees take the full path below. SQL is a chain of IN lists joined
	 * with "or :wonumparameter in", and each query below replaces the placeholder with its own
	 * column and adds the site filter.
	 */
	public void setResourceCache(String SQL,UserInfo userInfo, boolean skipPM, PVLog log,String siteId, boolean skipLabtransSync, boolean skipPoline)
	{
		if(!skipPM)
		{
			setPMResourceCache( SQL, userInfo);
			return;
		}
		//else do the entire sync cache.
		
		
		int i = 0;
		String currWONum = "";
		Vector v = null;
		boolean firstTimeRun = true;
		//site id with quotes escaped for use in the where clauses
		String siteIdSql = siteId == null ? null : siteId.replace("'", "''");
		
		String currLabContract = null;
		
		try 
		{
			MXServerRemote server = (MXServerRemote)MXServer.getMXServer();
			
			//now make resource cache
			MboSetRemote lab = server.getMboSet("WPLABOR", userInfo);
			// Example: SQL " ('A','B') or :wonumparameter in ('C')" with site S1 becomes "(wonum
			// in  ('A','B') or wonum in ('C')) and siteid = 'S1'".
			lab.setWhere("(wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + ") and siteid = '"+siteIdSql+"'");
			// Ordering by wonum keeps each work order's rows together. The loop stores a Vector
			// each time the key changes and stores the last one after the loop.
			lab.setOrderBy("wonum");
    		lab.reset();
    		
    		for(MboRemote mbo = null; (mbo = lab.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("WONUM")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                        wpLaborList.put(currWONum, v);
                        
                    }
                    currWONum = mbo.getString("WONUM");
                    v = new Vector();
                    
                } 
                Vector entry = new Vector(7);
                // The labor code looks up the cached Primavera id for slot 6. Codes missing from
                // pvCacheList, or cached as "", get "".
                currLabContract = mbo.getString("LABORCODE");
                //0
                entry.add(0, mbo.getString("LABORCODE"));
                //1
                entry.add(1, mbo.getString("CRAFT"));
                //2
                entry.add(2,mbo.getString("ORGID"));
                //3
                entry.add(3, new Double(mbo.getDouble("QUANTITY")));
                //4
                entry.add(4, new Double(mbo.getDouble("LABORHRS")));
                //5
                entry.add(5, mbo.getString("WONUM"));
                
                //6
                if( null != pvCacheList.get(currLabContract) && 
                		!"".equalsIgnoreCase(pvCacheList.get(currLabContract).toString()))
                {
                	entry.add(6, pvCacheList.get(currLabContract).toString());
                } else
                	entry.add(6, "");
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!lab.isEmpty()){
    			wpLaborList.put(currWONum, v);
    		}
    		
    		lab.close();	
			
			// With skipLabtransSync on, labor transactions are not read, and labTransList stays as
			// buildResourceHashTable left it.
			if (!skipLabtransSync){

				// The grouping state is reset before each new query so the first row of that query
				// starts a new group.
				currWONum = "";
				v = null;
				firstTimeRun = true;
				i=0;
				
				MboSetRemote labTrans = server.getMboSet("LABTRANS", userInfo);
				labTrans.setWhere("(refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + ") and siteid = '"+siteIdSql+"'");
				labTrans.setOrderBy("refwo");
				labTrans.reset();
	    		
	    		for(MboRemote mbo = null; (mbo = labTrans.getMbo(i)) != null;i++)
	    		{
	    			if(!currWONum.equals(mbo.getString("REFWO")))
	                {
	                    if(firstTimeRun)
	                    	firstTimeRun = false;
	                    else //if not first time through
	                    {
	                        //add the vector into the hashtable with the wonum as the key
	                    	labTransList.put(currWONum, v);
	                    }
	                    currWONum = mbo.getString("REFWO");
	                    v = new Vector();
	                    
	                } 
	                Vector entry = new Vector(5);
	                String currLabContractLT = mbo.getString("LABORCODE");
	                //0
	                entry.add(0, mbo.getString("LABORCODE"));
	                //1
	                entry.add(1, new Double(mbo.getDouble("REGULARHRS")));
	                //2
	                entry.add(2, mbo.getString("REFWO"));
	                //3
	                entry.add(3,mbo.getString("ORGID"));
	                //4
	                if( null != pvCacheList.get(currLabContractLT) && 
	                		!"".equalsIgnoreCase(pvCacheList.get(currLabContractLT).toString()))
	                {
	                	entry.add(4, pvCacheList.get(currLabContractLT).toString());
	                } else
	                	entry.add(4, "");
	                
	                v.add(entry);
	                
	    		}

	    		//only fill up the hash table with the data when the set is not empty
	    		if (!labTrans.isEmpty()){
	    			labTransList.put(currWONum, v);
	    		}
	    		
	    		labTrans.close();
			}
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote wpTool = server.getMboSet("WPTOOL", userInfo);
			wpTool.setWhere("(wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + ") and siteid = '"+siteIdSql+"'");
			wpTool.setOrderBy("wonum");
			wpTool.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = wpTool.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("WONUM")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	wpToolList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("WONUM");
                    v = new Vector();
                    
                } 
                Vector entry = new Vector(4);
                //0
                entry.add(0, mbo.getString("ITEMNUM"));
                //1
                entry.add(1, new Double(mbo.getDouble("ITEMQTY")));
                //2
                entry.add(2, new Double(mbo.getDouble("HOURS")));
                //3
                entry.add(3, mbo.getString("WONUM"));
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!wpTool.isEmpty()){
    			wpToolList.put(currWONum, v);
    		}
    		
    		wpTool.close();
			
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote toolTransSet = server.getMboSet("TOOLTRANS", userInfo);
			toolTransSet.setWhere("(refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + ") and siteid = '"+siteIdSql+"'");
			toolTransSet.setOrderBy("refwo");
			toolTransSet.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = toolTransSet.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("REFWO")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	toolTransList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("REFWO");
                    v = new Vector();
                    
                } 
                Vector entry = new Vector(5);
                //0
                entry.add(0, mbo.getString("ITEMNUM"));
                //1
                entry.add(1, new Double(mbo.getDouble("TOOLQTY")));
                //2
                entry.add(2, new Double(mbo.getDouble("TOOLHRS")));
                //3
                entry.add(3, new Double(mbo.getDouble("TOOLRATE")));
                //4
                entry.add(4, mbo.getString("REFWO"));
                
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!toolTransSet.isEmpty()){
    			toolTransList.put(currWONum, v);
    		}
    		
    		toolTransSet.close();
    		
    		// PO lines are loaded only when skipPoline is off.
    		if (!skipPoline){

    			currWONum = "";
    			v = null;
    			firstTimeRun = true;
    			i=0;
    			
    			MboSetRemote polinesSet = server.getMboSet("POLINE", userInfo);
    			polinesSet.setWhere("(refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + ") and siteid = '"+siteIdSql+"'");
    			polinesSet.setOrderBy("refwo");
    			polinesSet.reset();
        		
        		
        		for(MboRemote mbo = null; (mbo = polinesSet.getMbo(i)) != null;i++)
        		{
        			if(!currWONum.equals(mbo.getString("REFWO")))
                    {
                        if(firstTimeRun)
                        	firstTimeRun = false;
                        else //if not first time through
                        {
                            //add the vector into the hashtable with the wonum as the key
    						polineList.put(currWONum, v);
                        }
                        currWONum = mbo.getString("REFWO");
                        v = new Vector();
                        
                    } 
                    // Nine slots are filled although the Vector starts with room for seven; it
                    // grows as needed.
                    Vector entry = new Vector(7);
                    //0
                    entry.add(0, mbo.getString("PONUM"));
                    //1
                    entry.add(1, new Integer(mbo.getInt("POLINENUM")));
                    //2
                    entry.add(2, new Double(mbo.getDouble("ORDERQTY")));
                    //3
                    entry.add(3, new Double(mbo.getDouble("UNITCOST")));
                    //4
                    entry.add(4, new Double(mbo.getDouble("LINECOST")));
                    //5
                    entry.add(5, mbo.getString("DESCRIPTION"));
                    //6
                    entry.add(6, mbo.getString("REFWO"));
                    //7
                    entry.add(7, mbo.getDate("VENDELIVERYDATE"));
                    //8
                    entry.add(8, mbo.getDate("REQDELIVERYDATE"));
                    
                    //add the line to the vector
                    v.add(entry);
                    
        		}

        		//only fill up the hash table with the data when the set is not empty
        		if (!polinesSet.isEmpty()){
        			polineList.put(currWONum, v);
        		}
        		
        		polinesSet.close();
    			
    		}
    		
			currWONum = "";
			v = null;
			firstTimeRun = true;
			i=0;
			
			MboSetRemote prSet = server.getMboSet("PRLINE", userInfo);
			prSet.setWhere("(refwo in " + SQL.replaceAll(":wonumparameter", "refwo") + ") and siteid = '"+siteIdSql+"'");
			prSet.setOrderBy("refwo");
			prSet.reset();
    		
    		
    		for(MboRemote mbo = null; (mbo = prSet.getMbo(i)) != null;i++)
    		{
    			if(!currWONum.equals(mbo.getString("REFWO")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the wonum as the key
                    	prlineList.put(currWONum, v);
                    }
                    currWONum = mbo.getString("REFWO");
                    v = new Vector();
                    
                } 
                Vector entry = new Vector(7);
                //0
                entry.add(0, mbo.getString("PRNUM"));
                //1
                entry.add(1, new Integer(mbo.getInt("PRLINENUM")));
                //2
                entry.add(2, new Double(mbo.getDouble("ORDERQTY")));
                //3
                entry.add(3, new Double(mbo.getDouble("UNITCOST")));
                //4
                entry.add(4, new Double(mbo.getDouble("LINECOST")));
                //5
                entry.add(5, mbo.getString("DESCRIPTION"));
                //6
                entry.add(6, mbo.getString("REFWO"));
                //7
                entry.add(7, mbo.getDate("VENDELIVERYDATE"));
                //8
                entry.add(8, mbo.getDate("REQDELIVERYDATE"));
                
                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!prSet.isEmpty()){
    			prlineList.put(currWONum, v);
    		}
    		
    		prSet.close();
			
    		
			
			// Costs are read one row per work order and stored directly under its number, with no
			// grouping.
			MboSetRemote woSet = server.getMboSet("WORKORDER", userInfo);
			i=0;
			
			String whereStmt = "(wonum in " + SQL.replaceAll(":wonumparameter", "wonum") + ") and siteid = '"+siteIdSql+"'";
			
			woSet.setWhere(whereStmt);
			woSet.setOrderBy("wonum");
			woSet.reset();

			MboRemote woForCost;
			while((woForCost = woSet.getMbo(i++))!= null)
			{
				String key = woForCost.getString("WONUM");
				//construct each wo cost vector as the wos are traversed in Maximo
				Vector entry = new Vector(11);
				//std cost values
				//0=wonum
				entry.add(0, woForCost.getString("WONUM"));
				//1=estlabhrs
				entry.add(1, new Double(woForCost.getDouble("ESTLABHRS")));
				//2=estlabcost
				entry.add(2, new Double(woForCost.getDouble("ESTLABCOST")));
				
				entry.add(3, new Double(woForCost.getDouble("ESTMATCOST")));
				
				entry.add(4, new Double(woForCost.getDouble("ESTTOOLCOST")));
				
				entry.add(5, new Double(woForCost.getDouble("ESTSERVCOST")));
				
				entry.add(6, new Double(woForCost.getDouble("ACTLABHRS")));
				
				entry.add(7, new Double(woForCost.getDouble("ACTLABCOST")));
				
				entry.add(8, new Double(woForCost.getDouble("ACTMATCOST")));
				
				entry.add(9, new Double(woForCost.getDouble("ACTTOOLCOST")));
				
				entry.add(10, new Double(woForCost.getDouble("ACTSERVCOST")));
				
				//add the cost vector to the hashtable keyed on the work order number
				costList.put(key, entry);

			}
			
			//close the woSet at the conclusion of the loop.
			woSet.close();
			
			//load the PVLOGIC dependencies keyed on the root work order
			String currWOForLogic = "";
			firstTimeRun = true;
			i=0;
			
			MboSetRemote logicSet = server.getMboSet("PVLOGIC", userInfo);
			// PVLOGIC rows have to be loaded before the derived links, because the scan below
			// skips parents already present in logicList.
			logicSet.setWhere("(mx_root_id in " + SQL.replaceAll(":wonumparameter", "mx_root_id") + ") and siteid = '"+siteIdSql+"'");
			logicSet.setOrderBy("mx_root_id");
			logicSet.reset();
    		
    		for(MboRemote mbo = null; (mbo = logicSet.getMbo(i)) != null;i++)
    		{
    			if(!currWOForLogic.equals(mbo.getString("mx_root_id")))
                {
                    if(firstTimeRun)
                    	firstTimeRun = false;
                    else //if not first time through
                    {
                        //add the vector into the hashtable with the root id as the key
                    	logicList.put(currWOForLogic, v);
                    }
                    currWOForLogic = mbo.getString("mx_root_id");
                    //root pred succ linktype lag predtype succtype
                    v = new Vector();
                    
                } 
                Vector entry = new Vector(7);
                
                //0
                entry.add(0, mbo.getString("MX_ROOT_ID"));
                //1
                entry.add(1, mbo.getString("MX_PRED_ID"));
                //2
                entry.add(2, mbo.getString("MX_SUCC_ID"));
                //3
                entry.add(3, mbo.getString("PV_LINKTYPE"));
                //4
                entry.add(4, new Double(mbo.getDouble("PV_LAG")));
                //5
                entry.add(5, mbo.getString("PV_PRED_TYPE"));
                //6
                entry.add(6, mbo.getString("PV_SUCC_TYPE"));

                v.add(entry);
                
    		}

    		//only fill up the hash table with the data when the set is not empty
    		if (!logicSet.isEmpty()){
    			logicList.put(currWOForLogic, v);
    		}
    		
    		logicSet.close();	
			
			//build finish-to-start dependencies from the task sequences of each parent
			String currParent = "";
			String workOrderNum;
			int wosequence, j, prevSeqNum = -1, nextSeqNum = -1;
			
			MboSetRemote wosetPS = server.getMboSet("WORKORDER", userInfo);
			// Task children of the listed work orders that have a WOSEQUENCE, ordered by parent
			// and then sequence. The next-sequence test below depends on this order.
			wosetPS.setWhere("(parent in " + SQL.replaceAll(":wonumparameter", "wonum") + ") and ISTASK = 1 and WOSEQUENCE is not NULL" + " and siteid = '"+siteIdSql+"'");
			wosetPS.setOrderBy("PARENT, WOSEQUENCE");
			wosetPS.reset();
			//new for the ps customizations:
			if (wosetPS instanceof PSSPVWOSet){
				((PSSPVWOSet) wosetPS).setExportFlag(true);
			}
			
			WORemote thisWO = null;
			WORemote nextWO = null;
			WORemote prevWO = null;
			boolean iteratingAlready = false;
			
			// The count is taken once, and rows are read by index in both loops.
			int count = wosetPS.count();
			
			Hashtable logicPerPM = new Hashtable();	

			for(i=0;i<count;i++)
			{
				thisWO = (WORemote)wosetPS.getMbo(i);
				workOrderNum = thisWO.getString("PARENT");
				wosequence = thisWO.getInt("WOSEQUENCE");
				
				// A new parent gets a fresh Vector and is scanned. For further rows of the same
				// parent, iteratingAlready skips them once it is set.
				if(!currParent.equals(workOrderNum))
                {
					currParent = workOrderNum;
					v = new Vector();
					iteratingAlready = false;
                    
                } 
				else if(currParent.equals(workOrderNum) && iteratingAlready){
					continue;
				}
				
				//if PVLogic already holds the logic for this parent work order, then
				//skip its remaining tasks in this cache lookup
				if (logicList != null && logicList.get(currParent) != null){
					// A parent that already has PVLOGIC rows keeps them, and no links are derived
					// for it.
					iteratingAlready = true;
				}
				else if (wosequence > 0)
				{
					//just brute force it: iterate through any other sequences to build up the dependencies
					for (j = i+1; j<count;j++ ){
						// For task i, every later row is visited. Rows of other parents are passed
						// over without ending the scan.
						nextWO = (WORemote)wosetPS.getMbo(j);
						workOrderNum = nextWO.getString("PARENT");
						
						if (currParent.equals(workOrderNum)){
							nextSeqNum = nextWO.getInt("WOSEQUENCE");
							
							//skip over 2 work orders of same value
							if (wosequence==nextSeqNum){
								// Tasks that share the current task's sequence are not linked to
								// it.
								continue;
							}
							
							//check if work order is at either ends of i+1 or i-1 to determine the sequence ordering
							prevSeqNum = -1;
							if (j-1>=0){
								prevWO = (WORemote)wosetPS.getMbo(j-1);
								prevSeqNum = prevWO.getInt("WOSEQUENCE");
									
							}
							
							// A link is added when row j starts the sequence right after the
							// current one, or continues that next sequence. The first later,
							// higher sequence ends the scan. With sequences A10, B20, C20, D30
							// under one parent: A links to B and C, then D breaks the scan; B and
							// C each link to D; D links to nothing.
							if ((wosequence==prevSeqNum && nextSeqNum > prevSeqNum) ||
									(wosequence < prevSeqNum && nextSeqNum==prevSeqNum))
							{
								//construct each dependency a vector 
								Vector tempV = new Vector(7);
								
								// Each derived link is [parent, predecessor, successor, "FS", 0.0,
								// "", ""], matching the logicList layout with empty types.
								tempV.add(0,currParent);
								
								tempV.add(1,thisWO.getString("WONUM"));
								
								tempV.add(2,nextWO.getString("WONUM"));
								
								tempV.add(3,"FS");
								
								tempV.add(4,new Double(0));
								
								tempV.add(5,"");
								
								tempV.add(6,"");
								
								//add linetype vector object to the collection
								v.add(tempV);
							}
							else
							{
								//other cases ignored for now
								break;
							}

						}
					}
					
					//add to the outer cache
					logicPerPM.put(currParent, v);
					
				}
				
			}
			
			// The derived links are added after the PVLOGIC rows. Parents with PVLOGIC rows were
			// skipped, so no loaded key is replaced.
			if (!logicPerPM.isEmpty()){
				logicList.putAll(logicPerPM);
			}
			
			wosetPS.close();	
			
		}catch (MXException e1) 
		{
            mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
            mxLogger.error(e1.toString());
        } catch (RemoteException e2) 
        {
        	mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
            mxLogger.error(e2.toString());
        }
        

		
	}  



		/**
		 * Job plan counterpart of setResourceCache. JOBLABOR and JOBTOOL rows for the listed job
		 * plan numbers go into wpLaborList and wpToolList, keyed by JPNUM, in the same slot
		 * layouts. No transactions, PO lines, costs or logic are loaded on this path.
		 */
		public void setPMResourceCache(String wos, UserInfo userInfo) {

		String wpsubString = wos;
		String jpnum = "";
		String laborcode = "";
		String craft = "";
		String orgid = "";
		double linecost = 0;
		double laborhrs = 0;
		String laborId = "";
		boolean isNewWP = true;
		String assign = "";

		Vector selVector = null;
		Double qty = null;

		try {
			MXServerRemote server = MXServer.getMXServer();
			String tableNumber = "JOBLABOR";
			MboSetRemote mboSet = server.getMboSet("JOBLABOR", userInfo);
			String selectedTable = wpsubString.replaceAll(":wonumparameter",
					"jpnum");
			// There is no site filter on this path.
			mboSet.setWhere("jpnum in " + selectedTable);
			mboSet.setOrderBy("jpnum");
			mboSet.reset();
			MboRemote mbo = null;

			for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
				if (!jpnum.equals(mbo.getString("jpnum"))) {
					if (!isNewWP) {
						wpLaborList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = mbo.getString("jpnum");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				laborId = mbo.getString("LABORCODE");
				vtLabor.add(0, mbo.getString("LABORCODE"));
				vtLabor.add(1, mbo.getString("CRAFT"));
				vtLabor.add(2, mbo.getString("ORGID"));
				vtLabor.add(3, new Double(mbo.getDouble("QUANTITY")));
				vtLabor.add(4, new Double(mbo.getDouble("LABORHRS")));
				vtLabor.add(5, mbo.getString("JPNUM"));

				if (null != pvCacheList.get(laborId)
						&& !"".equalsIgnoreCase(pvCacheList.get(laborId)
								.toString())) {
					vtLabor.add(6, pvCacheList.get(laborId).toString());
				} else {
					vtLabor.add(6, "");
				}

				selVector.add(vtLabor);
			}

			// The last job plan's group is stored only when the set had rows.
			if (!mboSet.isEmpty())
				wpLaborList.put(jpnum, selVector);

			mboSet.close();

			jpnum = "";
			isNewWP = true;
			tableNumber = "JOBTOOL";
			mboSet = server.getMboSet(tableNumber, userInfo);
			selectedTable = wpsubString.replaceAll(":wonumparameter", "jpnum");
			mboSet.setWhere("jpnum in " + selectedTable);
			mboSet.setOrderBy("jpnum");
			mboSet.reset();

			for (int i = 0; (mbo = mboSet.getMbo(i)) != null; i++) {
				if (!jpnum.equals(mbo.getString("jpnum"))) {
					if (!isNewWP) {
						wpToolList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = mbo.getString("jpnum");
					selVector = new Vector();
				}

				Vector vtLabor = new Vector(4);
				vtLabor.add(0, mbo.getString("ITEMNUM"));
				vtLabor.add(1, new Double(mbo.getDouble("ITEMQTY")));
				vtLabor.add(2, new Double(mbo.getDouble("HOURS")));
				vtLabor.add(3, mbo.getString("JPNUM"));
				selVector.add(vtLabor);
			}

			if (!mboSet.isEmpty())
				wpToolList.put(jpnum, selVector);

			mboSet.close();
		} catch (MXException mxexception) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(mxexception.toString());
		} catch (RemoteException e) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(e.toString());
		}
	}

	// Loads the resource, transaction and logic caches straight from the database
	public void setResourceCacheBySql(String wos, UserInfo userInfo,
			boolean flag) {

		// Reads the same kinds of tables as setResourceCache with plain JDBC on a pooled
		// connection. There is no site filter and the labor rows carry no PV ids. Failures are
		// only logged, and the connection is released in finally.
		Connection conn = null;
		String wpsubString = wos;
		String jpnum;
		String laborcode;
		String craft;
		String orgid;
		double linecost = 0;
		double hrs = 0;
		String wonum;
		boolean isNewWP;
		String assign = "";

		Vector selVector = null;
		Double qty = null;

		jpnum = "";
		isNewWP = true;
		Statement stmt = null;
		DBManager dbManager = null;
		try {
			MXServer server = MXServer.getMXServer();
			dbManager = server.getDBManager();
			// The connection is borrowed through the user's connection key and freed in finally,
			// even after an error.
			conn = dbManager.getConnection(userInfo.getConnectionKey());
			// A scrollable result set is needed because the sequence scan below steps back with
			// previous() and jumps with absolute().
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			String wpLaborSql = "select laborcode, craft, orgid, quantity, laborhrs, wonum from wplabor where wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ " order by wonum ";
			String labTransSql = "select REGULARHRS, refwo, laborcode from labtrans where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String wpToolSql = "select ITEMQTY, itemnum, hours, wonum from WPTOOL where wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ " order by wonum ";
			String toolTransSql = "select toolrate, TOOLQTY, itemnum, refwo, TOOLHRS from TOOLTRANS where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String polineSql = "select ponum, POLINENUM, orderqty, description,unitcost,linecost, refwo from POLINE where refwo in "
					+ wpsubString.replaceAll(":wonumparameter", "refwo")
					+ " order by refwo ";
			String logicSql = "select MX_ROOT_ID,MX_PRED_ID,MX_SUCC_ID,PV_LINKTYPE,PV_LAG,PV_PRED_TYPE,PV_SUCC_TYPE from PVLOGIC where mx_root_id in "
					+ wpsubString.replaceAll(":wonumparameter", "mx_root_id")
					+ " order by mx_root_id ";
			// Here the tasks are the rows whose own WONUM is in the list, ordered by parent and
			// sequence.
			String woSql = "select PARENT, WOSEQUENCE, WONUM from workorder where (wonum in "
					+ wpsubString.replaceAll(":wonumparameter", "wonum")
					+ ") and ISTASK = 1 " + "and WOSEQUENCE is not NULL "
					+ "order by PARENT, WOSEQUENCE";

			ResultSet rs = stmt.executeQuery(wpLaborSql);
			selVector = new Vector();
			// Grouping follows the same pattern as setResourceCache: the query orders by the key,
			// and a Vector is stored whenever the key changes.
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("WONUM"))) {
					if (!isNewWP) {
						wpLaborList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("WONUM");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(6);
				laborcode = rs.getString("LABORCODE");
				vtLabor.add(0, laborcode);
				vtLabor.add(1, rs.getString("CRAFT"));
				vtLabor.add(2, rs.getString("ORGID"));
				qty = new Double(rs.getDouble("QUANTITY"));
				vtLabor.add(3, qty);
				vtLabor.add(4, new Double(rs.getDouble("LABORHRS")));
				vtLabor.add(5, rs.getString("WONUM"));
				selVector.add(vtLabor);
			}

			// The last group is stored only when it has rows.
			if (selVector.size() > 0) {
				wpLaborList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(labTransSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						labTransList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(3);
				vtLabor.add(0, rs.getString("LABORCODE"));
				vtLabor.add(1, new Double(rs.getDouble("REGULARHRS")));
				vtLabor.add(2, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				labTransList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(wpToolSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("WONUM"))) {
					if (!isNewWP) {
						wpToolList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("WONUM");
					selVector = new Vector();
				}

				Vector vtLabor = new Vector(4);
				vtLabor.add(0, rs.getString("ITEMNUM"));
				vtLabor.add(1, new Double(rs.getDouble("ITEMQTY")));
				vtLabor.add(2, new Double(rs.getDouble("HOURS")));
				vtLabor.add(3, rs.getString("WONUM"));
				selVector.add(vtLabor);
			}

			if (selVector.size() > 0) {
				wpToolList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(toolTransSql);

			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						toolTransList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(5);
				vtLabor.add(0, rs.getString("ITEMNUM"));
				vtLabor.add(1, new Double(rs.getDouble("TOOLQTY")));
				vtLabor.add(2, new Double(rs.getDouble("TOOLHRS")));
				vtLabor.add(3, new Double(rs.getDouble("TOOLRATE")));
				vtLabor.add(4, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				toolTransList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(polineSql);

			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("REFWO"))) {
					if (!isNewWP) {
						polineList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("REFWO");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				vtLabor.add(0, rs.getString("PONUM"));
				vtLabor.add(1, new Integer(rs.getInt("POLINENUM")));
				vtLabor.add(2, new Double(rs.getDouble("ORDERQTY")));
				vtLabor.add(3, new Double(rs.getDouble("UNITCOST")));
				vtLabor.add(4, new Double(rs.getDouble("LINECOST")));
				vtLabor.add(5, rs.getString("DESCRIPTION"));
				vtLabor.add(6, rs.getString("REFWO"));
				selVector.add(vtLabor);
			}
			if (selVector.size() > 0) {
				polineList.put(jpnum, selVector);
			}

			jpnum = "";
			isNewWP = true;
			selVector = new Vector();
			rs = stmt.executeQuery(logicSql);
			while (rs.next() && rs.getRow() != 0) {
				if (!jpnum.equals(rs.getString("MX_ROOT_ID"))) {
					if (!isNewWP) {
						logicList.put(jpnum, selVector);
					} else {
						isNewWP = false;
					}
					jpnum = rs.getString("MX_ROOT_ID");
					selVector = new Vector();
				}
				Vector vtLabor = new Vector(7);
				vtLabor.add(0, rs.getString("MX_ROOT_ID"));
				vtLabor.add(1, rs.getString("MX_PRED_ID"));
				vtLabor.add(2, rs.getString("MX_SUCC_ID"));
				vtLabor.add(3, rs.getString("PV_LINKTYPE"));
				vtLabor.add(4, new Double(rs.getDouble("PV_LAG")));
				vtLabor.add(5, rs.getString("PV_PRED_TYPE"));
				vtLabor.add(6, rs.getString("PV_SUCC_TYPE"));
				selVector.add(vtLabor);
			}

			if (selVector.size() > 0) {
				logicList.put(jpnum, selVector);
			}

			// Parents without stored logic get finish-to-start links derived from task sequence
			jpnum = "";
			rs = stmt.executeQuery(woSql);
			// These hold sequence numbers for the scan. m counts outer rows so that absolute(m)
			// can return to the current outer row after the inner scan.
			long preChild = -1;
			long curChild = -1;
			long nextChild = -1;
			int skipParent = 0;
			Vector anorList = null;
			int m = 0;
			Hashtable staticNewAnorList = new Hashtable();
			while (rs.next() && rs.getRow() != 0) {
				m++;
				String parent = rs.getString("PARENT");
				int childint = rs.getInt("WOSEQUENCE");
				String wonumm = rs.getString("WONUM");
			
				if (!jpnum.equals(parent)) {
					jpnum = parent;
					anorList = new Vector();
					skipParent = 0;
				} else if (jpnum.equals(parent) && skipParent != 0) {
					continue;
				}
				// Parents that already have PVLOGIC rows keep them and get nothing derived, so the
				// logic query must fill logicList before this loop. skipParent then skips the rest of
				// that parent's rows.
				if (logicList != null && logicList.get(jpnum) != null) {
					skipParent = 1;
					continue;
				}
				if (childint > 0) {
					preChild = curChild = nextChild = childint;

					// The inner scan reads every remaining row and handles only those of the same
					// parent; other parents' rows do not stop it.
					while (rs.next() && rs.getRow() != 0) {
						if (jpnum.equals(rs.getString("PARENT"))) {
							nextChild = rs.getInt("WOSEQUENCE");
							
							if (curChild == nextChild) {
								 continue;
							}
							// The cursor steps back one row to read the previous sequence, then
							// forward again to the candidate.
							rs.previous();
							preChild = rs.getInt("WOSEQUENCE");
							rs.next();
							// This is the same rule as setResourceCache: a link is kept when the
							// current sequence equals the previous one and the candidate is
							// higher, or the current is lower and the candidate equals the
							// previous one. Otherwise the scan stops.
							if ((curChild != preChild || nextChild <= preChild)
									&& (curChild >= preChild || nextChild != preChild)) {							
								break;
							}
							
							Vector vtLabor = new Vector(7);
							vtLabor.add(0, jpnum);
							vtLabor.add(1, wonumm);
							vtLabor.add(2, rs.getString("WONUM"));

							vtLabor.add(3, "FS");
							vtLabor.add(4, new Double(0));
							vtLabor.add(5, "");
							vtLabor.add(6, "");
							anorList.add(vtLabor);
						}
					}
					// The cursor returns to outer row m, so the outer loop continues with the row
					// after it.
					rs.absolute(m);
					// All rows of one parent share the Vector created for that parent, so each put
					// stores the same growing list.
					staticNewAnorList.put(jpnum, anorList);
				}
			}

			// The derived links are merged into logicList after the PVLOGIC rows were loaded.
			if (!staticNewAnorList.isEmpty()) {
				logicList.putAll(staticNewAnorList);
			}
			stmt.close();

		} catch (RemoteException mxexception) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(mxexception.toString());
		} catch (SQLException sqle) {
			mxLogger.error("PVApi.setResourceCache() Failed to get Resource");
			mxLogger.error(sqle.toString());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException sqle) {
				mxLogger.error(sqle.toString());
			}
			// The connection is freed through DBManager with the same key it was borrowed with.
			if (conn != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/**
	 * Keys have the form "ancestor&siteid".
	 */
	public Hashtable getWoansectorListCache() {
		return woancestorList;
	}

	/**
	 * Null until buildResourceHashTable or clearResourceCache first runs.
	 */
	public Hashtable getWpLaborListCache() {
		return wpLaborList;
	}

	public Hashtable getLabTransListCache() {
		return labTransList;
	}

	public Hashtable getWpToolListCache() {
		return wpToolList;
	}

	public Hashtable getToolTransListCache() {
		return toolTransList;
	}

	public Hashtable getPolineListCache() {
		return polineList;
	}

	public Hashtable getLogicListCache() {
		return logicList;
	}

	public Hashtable getOrgListCache() {
		return orgList;
	}

	public Hashtable getLocListCache() {
		return locList;
	}
	
	public Hashtable getWoList(){
		return woList;
	}

	public Hashtable getPrlineListCache() {
		return prlineList;
	}

	/**
	 * Null until updatePVWoProject runs, and rebuilt on every update.
	 */
	public Hashtable getPreviousCostCache() {
		return prevCostList;
	}

	/**
	 * Returns the value stored by the last export or update method, not a new lookup. The overload
	 * taking a DBABuildRI queries Primavera.
	 */
	public String getMAXLABORId() {
		return maxLabor;
	}

	public Hashtable getActivityCodeCache() {
		return activityCodeList;
	}

	/**
	 * Every organisation's PSSPVWORKLOC integer is put under its ORGID. Entries are added to
	 * orgList rather than replacing it, so earlier keys remain.
	 */
	private void buildOrgHashTable(UserInfo userInfo)
			throws RemoteException, MXException {
		MXServerRemote server = MXServer.getMXServer();
		Object mbo = null;

		OrganizationSetRemote orgSet = (OrganizationSetRemote) server
				.getMboSet("ORGANIZATION", userInfo);
		for (int i = 0; i < orgSet.count(); i++) {
			this.orgList.put(orgSet.getMbo(i).getString(
					"ORGID"), new Integer(orgSet.getMbo(i)
					.getInt("PSSPVWORKLOC")));
		}
		orgSet.close();
	}

	/**
	 * Later rows overwrite earlier ones with the same MX_OBJ_TYPE, so the highest PVCACHEID wins.
	 * The query is not limited to a Primavera URL.
	 */
	private void buildActivityCodeTable(UserInfo userInfo)
			throws RemoteException, MXException {
		MXServerRemote server = MXServer.getMXServer();
		Object mbo = null;

		PVCacheSetRemote pvCacheSet = (PVCacheSetRemote) server
				.getMboSet("pvcache", userInfo);

		pvCacheSet.setWhere("pv_table='ACTIVITYCODE'");
		pvCacheSet.setOrderBy("MX_OBJ_TYPE,PVCACHEID");

		for (int i = 0; i < pvCacheSet.count(); i++) {
			this.activityCodeList.put(pvCacheSet.getMbo(i)
					.getString("MX_OBJ_TYPE"),
					pvCacheSet.getMbo(i).getString("PV_REC_ID"));
		}
		pvCacheSet.close();
	}

	// Collects the ids of all tree nodes into IN lists of n entries joined by OR,
	// and loads the resource cache every m ids.
	private void buildResourceHashTable(Object tree,
			UserInfo userInfo, boolean isWorkOrder, String context,
			PVLog pvLog, String target, boolean option1,
			boolean option2) throws MXException, RemoteException {
		// i counts the ids added; n ids go into one IN list and m ids (PVProperties.sqlCount) into
		// one setResourceCache call; j and k count lists and calls. m is checked only when a list
		// closes. With m=2000 and 2500 ids: the 1000th id closes a list that is joined to the
		// next, the 2000th flushes a call, and the last 500 go in the call after the loop.
		int i = 0;
		int j = 1;
		int k = 1;
		int m = PVProperties.sqlCount;
		int n = 1000;

		// The per-tree tables are rebuilt on every call, so their contents never carry over
		// between trees. pvCacheList, orgList, woList and activityCodeList are not touched.
		this.wpLaborList = new Hashtable();
		this.labTransList = new Hashtable();
		this.wpToolList = new Hashtable();
		this.toolTransList = new Hashtable();
		this.polineList = new Hashtable();
		this.logicList = new Hashtable();
		this.locList = new Hashtable();
		this.costList = new Hashtable();
		this.prlineList = new Hashtable();

		// The buffer starts with " (" and no placeholder, because setResourceCache puts each
		// column name and "in" in front of it.
		StringBuffer inList = new StringBuffer(" (");
		Enumeration projects;
		// PM trees contribute JPNUM and work order trees WONUM. isWorkOrder is also passed on as
		// setResourceCache's skipPM.
		if (isWorkOrder)
			projects = ((WOTree) tree).projectRoot.children();
		else
			projects = ((PMTree) tree).root.children();
		while (projects.hasMoreElements()) {
			Enumeration nodes = ((DefaultMutableTreeNode) projects
					.nextElement()).breadthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				WOTreeNode treeNode = (WOTreeNode) ((DefaultMutableTreeNode) nodes
						.nextElement()).getUserObject();
				String id;
				if (isWorkOrder) {
					id = treeNode.getWoMbo().getString("WONUM");
				} else {
					id = treeNode.getWoMbo().getString("JPNUM");
				}
				// Quotes inside ids are doubled.
				inList = inList.append("'"
						+ id.toString().replace("'", "''") + "',");
				if (i >= j * n - 1) {
					inList.delete(inList.length() - 1,
							inList.length());
					if (i >= k * m - 1) {
						setResourceCache(inList.append(")")
								.toString(), userInfo, isWorkOrder,
								pvLog, target, option1,
								option2);
						inList = new StringBuffer(" (");
						++k;
					} else {
						inList = inList
								.append(") or :wonumparameter in (");
					}
					++j;
				}
				++i;
			}
		}
		// After the loop, if the count ended exactly on a list boundary that did not flush, the
		// buffer ends with ") or :wonumparameter in (", which is 25 characters; deleting the last
		// 24 leaves its ")". That happens with m=2000 and 1000 ids. Otherwise, unless the last id
		// just flushed, the trailing comma is dropped and ")" added. No ids means no call.
		if ((i == (j - 1) * n) && (i != (k - 1) * m)) {
			inList.delete(inList.length() - 24,
					inList.length());
			setResourceCache(inList.toString(), userInfo,
					isWorkOrder, pvLog, target, option1,
					option2);
		} else if (i != (k - 1) * m) {
			inList.delete(inList.length() - 1,
					inList.length());
			setResourceCache(inList.append(")").toString(),
					userInfo, isWorkOrder, pvLog, target,
					option1, option2);
		}
	}

	/**
	 * Same batching as buildResourceHashTable, but each list starts with ":wonumparameter in (",
	 * because the string overload uses the text as the whole condition. owner and scope are passed
	 * on as its site id and ErpFiltering arguments.
	 */
	public void setAncestorCache(Vector woNums, UserInfo userInfo,
			String owner, String scope)
			throws MXException, RemoteException {
		int i = 0;
		int j = 1;
		int k = 1;
		int m = PVProperties.sqlCount;
		int n = 1000;

		// An empty Vector leaves i at 0, and neither final branch makes a call.
		StringBuffer inList = new StringBuffer(
				":wonumparameter in (");
		for (i = 0; i < woNums.size(); ++i) {
			String str = woNums.elementAt(i).toString();
			inList = inList.append("'" + str.replace("'", "''") + "',");
			if (i >= j * n - 1) {
				inList.delete(inList.length() - 1,
						inList.length());
				if (i >= k * m - 1) {
					setAncestorCache(inList.append(")").toString(),
							userInfo, owner, scope);
					inList = new StringBuffer(":wonumparameter in (");
					++k;
				} else {
					inList = inList
							.append(") or :wonumparameter in (");
				}
				++j;
			}
		}
		if ((i == (j - 1) * n) && (i != (k - 1) * m)) {
			inList.delete(inList.length() - 24,
					inList.length());
			setAncestorCache(inList.toString(), userInfo,
					owner, scope);
		} else if (i != (k - 1) * m) {
			inList.delete(inList.length() - 1,
					inList.length());
			setAncestorCache(inList.append(")").toString(),
					userInfo, owner, scope);
		}
	}

	/**
	 * Each key of the table is a site id mapped to a Vector of work order numbers. For each key,
	 * tempWoVec is recreated, the ancestor cache is filled for that site, then setLocAndCache runs
	 * with owner as its second string and scope as its extra work order filter.
	 */
	public void setAncestorCache(Hashtable woNumsByKey,
			UserInfo userInfo, String owner, String scope)
			throws MXException, RemoteException {
		Enumeration keys = woNumsByKey.keys();
		Vector woNums = null;
		String key = null;
		while (keys.hasMoreElements()) {
			key = keys.nextElement().toString();
			this.tempWoVec = new Vector();
			woNums = (Vector) woNumsByKey.get(key);
			setAncestorCache(woNums, userInfo, key, owner);
			setLocAndCache(userInfo, owner, key, scope);
		}
	}

	/**
	 * Looks up or creates the MAXCRAFT, MAXLABOR and MAXTOOL pools and returns their Primavera ids
	 * as [craft, labor, tool]. pvcSet is passed in both cache positions, and no rate map is given.
	 */
	public String[] getResParentId(PVLog pvlog, int PVProjectId,
			MXSession mxs, PVResource pvResource, DBABuildRI couplis,
			PVCacheSetRemote pvcSet, PVCacheSetRemote pvcSetForUpd)
			throws RemoteException, MXException {
		String iPvCraftParentId, iPvLaborParentId, iPvToolParentId;
		// get the frequecy of days to update the resources labor and craft
		int iResLaborCraftFreqDays = PVProperties.frqDays;

		// reloadParentIds stays true only when pvcSet has no rows.
		boolean reloadParentIds = true;
		if (pvcSet.count()>0)
			reloadParentIds=false;

		// Query Primaver PM for the MAXCRAFT resource
		PVLabor pvLaborCraft = new PVLabor(mxs, PVProjectId);
		pvLaborCraft.initialise(pvlog, "MAXCRAFT", "RESOURCE POOL", true);
		pvLaborCraft.setIsCraft(true);
		iPvCraftParentId = pvLaborCraft
				.getAndConditionallyPopulatePvResource(pvlog, couplis,
						pvResource, pvcSet, pvcSet, null, mxs, new Boolean(false),
						reloadParentIds, iResLaborCraftFreqDays);
		pvlog.write("PVApi.getResParentId() GOT iPvCraftParentId="
				+ iPvCraftParentId, 9);

		// Query Primaver PM for the MAXLABOR resource
		PVLabor pvLaborLabor = new PVLabor(mxs, PVProjectId);
		pvLaborLabor.initialise(pvlog, "MAXLABOR", "RESOURCE POOL", false );
		pvLaborLabor.setIsCraft(false);
		iPvLaborParentId = pvLaborLabor.getAndConditionallyPopulatePvResource(
				pvlog, couplis, pvResource, pvcSet, pvcSet, null, mxs,
				new Boolean(false), reloadParentIds, iResLaborCraftFreqDays);
		pvlog.write("PVApi.getResParentId() GOT iPvLaborParentId="
				+ iPvLaborParentId, 9);

		// Query Primaver PM for the MAXTOOL resource
		PVTool pvTool = new PVTool(mxs, PVProjectId);
		pvTool.initialise(pvlog, "MAXTOOL", "RESOURCE POOL");
		iPvToolParentId = pvTool.getAndConditionallyPopulatePvResource(pvlog,
				couplis, pvResource, pvcSet, pvcSet, mxs,
				new Boolean(false), reloadParentIds, iResLaborCraftFreqDays);
		pvTool.setPVIds("", iPvToolParentId);
		pvlog.write("PVApi.getResParentId() GOT iPvToolParentId="
				+ iPvToolParentId, 9);

		// Pack the parentIds into a string array and return it
		String[] parentIdsArr = new String[3];
		parentIdsArr[0] = iPvCraftParentId;
		parentIdsArr[1] = iPvLaborParentId;
		parentIdsArr[2] = iPvToolParentId;
		return parentIdsArr;
	}
	
	/**
	 * Sets the Location and the Pvcache hash tables present in PVApi,
	 * handling the cached work orders in batches of 1000.
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public void setLocAndCache(UserInfo u,String pvprojid,String siteId, String whereClause) throws RemoteException,MXException
	{
		// Numbers from tempWoVec are quoted with sqlLiteral and sent in batches of 1000. With 1500
		// numbers, a call is made at the 1000th and one for the last 500; with exactly 1000, count
		// ends at 1001 and no second call is made. An empty vector makes no call. The trailing
		// comma is left for the inner method to strip.
		StringBuffer sbWoNums= new StringBuffer();
		int count = 1;
		int batch = 1;


		int size = tempWoVec.size();
		if (size > 0) {
			for (int i = 0; i<size; i++){
				sbWoNums = sbWoNums.append(sqlLiteral(this.tempWoVec.get(i))+",");

				if (count >= 1000 * batch) {
					setLocAndCache(sbWoNums.toString(),  u,pvprojid, siteId,whereClause);
					sbWoNums = new StringBuffer();
					batch++;
				}
				count++;

			}
			if(count%1000!=1){
				setLocAndCache(sbWoNums.toString(),  u,pvprojid, siteId,whereClause);
			}
		}
	}
	
	/**
	 * Sets the Location and the Pvcache hash tables present in PVApi from the
	 * related workorders passed in the where clause
	 * @param where
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	public void setLocAndCache(String where, UserInfo pvprojid,String Userurl, String siteId, String whereClause) throws RemoteException,MXException
	{
		LocationSetRemote LocSetVar = null;
		MboSetRemote PVCacheSetVar = null;
		WOSet woSet = null;
		MXServer mxServer = MXServer.getMXServer();
		// The trailing comma is removed: "'A','B'," becomes "'A','B'".
		String finalWonum = where.subSequence(0, where.length()-1).toString();
		String siteLiteral = sqlLiteral(siteId);
		String urlLiteral = sqlLiteral(Userurl);
		// Selects locations named in PSSPVRESLOCATION of the listed work orders at the same site.
		String whereLoc = "location in (select psspvreslocation from workorder where" +
		" wonum in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" siteid = "+siteLiteral;
		// Cache rows for labor codes planned on the listed work orders, limited to this URL. The
		// next condition adds codes from their labor transactions.
		String laborTransCon = "mx_rec_id in (select laborcode from wplabor where" +
		" wonum in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" PV_URL = "+urlLiteral;
		String tool_laborTransCon = "mx_rec_id in (select laborcode from labtrans" +
		" where refwo in ("+finalWonum+") and siteid = "+siteLiteral+") and" +
		" PV_URL = "+urlLiteral;
		// The optional whereClause is ANDed onto the work order filter only.
		String whereWO = "wonum in ("+finalWonum+") and siteid = "+siteLiteral;
		//Filtering out the workorders based on the given where clause
		if(whereClause!= null && !whereClause.equals(""))
		{
			whereWO = whereWO+ " AND "+whereClause;
		}
		LocSetVar = ((LocationSetRemote)mxServer.getMboSet("LOCATIONS", pvprojid));
		LocSetVar.setWhere(whereLoc+" and "+"PSSPVWORKLOCPREFIX"
				+" is not null");
		LocSetVar.reset();
		for(int i =0;i<LocSetVar.count();i++)
		{
			// Example key: location L1 of org O1 at site S1 gives "L1-O1-S1".
			locList.put(LocSetVar.getMbo(i).getString("LOCATION")+"-"
					+LocSetVar.getMbo(i).getString("ORGID")+"-"+LocSetVar.getMbo(i).getString("SITEID"),
					LocSetVar.getMbo(i).getString("PSSPVWORKLOCPREFIX"));
		}
		PVCacheSetVar = mxServer.getMboSet("pvcache", pvprojid);
		PVCacheSetVar.setWhere(laborTransCon);
		PVCacheSetVar.reset();
		// Later rows overwrite earlier ones with the same mx_rec_id, and the labtrans query runs
		// after the wplabor one.
		for(int j = 0; j < PVCacheSetVar.count(); j++)
		{
			pvCacheList.put(PVCacheSetVar.getMbo(j).getString("mx_rec_id"), 
					PVCacheSetVar.getMbo(j).getString("pv_rec_id"));
		}
		PVCacheSetVar.setWhere(tool_laborTransCon);
		PVCacheSetVar.reset();
		for(int j = 0; j < PVCacheSetVar.count(); j++)
		{
			pvCacheList.put(PVCacheSetVar.getMbo(j).getString("mx_rec_id"), 
					PVCacheSetVar.getMbo(j).getString("pv_rec_id"));
		}
		woSet =(WOSet)mxServer.getMboSet("WORKORDER", pvprojid);
		woSet.setFlag(39, true);
		woSet.setWhere(whereWO);
		// The export flag is set only when the set is the PSSPVWOSet subclass.
		if (woSet instanceof PSSPVWOSetRemote) {
			((PSSPVWOSet) woSet).setExportFlag(true);
		}
		for(int k = 0; k < woSet.count(); k++)
		{
			woList.put(woSet.getMbo(k).getString("wonum"), 
					woSet.getMbo(k));
		}
		LocSetVar.close();
		PVCacheSetVar.close();
		woSet.close();
	}
	
	/**
	 * Wraps a value in single quotes and doubles the quotes inside: O'Neil becomes 'O''Neil'. A
	 * null value becomes 'null' through String.valueOf.
	 */
	private static String sqlLiteral(Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public void clearAncestorCache(){
		this.woancestorList= new Hashtable();
	}
	public void clearWOCache(){
		this.woList= new Hashtable();
	}
	/**
	 * Resets the resource, transaction, line and logic tables, pvCacheList, orgList, locList and
	 * activityCodeList. costList, prlineList, woancestorList and woList keep their contents.
	 */
	public void clearResourceCache(){
		this.wpLaborList= new Hashtable();
		this.labTransList= new Hashtable();
		this.wpToolList= new Hashtable();
		this.toolTransList= new Hashtable();
		this.polineList= new Hashtable();
		this.logicList= new Hashtable();
		this.pvCacheList= new Hashtable();
		this.orgList = new Hashtable();
		this.locList= new Hashtable();
		this.activityCodeList = new Hashtable();
	}
	public Hashtable getCostListCache(){
		return costList;
	}
	public PVSessionSetRemote getUpdateSet(){
		return pvSetForUpd;
	}
	
	/**
	 * Null until buildDelCostHash finds rows. It is not cleared when a later call finds none.
	 */
	public Hashtable getDeletedCost(){
		return deletedCost;
	}
	/**
	 * Applies the export stage pattern of exportCacheResources to expense categories: construct
	 * against what Primavera has, batch-export, copy ids back, run the map transactions, then
	 * insert cache records. On success pvcSet is saved and committed, even when nothing was
	 * exported.
	 */
	public boolean populateExpenseCategory(PVLog pvlog,int PVProjectId, PVResource pvResource,
			DBABuildRI couplis, MXSession mxs, PVCacheSetRemote pvcSet,
			PVCacheSetRemote pvcSetForUpd) throws RemoteException {
		boolean reloadParentIds = true;
		try {
			// reloadParentIds is true only for an empty cache set, and is passed to every
			// construct call.
			if (pvcSet.count()>0)
				reloadParentIds=false;

			// initialise the cache and the expense category cache
			pvResource.initialiseExpenseCategoryCache(pvlog);

			// Export any entities in the Cache and the Cache2PV table
			CHPVExpenseCategoryMapSet chPvExpenseCategoryMapSet = new CHPVExpenseCategoryMapSet();
			// loads all the existing resources from primavera
			HashMap resourcePVIdList = chPvExpenseCategoryMapSet.fetchAllResourceInPrimavera(couplis.getGlobalObjectManager());
			for (Enumeration expenseCategoryEnum = pvResource
					.getExpenseCategoryCache().elements(); expenseCategoryEnum
					.hasMoreElements();) {
				CHPVExpenseCategory pvExpenseCat = (CHPVExpenseCategory) expenseCategoryEnum
						.nextElement();
				pvlog.write("PVApi.exportCacheResources(): Cached ExpenseCategory "
								+ pvExpenseCat, 9);
				pvExpenseCat
						.constructPVExpenseCategory(pvlog, couplis, pvResource,
								pvcSet, pvcSetForUpd, mxs, new Boolean(false),
								reloadParentIds,resourcePVIdList,chPvExpenseCategoryMapSet);
			}
			// Export, id mapping and transactions run only when at least one category was queued.
			if (chPvExpenseCategoryMapSet.needExport()) {
				pvlog.write("PVApi.exportCacheResources(): Batch export Expense Category start...",3);
				HashMap idMap = chPvExpenseCategoryMapSet
						.export2Primavera(couplis.getSession());
				pvlog.write("PVApi.exportCacheResources(): Batch export Expense Category end.",3);
				// assign primavera ids to the exported expense categories
				for (Enumeration _cpvExpenseCategoryMapSet = pvResource
						.getExpenseCategoryCache().elements(); _cpvExpenseCategoryMapSet
						.hasMoreElements();) {
					CHPVExpenseCategory _modifychpvExpenseCategory = (CHPVExpenseCategory) _cpvExpenseCategoryMapSet.nextElement();
					String _refWONum = _modifychpvExpenseCategory.getId();
					if (_refWONum != null && idMap.containsKey(_refWONum)){
						_modifychpvExpenseCategory.setPVIds("", idMap.get(_refWONum).toString());
					}
				}
				idMap.clear();
				couplis.initTransactions();
				couplis.stopAtFirstError(true);
				couplis.setTransactionSet(chPvExpenseCategoryMapSet.getMapTransSet());

				// When the map transactions fail, the first failure is logged, the builder is
				// rolled back and false is returned before any cache record is inserted.
				if (couplis.getTransactionSet() != null && !couplis.execTransactions()) {

					// log the first failed transaction
					String ex = couplis
							.getFirstTransactionWithException()
							.toString();
					pvlog.error("GeneralError", ex);

					// rollback the changes in Primavera
					couplis.rollback();
					return false;
				}

				// Insert only those that have been confirmed to be exported
				// successfully
				Vector pvcacheVector = chPvExpenseCategoryMapSet.getCacheRecs();
				pvlog.write(
						"PVApi.exportCacheResources(): Insert Expense Category records into PVCache. Count: "
								+ pvcacheVector.size(), 3);
				for (int pvc = 0; pvcacheVector != null
						&& pvc < pvcacheVector.size(); pvc++) {
					PvCacheRec rec = (PvCacheRec) pvcacheVector.get(pvc);
					rec.insert(pvlog, pvcSet);
				}
			}
			resourcePVIdList.clear();
			pvcSet.save();
			pvcSet.commit();
		} catch (MXException mxe) {
			mxe.printStackTrace();
			pvlog.error("GeneralError",
					"Failed to read Labor MboSet\n" + mxe.toString());
			return false;
		} catch (RemoteException e) {
			e.printStackTrace();
			pvlog.error("GeneralError",
					"Failed to read Labor MboSet\n" + e.toString());
			return false;
		} catch (BusinessObjectException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		} catch (ServerException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		} catch (NetworkException e) {
			// log any exception
			pvlog
					.error("GeneralError",
							"Failed to export resources.\n" + e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Resets the three slots to "" and fills them by matching column 2 of each row,
	 * case-insensitively, against the three category names; column 1 is the id. A later row with
	 * the same name overwrites. Any other exception is swallowed, leaving the slots as filled so
	 * far.
	 */
	public void getExpenseCategoryInPrimavera(DBABuildRI couplis) {
		expenseCategory = new Vector(3);
		expenseCategory.add(0,"");
		expenseCategory.add(1,"");
		expenseCategory.add(2,"");
		Transaction t = new Transaction("SELECT_EXPENSECATEGORY",
				4, 8);

		t.buildMap(PvTransactionMap.objectMap_SelectExpenseCatetory,
				PvTransactionMap.attributeMap_SelectExpenseCatetory, null);

		try {
			couplis.initTransactions();
			couplis.put(t);
			couplis.execTransactions();

			while (couplis.next()) {
			      // Row of data
			      try {
			    	  // A SQL error on a row closes the builder's transactions and connection, and
			    	  // the loop goes on to the builder's next row.
			    	  if("Maximo Materials".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(0,couplis.getString(1));
					  if("Maximo Tools".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(1,couplis.getString(1));
					  if("Maximo Services".equalsIgnoreCase(couplis.getString(2)))
						  expenseCategory.set(2,couplis.getString(1));
			      } catch( SQLException sqle ) {
			        couplis.handleException(
			          "SQL Exception in PVWOActions.pvPopulateSessionApp()", sqle );
			        couplis.closeTransactions();
			        couplis.close();

			      }
			    }

		} catch (Exception e) {
			
		} 

	}
	
	/**
	 * @return the expenseCategory
	 */
	public Vector getExpenseCateVec() {
		return expenseCategory;
	}
	/**
	 * "Task Dependent" and "task" give "TASK"; "Resource Dependent" gives "RESOURCE"; anything
	 * else gives null. A null argument throws NullPointerException.
	 */
	public static String convertActivityTypeFromPrimveraToMaximo(String activityType)
	{
		String result=null;
		if (activityType.equalsIgnoreCase("Task Dependent") || activityType.equalsIgnoreCase("TASK"))
			result = "TASK";
		else if (activityType.equalsIgnoreCase("Resource Dependent") || activityType.equalsIgnoreCase("RESOURCE"))
			result = "RESOURCE";
		return result;
	}
	
	/**
	 * "units" gives "UNIT" and any unrecognised rule gives "NONE"; a null argument throws
	 * NullPointerException.
	 */
	public static String convertCompleteTypeFromPrimveraToMaximo(String pctType)
	{
		String result=null;
		if (pctType.equalsIgnoreCase("PHYSICAL")) 
			result = "PHYSICAL";
		else if (pctType.equalsIgnoreCase("DURATION"))
			result = "DURATION";
		else if (pctType.equalsIgnoreCase("UNIT") || pctType.equalsIgnoreCase("UNITS"))					
			result = "UNIT";
		else
			result = "NONE";
		return result;
	}	
	/**
	 * "Fixed Units/Time" gives "FIXED RATE", and "Fixed Duration and Units" gives "FIXED DUR
	 * UNITS". Unrecognised values give null.
	 */
	public static String convertDurationTypeFromPrimveraToMaximo(String activityType)
	{		
		if (activityType.equalsIgnoreCase("Fixed Units/Time")
				|| activityType.equalsIgnoreCase("FIXED RATE"))
			return "FIXED RATE";
		if (activityType.equalsIgnoreCase("Fixed Duration and Units/Time")
				|| activityType.equalsIgnoreCase("FIXED DUR"))
			return "FIXED DUR";
		if (activityType.equalsIgnoreCase("FIXED UNITS"))
			return "FIXED UNITS";
		if (activityType.equalsIgnoreCase("Fixed Duration and Units")
				|| activityType.equalsIgnoreCase("FIXED DUR UNITS"))
			return "FIXED DUR UNITS";
		return null;
	}
	/**
	 * Only the nine listed constraint names are accepted, and each is returned as the upper-case
	 * text. Any other value gives null, and a null argument throws NullPointerException.
	 */
	public static String convertPrimeConstraintFromPrimveraToMaximo(String type)
	{
		String result=null;
		if (type.equalsIgnoreCase("START ON"))
			result = "START ON";
		else if (type.equalsIgnoreCase("START ON OR BEFORE"))
			result = "START ON OR BEFORE";
		else if (type.equalsIgnoreCase("START ON OR AFTER"))
			result = "START ON OR AFTER";
		else if (type.equalsIgnoreCase("FINISH ON"))
			result = "FINISH ON";
		else if (type.equalsIgnoreCase("FINISH ON OR BEFORE"))
			result = "FINISH ON OR BEFORE";
		else if (type.equalsIgnoreCase("FINISH ON OR AFTER"))
			result = "FINISH ON OR AFTER";
		else if (type.equalsIgnoreCase("MANDATORY START"))
			result = "MANDATORY START";
		else if (type.equalsIgnoreCase("MANDATORY FINISH"))
			result = "MANDATORY FINISH";
		else if (type.equalsIgnoreCase("AS LATE AS POSSIBLE"))
			result = "AS LATE AS POSSIBLE";
		return result;
	}

	/**
	 * Returns the Primavera id of the MAXLABOR resource.
	 */
	public String getMAXLABORId(DBABuildRI couplis, PVLog pvlog)
			throws RemoteException {
		// The SELECT_LABOR transaction gets "MAXLABOR" as its argument, and the first column of
		// the first row is returned. The result is null when no row comes back or a SQL error
		// occurs.
		String mx_rec_id = null;

		try {
			java.lang.String[] args = new java.lang.String[] { "MAXLABOR" };
			couplis.initTransactions();
			couplis.stopAtFirstError(true);

			Transaction t = new Transaction("SELECT_LABOR",
					4, 8);
			t.buildMap(PvTransactionMap.objectMap_SelectLabor,
					PvTransactionMap.attributeMap_SelectLabor, args);
			couplis.put(t);
			// A failed execution is only logged; the row read below then runs on whatever the
			// builder holds.
			if (!couplis.execTransactions()) {
				// Log the resource was not created.
				pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
			}
			if (couplis.next()) {
				mx_rec_id = couplis.getString(1);
			}

		} catch (SQLException sqle) {
			// Log the resource was not created.
			pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
		}
		return mx_rec_id;
	}

	/**
	 * Resets the flag of the MAXLABOR parent resource in Primavera.
	 */
	public void updateMAXLABORflag(DBABuildRI couplis, PVLog pvlog, String mx_rec_id)
			throws RemoteException {

		// Queues one UPDATE_LABOR transaction for the given id with the value false and runs it.
		// Any failure is only logged, and nothing is returned.
		try {

			boolean b1 = false;

			couplis.initTransactions();
			couplis.stopAtFirstError(true);

			Transaction update = new Transaction("UPDATE_LABOR",
					5, 8);
			update.resetValueSet(new Boolean(false));
			update.addValueSet(new Boolean(b1));
			update.selectUsingPvId(mx_rec_id);
			update.buildMap(
							PvTransactionMap.objectMap_UpdateParentLabor,
							PvTransactionMap.attributeMap_UpdateParentLabor,
							null);

			couplis.put(update);

			if (!couplis.execTransactions()) {
				pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
			}

		} catch (Exception e) {
			// Log the resource was not created.
			pvlog.error("PVLabor.getAndCondPopulatePvRes(0)", null);
		}
	}
	
	/**
	 * This function builds a hash table, keyed by parent, containing the work orders to be deleted in PRIMAVERA.
	 * @param siteId
	 * @param projectID
	 * @param userInfo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void buildDelCostHash(String siteId,String projectID,UserInfo userInfo) throws RemoteException,MXException
	{
		// Groups the WOPVSTATUS delete rows of the project and site by PARENT. Rows (P1,W1),
		// (P1,W2), (P2,W3) give {P1: [W1, W2], P2: [W3]}.
		WOPVSTATUS wopvStatus = null;
		WOPVSTATUSSet woStatusSet = (WOPVSTATUSSet)MXServer.getMXServer().getMboSet("wopvstatus",userInfo );
		woStatusSet.setWhere("pvprojid="+sqlLiteral(projectID)+" and siteid="+sqlLiteral(siteId)+" and actiontype='"+"D"+"'");
		woStatusSet.setOrderBy("PARENT");
		// Ordering by PARENT keeps each parent's rows together, so a new group starts whenever the
		// parent changes.
		if(woStatusSet.count()>0)
		{
			deletedCost = new Hashtable();
			String parentId="";
			Vector childVec = new Vector();
			int i = 0;
			while((wopvStatus=(WOPVSTATUS)woStatusSet.getMbo(i))!=null)
			{
				if(!parentId.equals(wopvStatus.getString("PARENT"))){
					// The first row has no earlier group to store.
					if(i!=0)
						deletedCost.put(parentId,childVec);
					parentId = wopvStatus.getString("PARENT");
					childVec = new Vector();
				}
				childVec.add(wopvStatus.getString("WONUM"));
				i++;
			}
			// The last group is stored after the loop, because the loop only stores a group when
			// the next one starts.
			deletedCost.put(parentId,childVec);
		}
		woStatusSet.close();
	}
}
