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

public class PVApi {

    private static final MXLogger mxLogger;
    public Hashtable woancestorList;
    public Hashtable wpLaborList;
    public Hashtable labTransList;
    public Hashtable wpToolList;
    public Hashtable toolTransList;
    public Hashtable polineList;
    public Hashtable logicList;
    public Hashtable pvCacheList;
    public Hashtable orgList;
    public Hashtable locList;
    public Hashtable woList;
    public Hashtable activityCodeList;
    public Hashtable costList;
    private Vector tempWoVec;
    public Hashtable prlineList;
    private Vector expenseCategory;
    public Hashtable prevCostList;
    private PVSessionSetRemote pvSetForUpd;
    private String maxLabor;
    private Hashtable deletedCost;

    static {
        // All server-side messages from this class go to the maximo.application.primavera logger,
        // separate from the per-run PVLog.
        mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
    }

    public PVApi() {
        // Only these six tables are created here. The other public tables start as null until
        // something assigns them.
        woancestorList = new Hashtable();
        pvCacheList = new Hashtable();
        orgList = new Hashtable();
        locList = new Hashtable();
        woList = new Hashtable();
        activityCodeList = new Hashtable();
    }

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
        boolean doesCacheContainInformation = true;
        boolean hasLaborToValidate = false;
        try {
            log.write("PVApi.exportCacheResources() START...",1);
            //Create and populate compare list of primavera cache details
            existingCacheSet = (PVCacheSetRemote) sess.getMboSet("PVCACHE");
            existingCacheSet.setWhere(
                "pv_url='" + 
                Conversion.parseSQLString(dba.getPvUrl()) + 
                "'" + 
                " and MX_OBJ_TYPE != 'CRAFT' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
            existingCacheSet.reset();
            // The flag starts true and turns false as soon as any CALENDAR, ROLES or RSRC cache
            // row exists for this URL (CRAFT rows are not counted). The same value goes to every
            // construct and populate call below, so flipping this test changes how each resource
            // is compared against the cache.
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
            // Only ACTIVE labor is cached. validateLaborSet above has no status filter, so
            // inactive labor can still have its validate flag cleared.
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
            // Both flags decide whether the whole export can be skipped. When it is skipped, no
            // calendar, labor or tool is sent, the validate flags on LABOR stay set, and the
            // method still returns true.
            if(!canBeWhollySkipped(log,sess,dba,doesCacheContainInformation,hasLaborToValidate)) {
                MboSetRemote mboSetWholePVMap = sess.getMboSet("PVMAP");
                /*
                            ***** Calendars*********************** 
                            Construct a PVCalendar for each cached calendar.
                             */
                log.write("PVApi.exportCacheResources(): Cached calendar START...",3);
                int frqDays = PVProperties.frqDays;
                // With calendar export off, only the calendar section is skipped. Labor and tools
                // still run below.
                if (!PVProperties.bExportCalendar) {
                    log.write("PVApi.exportCacheResources(): Skip! Because mxe.primavera.exportcalendars is set 'N'.",3);
                } else {
                    log.write("PVApi.exportCacheResources(): initialize Calendar cache start...",3);
                    resource.initialiseCalendarCache(log, calSet);
                    log.write("PVApi.exportCacheResources(): initialize Calendar cache end",3);
                    
                    mboSetWholePVMap.setWhere(
                        "transaction_type = 'EXPORT' AND pv_object = 'Calendar' AND mx_mbo = 'CALENDAR'");
                    mboSetWholePVMap.reset();
                    log.write("PVApi.exportCacheResources(): Calendar records in PVMap: " + mboSetWholePVMap.count(),3);
                    
                    PVCalendarMapSet pvCalMapSet = new PVCalendarMapSet();
                    HashMap pmap = pvCalMapSet.fetchAllResourceInPrimavera(dba.getGlobalObjectManager());
                    // First pass: each cached calendar is compared against the Primavera calendars
                    // in pmap and queued on pvCalMapSet. The second pass below assigns ids only
                    // after the batch export.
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
                        log.write("PVApi.exportCacheResources(): Batch export calendars start...",3);
                        HashMap m = pvCalMapSet.export2Primavera(dba.getSession());
                        log.write("PVApi.exportCacheResources(): Batch export calendars end.",3);
                        //assign primavera ids' to calendars
                        for (Enumeration calElem = resource.getCalendarCache().elements();              calElem.hasMoreElements();) {
                            pvcal = (PVCalendar) calElem.nextElement();
                            String smxid = pvcal.getId();
                            // Only cached entries whose id came back from the batch export get a
                            // Primavera id. The others keep whatever id they already had.
                            if(smxid != null && m.containsKey(smxid))             {   
                                String sPVId = m.get(smxid).toString();
                                pvcal.setPVIds("", sPVId);               
                            }
                        }
                        m.clear();
                        //---end of IdMapping------
                        
                        dba.initTransactions();
                        //Try to save all the DB transactions.
                        //Do not wish to send any to the wrong place!
                        dba.stopAtFirstError(true);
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
                        Vector c = pvCalMapSet.getCacheRecs();
                        log.write("PVApi.exportCacheResources(): Insert calendar records into PVCache. Count: " +                                  c.size(),3);
                        if(c != null) {
                            // Cache rows are inserted only after the mapping transactions have all
                            // succeeded, so PVCACHE never records an id whose mapping was rolled
                            // back.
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
                resource.initialiseCraftLaborCache(log, labSet);
                log.write("PVApi.exportCacheResources(): initialize Labor/Craft cache end",3);
                log.write("PVApi.exportCacheResources(): initialize Tool cache start...",3);
                resource.initialiseToolCache(log,toolSet);
                log.write("PVApi.exportCacheResources(): initialize Tool cache end",3);
                /*
                          ******************* Now we create a General Labor Parent resource *************
                        */
                HashMap rateMap = new HashMap();
                PVLabor pvParent = new PVLabor(sess, userId);
                // This is the parent pool resource that every exported labor points at. Its id has
                // to exist before the labor loop, which stamps it onto each record.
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
                // The same PVMAP set is reused for each section. Without the new where clause and
                // reset, the labor pass would see the calendar mappings.
                mboSetWholePVMap.reset();
                log.write("PVApi.exportCacheResources(): Labor records in PVMap: " + mboSetWholePVMap.count(),3);
                PVLaborMapSet pvLaborMapSet = new PVLaborMapSet();
                HashMap pmap = pvLaborMapSet.fetchAllResourceInPrimavera(dba.getGlobalObjectManager());

                //Ensure the Labor cache is populated
                for (Enumeration labElement = resource.getLaborCache().elements();   labElement.hasMoreElements();) {
                    PVLabor pvlab = (PVLabor)labElement.nextElement();
                    // With excludeLaborResource on, only entries whose mxIsCraft is "Y" are
                    // exported. With it off, every cached labor and craft is exported.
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
                        // This runs for every cached labor, including entries whose id did not
                        // come back from the batch export, so each of them is marked as having its
                        // rate inserted.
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
                     
                // The tool pool gets its own returned id as its Primavera id. Every tool below
                // gets the same value as its parent.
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
                // This runs only after calendars, labor and tools have all exported without an
                // early return. Any failure above leaves PSSPVCACHEVALIDATE set, so the same labor
                // is picked up again on the next run.
                if(hasLaborToValidate) {
                    List<String> laborList = new ArrayList<String>();
                    MboRemote mbo = null;
                    // getMbo returns null past the last record, which ends the loop. An empty set
                    // leaves laborList empty.
                    for(int it=0; (mbo = validateLaborSet.getMbo(it)) != null; ++it) {
                        // The flags are cleared and saved before the cache rows are touched. If
                        // updating PVCACHE fails after this save, those labor records are no
                        // longer flagged for validation.
                        mbo.setValue("PSSPVCACHEVALIDATE","0");
                        laborList.add(mbo.getString("LABORCODE"));
                    }
                    validateLaborSet.save(); 
                    validateLaborSet.close();
                    Iterator<String> laborItst = laborList.iterator();
                    PVCacheSetRemote validateCacheSet = (PVCacheSetRemote) sess.getMboSet("PVCACHE");
                    while(laborItst.hasNext()) 
                    {
                        validateCacheSet.setWhere(
                            "pv_url='" + 
                            Conversion.parseSQLString(dba.getPvUrl()) + 
                                "' AND mx_obj_type = 'LABOR' AND mx_rec_id = '" +
                                Conversion.parseSQLString(laborItst.next()) + "'");
                        validateCacheSet.reset();
                        if(validateCacheSet.count() > 0) {
                            // Only the first matching cache row for each labor code has MXUPDATED
                            // nulled. Each labor is saved and committed on its own, so a failure
                            // partway keeps the earlier updates.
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
            int rootCount = pmWoSet.size();
            UserInfo wOptions = pvSessionSet.getUserInfo();
            // An empty vector exports nothing and returns true.
            if (rootCount > 0) {
                for (setIndex = 0; setIndex < rootCount; setIndex++) {
                    pm = (PMRemote) pmWoSet.elementAt(setIndex);                  
                    // One PM with a non-active member anywhere in its hierarchy stops the whole
                    // run with false. Any PMs earlier in the vector have already been exported and
                    // stay exported.
                    if (!checkPM(pm)) {
                        log.write("PVPMActions.exportWoSet() " +
                                          "PM in the hierarchy is not active!",1);
                        return false;
                    }
                    pmNum = pm.getString("PMNUM");
                    pmDescp = pm.getString("DESCRIPTION");
                    leadTime = pm.getInt("LEADTIME");
                    // calcWork generates the forecast work orders for this PM's lead time. A null
                    // result is logged and that PM is skipped without failing the run.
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

                        // The forecast set is narrowed to this PM's own number. Its first record
                        // becomes the root of the tree built below.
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
                            // The root is its own parent and its own root. Tree code can walk up
                            // parents until it reaches the node whose parent is itself.
                            rootNode.setNodeAsRoot();
                            rootNode.setParentNode(rootNode);
                            rootNode.setRootNode(rootNode);
                            // Every node of this PM's tree shares one creation timestamp, taken
                            // just before the root is built.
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
                            TransactionMapSet transMapSet =
                                new TransactionMapSet(); //a list of Primavera and max ids.
                            TransactionSet updTransMapSet = new TransactionSet();

                            // getResParentId is evaluated before exportTree is called, so the
                            // resource parent id is fetched for every PM that reaches this point.
                            if (!pmTree.exportTree(sess, exportMode, 
                                                                            pvSessionSet, 
                                                                            forecastSet, 
                                                                            transMapSet, 
                                                                            updTransMapSet, 
                                                                            getResParentId(log, key, sess, resource, dba, pvCacheSet, cacheSetForUpd))) {
                                return false;
                            }
                            // exportTree only fills transMapSet and updTransMapSet. Nothing in
                            // them is sent until batchExport runs.
                            if (!pmTree.batchExport(pvSessionSet, transMapSet, 
                                                    updTransMapSet)) {
                                return false;
                            }
                            //remove from memory the wogen set that has been exported  
                            wogenSet = (WogenForecastSetRemote)forecastSet;
                            // The forecast set is disposed only on the success path. An early
                            // return above leaves it in place.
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
            // Only MBO errors add a PVMessage to log.errors. A RemoteException is written to the
            // log text only.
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

    private boolean checkPM(PMRemote pm) throws RemoteException, MXException {
        // Every record in the PM's HIERARCHY set must have status ACTIVE. A null or any other
        // status fails the check, and an empty hierarchy passes.
        MboSetRemote mboSetRemote = ((MboRemote) pm).getMboSet("HIERARCHY");
        MboRemote hierarchyMbo = null;
        // getMbo returns null after the last record, which ends the scan.
        for (int i = 0; (hierarchyMbo = mboSetRemote.getMbo(i)) != null; i++) {
            String pmHierarchyStatus = hierarchyMbo.getString("STATUS");
            if (!"ACTIVE".equals(pmHierarchyStatus)) {
                return false;
            }
        }
        return true;
    }

}
