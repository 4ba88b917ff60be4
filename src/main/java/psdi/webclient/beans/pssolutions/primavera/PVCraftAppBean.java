/*
 * Exports the crafts selected in a Maximo results list, and the labor resources derived from them,
 * to Primavera, and deletes the Primavera resources built for selected crafts. expcraftok fills
 * the craft and labor caches of a PVResource through setCraftLaborCache and
 * setExistingLaborToCache, resolves the two parent resource pools, and has each cached PVLabor
 * build its records against a craft or labor map set. It then batch-exports, runs the rate and
 * mapping transactions, writes PVCACHE rows and commits. delcraftok fills the labor cache only,
 * finds each resource's Primavera id in PVCACHE or through a SELECT_LABOR transaction, and runs
 * the delete transactions. Both methods work through one DBABuildRI connection from PVConnection,
 * and both report results through displayMessages, which reads and then empties the message lists
 * of the PVLog.
 */
package psdi.webclient.beans.pssolutions.primavera;

import com.primavera.ServerException;
import com.primavera.integration.client.bo.BusinessObjectException;
import com.primavera.integration.network.NetworkException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import psdi.app.craft.CraftRemote;
import psdi.app.labor.LaborRemote;
import psdi.app.labor.LaborSetRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.site.OrganizationRemote;
import psdi.app.site.OrganizationSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVApi;
import psdi.pssolutions.app.primavera.PVCacheRemote;
import psdi.pssolutions.app.primavera.PVCacheSetRemote;
import psdi.pssolutions.app.primavera.PVConnection;
import psdi.pssolutions.app.primavera.PVCraftMapSet;
import psdi.pssolutions.app.primavera.PVLabor;
import psdi.pssolutions.app.primavera.PVLaborMapSet;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVProperties;
import psdi.pssolutions.app.primavera.PVResource;
import psdi.pssolutions.app.primavera.PvCacheRec;
import psdi.pssolutions.app.primavera.PvTransactionMap;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PVCraftAppBean extends StatefulAppBean
                            implements MboConstants
{
	/**
	 * Messages logged here are collected in the log's errors, warnings and info lists, which
	 * displayMessages later shows and clears.
	 */
	private PVLog log = PVLog.getInstance();
    /**
     * This class never assigns the version, so every connection, PVResource and PVLabor built here
     * receives -1.
     */
    private static int pvVersion = -1;
	/**
	 * Used only to read the location prefix list in setCraftLaborCache.
	 */
	private PVApi api = new PVApi();

	/**
	 * Runs the standard bean setup first, then stamps the log with the login user name so that
	 * later entries carry it.
	 */
	protected void initialize() throws MXException,
                                       java.rmi.RemoteException
	{
		super.initialize();
		
		// Log Information
		log.setLoginUserName(this.sessionContext.getUserInfo().getUserName());
	}

	/**
	 * Returns 1 on success, and also when the user has no default organization, in which case
	 * nothing is exported. Returns -1 when no rows are selected or any step fails.
	 */
	public int expcraftok() throws RemoteException, MXException
	{
        // The dialog OK event is forwarded before any work starts, so the dialog's own handling
        // runs even if the export later fails.
        Utility.sendEvent(new WebClientEvent("dialogok",app.getCurrentPageId() , null, sessionContext));
        
		int i = 1;
		
		OrganizationSetRemote orgSet = null;
        OrganizationRemote org=null;
        
        LocationSetRemote locationSet = null;
        
        Vector crafts2Synchronize = null;
        
        PVResource resourceContainer = null;
        
        MboRemote tempMbo = null;
        
		PVCraftMapSet craftMapSet = null;
		PVLaborMapSet laborMapSet = null;
		PVCacheSetRemote pvCacheSet = null;
		HashMap laborMap = null;
		HashMap craftMap = null;
		
		// Parent Resources.
		String iPvCraftParentId = "";
		String iPvLaborParentId = "";	
		PVLabor labor = null;
		
		// Entire Transaction
		MboSetRemote pvMapSet = null;
		
		PvCacheRec pvCacheRec = null;
		
		// The user's default organization and site scope every organization, location and craft
		// query below.
		MXSession userSession =  app.getAppBean().getMXSession();
		
        String strOrgId = userSession.getProfile().getDefaultOrg();

        String strSiteId = userSession.getProfile().getDefaultSite();

        // The connection is opened before the organization check, and its URL filters every
        // PVCACHE query in this method.
        DBABuildRI rmsv=PVConnection.setConnectionDetails(this.log,userSession,pvVersion);
        
		// The whole export depends on a default organization being set. An empty or null id skips
		// it and still returns 1.
		if (null != strOrgId && !strOrgId.equals(""))
		{
			// The PVMAP set is first narrowed to craft-to-Role export mappings and passed to
			// constructPVCraft. It is re-filtered for labor after the craft phase.
			pvMapSet = userSession.getMboSet("PVMAP");
			pvMapSet.setWhere("transaction_type = 'EXPORT' AND pv_object = 'Role' AND mx_mbo = 'CRAFT'");
			pvMapSet.reset();
			log.write("PVCraftAppBean.EXPCRAFT(): Craft records in PVMap: " + pvMapSet.count(), 3);
		
			// Collects the craft records that need exporting, together with their rate
			// transactions, mapping transactions and cache records, for the batch steps below.
			craftMapSet = new PVCraftMapSet();
		
			try
			{		
				orgSet= (OrganizationSetRemote)
	                    userSession.getMboSet("ORGANIZATION");
	            orgSet.setWhere("orgid='" + strOrgId + "'");
	            orgSet.reset();
	            org=null; 
	            // Only the assignment depends on this check. If no organization row is found, org
	            // stays null and setCraftLaborCache falls back to a single unprefixed labor entry
	            // per craft.
	            if (orgSet.getMbo(0) != null)
	                org = (OrganizationRemote)orgSet.getMbo(0);  
	                
	                
	                // Only locations with a work-location prefix in the user's org and site are
	                // read. They supply the prefixes used to build labor entries.
	                locationSet = (LocationSetRemote)
	                        userSession.getMboSet("LOCATIONS");
	                locationSet.setWhere("PSSPVWORKLOCPREFIX IS NOT NULL and orgid='" + strOrgId + "' and siteid='" + strSiteId +"'"); 
	                locationSet.reset();
	                
	                //Initialize the caches
	                pvCacheSet = (PVCacheSetRemote)
	                        userSession.getMboSet("PVCACHE");
				    // Both cache sets use the same URL filter. pvCacheSet receives the new cache
				    // rows and is saved at the end, while this second set is only passed along to
				    // PVLabor.
				    PVCacheSetRemote dummyPvCacheSet =(PVCacheSetRemote)
                            userSession.getMboSet("PVCACHE"); 
	
	                pvCacheSet.setWhere("pv_url='" + Conversion.parseSQLString(rmsv.getPvUrl()) + "'");
	                pvCacheSet.reset();
	                dummyPvCacheSet.setWhere("pv_url='" + Conversion.parseSQLString(rmsv.getPvUrl()) + "'");
	                dummyPvCacheSet.reset();
	                
	                
	                /* To determine if the labor CRAFT parent resource needs creating
	                           */
	                boolean needParentCheck = true;
	                // The two flags tell the parent-resource lookups whether a check is still
	                // needed. Example: if the cache holds only CRAFT rows whose PV_TABLE is not
	                // RSRC, needParentCheck stays true and needCraftParentCheck becomes false.
	                boolean needCraftParentCheck = true;
	                PVCacheSetRemote pvCacheSetForCheck =(PVCacheSetRemote)
	                        userSession.getMboSet("PVCACHE");
	                pvCacheSetForCheck.setWhere("pv_url='" + Conversion.parseSQLString(rmsv.getPvUrl()) + "'" +
	                        " and (MX_OBJ_TYPE != 'CRAFT' OR (MX_OBJ_TYPE = 'CRAFT' and PV_TABLE = 'RSRC'))");
	                pvCacheSetForCheck.reset();
	                
	                // Any non-CRAFT row, or any CRAFT row stored against RSRC, for this URL means
	                // the labor parent check can be skipped.
	                if (pvCacheSetForCheck.count() > 0)
	                    needParentCheck = false;	                

	                // The same set is reused. Resetting it with a new filter discards the first
	                // query's rows before the count.
	                pvCacheSetForCheck.setWhere("pv_url='" + Conversion.parseSQLString(rmsv.getPvUrl()) + "'" +
	                " and MX_OBJ_TYPE = 'CRAFT'");
	                pvCacheSetForCheck.reset();
		
	                if (pvCacheSetForCheck.count() > 0)
	                    needCraftParentCheck = false;
				    
	                // The calendar export property is passed as the PVResource's fourth argument.
	                boolean cacheCreateParent = PVProperties.bExportCalendar;
	                              
	                resourceContainer = new PVResource(userSession, pvVersion, rmsv.excludeLaborResource(), cacheCreateParent);
	               	                
	                // An empty results bean and an empty selection are both rejected with the same
	                // message. Each check closes the connection before returning -1.
	                ResultsBean crafts = (ResultsBean)app.getResultsBean();
	                if( (crafts == null) || (crafts.isEmpty() == true) )
	                {
	                    log.write("PVCraftAppBean beforedialogok() no record selected.", 1);
	                    Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
	                    rmsv.close();
	                    return -1;
	                }
	
	                crafts2Synchronize = getRecordsSelected(crafts);
	                if(crafts2Synchronize == null || crafts2Synchronize.isEmpty())
	                {
	                    log.write("PVCraftAppBean beforedialogok() no record selected.", 1);
	                    Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
	                    rmsv.close();
	                    return -1;
	                }
	
	                // Both parent pool resources are resolved before any craft or labor is built,
	                // because setPVIds hands their ids to every cached entry.
	                if (crafts2Synchronize.size() > 0)
	                {
	                	///// GET THE PARENT RESOURCES \\\\\\ 
	                	// CRAFT PARENT RESOURCE
	                	labor = new PVLabor(userSession, pvVersion);
	                	// The craft pool is named MAXCRAFT and flagged as a craft. Its check uses
	                	// needCraftParentCheck.
	                	labor.initialise(log, "MAXCRAFT", "RESOURCE POOL", true);	
	                	labor.setIsCraft(true);		
	                	iPvCraftParentId = labor.getAndConditionallyPopulatePvResource(log, rmsv, 
		               				(PVResource) resourceContainer, pvCacheSet, dummyPvCacheSet, null,
		               				userSession, new Boolean(false), needCraftParentCheck, 
		               				0);
	                	log.write("PVCraftAppBean.EXPCRAFT(): GOT iPvCraftParentId="+ iPvCraftParentId, 
	                			9);
	                	// LABOR PARENT RESOURCE
	                	labor = new PVLabor(userSession, pvVersion);
	                	// The labor pool is named MAXLABOR and uses needParentCheck.
	                	labor.initialise(log, "MAXLABOR", "RESOURCE POOL", false);
	                	labor.setIsCraft(false);		
	                	iPvLaborParentId = labor.getAndConditionallyPopulatePvResource(log, rmsv, 
		               				(PVResource) resourceContainer, pvCacheSet, dummyPvCacheSet, null,
		               				userSession, new Boolean(false), needParentCheck, 
		               				0);
	                	log.write("PVCraftAppBean.EXPCRAFT(): GOT iPvLaborParentId="+ iPvLaborParentId, 
	                			9);
	                }	              
	                
                    // Each selected craft adds its labor entries and its craft entry to the
                    // container. The false argument keeps the craft-cache step active.
                    for (int i1=0; i1<crafts2Synchronize.size();i1++) 
                    {                        
                        tempMbo=(MboRemote)crafts2Synchronize.elementAt(i1);
                        
                        setCraftLaborCache((CraftRemote)tempMbo,org,locationSet,false,(PVResource)resourceContainer);
                        
                    }
	 
	                // Active labor already recorded in PVCACHE is added so that it is exported
	                // together with the craft-derived labor.
	                setExistingLaborToCache(rmsv, userSession, (PVResource)resourceContainer);	                
	                
	                // Get all crafts in Primavera for mapping
				    craftMap = craftMapSet.fetchAllResourceInPrimavera(rmsv.getGlobalObjectManager());	              
				   
				    // Each cached craft receives both parent ids and builds its record against
				    // craftMap, which holds the resources already in Primavera. Records that still
				    // need export are collected in craftMapSet.
				    for ( Enumeration craftElements = ((PVResource)resourceContainer).getCraftCache().elements() ; craftElements.hasMoreElements() ;) 
				    {
					    labor = (PVLabor)craftElements.nextElement();
					    labor.setPVIds(iPvCraftParentId, iPvLaborParentId, "");
					    labor.constructPVCraft(log, rmsv, (PVResource)resourceContainer, pvCacheSet, dummyPvCacheSet, 
					    		null, userSession, new Boolean(false), needCraftParentCheck, 
							    0, craftMap, craftMapSet, pvMapSet);
					    log.write("PVCraftAppBean.EXPCRAFT(): Cached Craft: "+labor, 9);
				    }
				    
				 		
	                
				 	// Batch-export Craft if needed...
					if (craftMapSet.needExport()) {
	
						log.write("PVCraftAppBean.EXPCRAFT(): Batch export Craft start...", 3);
						// The returned map links each Maximo id to its new Primavera id. The ids
						// are copied back into the cached entries so that later labor and mapping
						// steps can refer to them.
						HashMap pvIDs = craftMapSet.export2Primavera(rmsv.getSession());
						log.write("PVCraftAppBean.EXPCRAFT(): Batch export Craft end.", 3);
	
						for (Enumeration craftElements = ((PVResource) resourceContainer).getCraftCache().elements() ; craftElements.hasMoreElements() ;) 
						{
							labor = (PVLabor) craftElements.nextElement();
							String mxId = labor.getId();
							if (mxId != null &&  pvIDs.containsKey(mxId)) {
								   labor.setPVIds(pvIDs.get(mxId).toString());
							}
						}
						pvIDs.clear();
	
						// Insert Rates
						log.write("PVCraftAppBean.EXPCRAFT(): Insert Craft Rates", 3);
						// Rate transactions run before mapping transactions. Each batch stops at
						// its first error, and a failure rolls back, closes the connection and
						// returns -1.
						rmsv.initTransactions();
						rmsv.stopAtFirstError(true);
						rmsv.setTransactionSet(craftMapSet.getRateTransSet());
	
						if (rmsv.getTransactionSet() != null  && !rmsv.execTransactions()) {
							log.error("GeneralError", rmsv.getFirstTransactionWithException().toString());
							rmsv.rollback();
							rmsv.close();
							return -1;
						}
	
						// Execute the mapping transactions
						rmsv.initTransactions();
						// The mapping transactions for crafts run as a separate batch after the
						// rates.
						rmsv.stopAtFirstError(true);
						rmsv.setTransactionSet(craftMapSet.getMapTransSet());
	
						if (rmsv.getTransactionSet() != null  && !rmsv.execTransactions()) {
							log.error("GeneralError", rmsv.getFirstTransactionWithException().toString());
							rmsv.rollback();
							rmsv.close();
							return -1;
						}
	
						// Add records into PVCache
						Vector pvcache = craftMapSet.getCacheRecs();
					
	
						// Cache rows are inserted into pvCacheSet here but are persisted only by
						// the save after the labor phase, so a later failure returns before they
						// are saved.
						log.write("PVCraftAppBean.EXPCRAFT(): Insert craft records into PVCache. Count: " + pvcache.size(), 3);		
						// Loop through the Cache Records
						for (int it = 0; (pvcache != null && it < pvcache.size()); it++) 
						{
							pvCacheRec = (PvCacheRec) pvcache.get(it);
							pvCacheRec.insert(log, pvCacheSet);
						}	       		      
						
					} //craftMapSet.needExport()
	
					// The Primavera craft lookup is no longer needed once the craft phase is done.
					craftMap.clear();				
							   
					//Start Labor 
				   pvMapSet.setWhere("transaction_type = 'EXPORT' AND pv_object = 'Resource' AND mx_mbo = 'LABOR'");
				   // The same PVMAP set is switched to Labor-to-Resource export mappings for
				   // constructPVLabor.
				   pvMapSet.reset();
				   log.write("PVCraftAppBean.EXPCRAFT(): Labor records in PVMap: " + pvMapSet.count(), 3);
				   
				   // A fresh map set and a lookup of existing Primavera resources are prepared for
				   // labor, in the same way as for crafts.
				   laborMapSet = new PVLaborMapSet();
				   laborMap = laborMapSet.fetchAllResourceInPrimavera(rmsv.getGlobalObjectManager());
			
				   // Populate the labor
				   MboSetRemote craftSet = null;
				   // Every labor entry gets the parent ids. When its craft is in the craft cache,
				   // the craft's resource is resolved first and its id is stored on the labor as
				   // the role id.
				   for ( Enumeration laborElements = ((PVResource)resourceContainer).getLaborCache().elements() ; laborElements.hasMoreElements() ;) 
				   {
					   labor = (PVLabor)laborElements.nextElement();
					   labor.setPVIds(iPvCraftParentId, iPvLaborParentId, "");
					   if(null != labor.getCraft())
					   { 
						   	if(null != ((PVResource)resourceContainer).getCraftCache().get(labor.getCraft()))
						   	{						   
						   		craftSet = userSession.getMboSet("CRAFT");					   
						   		// Craft code and organization id are passed through parseSQLString
						   		// before they are placed in the literal where clause.
						   		craftSet.setWhere("craft = '" + Conversion.parseSQLString(labor.mxCraft) + "' and orgid = '" + 
						   				Conversion.parseSQLString(labor.orgId) + "'");
						   		craftSet.reset();
						 	   
						   		// The role id is resolved only when the craft row still exists.
						   		// Otherwise the labor is built without one.
						   		if(craftSet.count() > 0) 
						   		{	
						   			CraftRemote craftMbo = (CraftRemote) craftSet.getMbo(0);
						   	   
						   			PVLabor craftLabor = new PVLabor(userSession, pvVersion);
						   			craftLabor.initialise(log, craftMbo);
	    			
						   			craftLabor.setPVIds(iPvCraftParentId, iPvLaborParentId, "");
						   			// The needCraftParentCheck flag is used here because the
						   			// lookup is for a craft resource, not a labor resource.
						   			String iReturn = craftLabor.getAndConditionallyPopulatePvResource(log, rmsv, 
			    			    				(PVResource) resourceContainer, pvCacheSet, dummyPvCacheSet, null,
			    			    				userSession, new Boolean(false), needCraftParentCheck, 
							    			    		0);				
						   			labor.setPvRoldId(iReturn);			
							
						   			craftSet.close();
						   		}//craftSet.count()
						   	}
					   }//mxCraft
					   
					   // The labor record is built against laborMap with needParentCheck. Entries
					   // that need export are collected in laborMapSet.
					   labor.constructPVLabor(log, rmsv, (PVResource)resourceContainer, pvCacheSet, dummyPvCacheSet, 
							   null, userSession, new Boolean(false), needParentCheck, 
		    			    		0, laborMap, laborMapSet, pvMapSet);	  
						   	   
					   log.write("PVCraftAppBean.EXPCRAFT(): Cached Labor: "+labor, 9);									
							   
				   }//for laborcache
	
				   // Batch-export Labor if needed...
				   if (laborMapSet.needExport()) {
	
						log.write("PVCraftAppBean.EXPCRAFT(): Batch export Labor start...", 3);
			
						// As for crafts, new Primavera ids are copied back to the cached labor
						// entries by Maximo id.
						HashMap pvIDs = laborMapSet.export2Primavera(rmsv.getSession());
						
						log.write("PVCraftAppBean.EXPCRAFT(): Batch export Labor end.", 3);
			
						for (Enumeration laborElements = ((PVResource) resourceContainer).getLaborCache().elements() ; laborElements.hasMoreElements() ;) 
						{
							labor = (PVLabor) laborElements.nextElement();
							String mxId = labor.getId();
							if (mxId != null &&  pvIDs.containsKey(mxId)) {
								   labor.setPVIds(pvIDs.get(mxId).toString());
							}
						}
						pvIDs.clear();
		
						// Insert Mappings
						rmsv.initTransactions();
						// Labor has no rate batch, only mapping transactions, and a failure rolls
						// back and returns -1.
						rmsv.stopAtFirstError(true);
						rmsv.setTransactionSet(laborMapSet.getMapTransSet());
	
						if (rmsv.getTransactionSet() != null  && !rmsv.execTransactions()) {
							log.error("GeneralError", rmsv.getFirstTransactionWithException().toString());
							rmsv.rollback();
							rmsv.close();
							return -1;
						}           
			
						// Add records into PVCache
						Vector pvcache = laborMapSet.getCacheRecs();
					
			
						// Labor cache rows are added to the same pvCacheSet as the craft rows, so
						// a single save below persists both.
						log.write("PVCraftAppBean.EXPCRAFT(): Insert labor records into PVCache. Count: " + pvcache.size(), 3);
			
						// Loop through the Cache Records
						for (int it = 0; (pvcache != null && it < pvcache.size()); it++) 
						{
							pvCacheRec = (PvCacheRec) pvcache.get(it);
							pvCacheRec.insert(log, pvCacheSet);
						}
				   } //laborMapSet.needExport()
	
				   laborMap.clear();
				   // The save writes all PVCACHE inserts from both phases. Any failure before this
				   // line leaves them unsaved.
				   pvCacheSet.save();
				   pvCacheSet.close();
				   
			 } catch (BusinessObjectException exception) {
				// Each handler closes the connection, logs the error, shows the first queued
				// messages and returns -1. None of them commits.
				rmsv.close();
				log.error( "PVCraftAppBean.EXPCRAFT() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			} catch (ServerException exception) {
				rmsv.close();
				log.error( "PVCraftAppBean.EXPCRAFT() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			} catch (NetworkException exception) {
				rmsv.close();
				log.error( "PVCraftAppBean.EXPCRAFT() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			} catch (Exception exception) {
				rmsv.close();
				log.error( "PVCraftAppBean.EXPCRAFT() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			}				
					
			// Primavera transactions are committed only here, after both phases succeed, and only
			// if the connection is still open.
			if ( rmsv != null && rmsv.isOpen())
			{
				rmsv.closeTransactions();
				rmsv.commit();
			}
			
			rmsv.close();
			log.write("PVCraftAppBean.EXPCRAFT finished exporting Crafts to Primavera!!", 1);
			log.info("TRANSACTION_OK", "");	
			
			// Shows the TRANSACTION_OK info message, along with the first error or warning still
			// queued from earlier steps.
			displayMessages(log);
			
		}// if (null != strOrgId && !strOrgId.equals(""))
	
		return i;
		
	}//public int expcraftok()
	
	/**
	 * Deletes the Primavera resources built from each selected craft's labor entries, together
	 * with their resource assignments. Returns 1 on success and -1 on no selection or failure.
	 */
	public int delcraftok() throws RemoteException, MXException
    {
        Utility.sendEvent(new WebClientEvent("dialogok",app.getCurrentPageId() , null, sessionContext));
        
        int i = 1;
         
        
        OrganizationSetRemote orgSet = null;
        OrganizationRemote org=null;
        
        LocationSetRemote locationSet = null;
        
        PVResource resourceContainer = null;
        
        MboRemote tempMbo = null;

        Vector crafts2Delete = null;

        DBABuildRI rmsv = null;

        
		MXSession userSession =  app.getAppBean().getMXSession();
		
        String strOrgId = userSession.getProfile().getDefaultOrg();
        
        String strSiteId = userSession.getProfile().getDefaultSite();
        
        // The connection is opened before the selection checks, and both early returns close it.
        rmsv=PVConnection.setConnectionDetails(this.log,userSession,pvVersion);
        
        // Unlike expcraftok, this method runs without checking for a default organization. The
        // lookups mirror the export so that the same labor entries are rebuilt.
        orgSet= (OrganizationSetRemote)
                    userSession.getMboSet("ORGANIZATION");
            orgSet.setWhere("orgid='" + strOrgId + "'");
            orgSet.reset();
            org=null; 
            if (orgSet.getMbo(0) != null)
                org = (OrganizationRemote)orgSet.getMbo(0);  
       
        
           locationSet = (LocationSetRemote)
                        userSession.getMboSet("LOCATIONS");
            locationSet.setWhere("PSSPVWORKLOCPREFIX IS NOT NULL and orgid='" + strOrgId + "' and siteid='" + strSiteId +"'"); 
            locationSet.reset();
            
            //Get the craft records selected for deletion.
            ResultsBean crafts = (ResultsBean)app.getResultsBean();
            if( (crafts == null) || (crafts.isEmpty() == true) )
            {
                log.write("PVCraftAppBean beforedialogok() no record selected.", 1);
                Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
                if (rmsv != null) rmsv.close();
                return -1;
            }

            crafts2Delete = getRecordsSelected(crafts);
            if(crafts2Delete == null || crafts2Delete.isEmpty())
            {
                log.write("PVCraftAppBean beforedialogok() no record selected.", 1);
                Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "jspmessages", "table_noselectedrows", null);
                if (rmsv != null) rmsv.close();
                return -1;
            }
            
       	    // The container is built the same way as in the export so that the labor entries get
       	    // the same ids.
       	    resourceContainer = new PVResource(userSession, pvVersion, rmsv.excludeLaborResource(),
           		PVProperties.bExportCalendar);            
            
            for (int i1=0; i1<crafts2Delete.size();i1++) 
            {
                
                tempMbo=(MboRemote)crafts2Delete.elementAt(i1);
                
                /*For each labor related to a craft, delete resources accordingly 
                 *SO, set up the cache and call initialization steps for LABOR
                 */
               
                setCraftLaborCache((CraftRemote)tempMbo,org,locationSet,true,(PVResource)resourceContainer);
                 
            }//for each Craft to be deleted
            
            // Any PVCACHE row for this URL lets the loop try the cache first. With an empty cache,
            // every resource is looked up in Primavera.
            PVCacheSetRemote pvCacheSet = (PVCacheSetRemote)userSession.getMboSet("PVCACHE");
            pvCacheSet.setWhere("pv_url='" + Conversion.parseSQLString(rmsv.getPvUrl()) + "'");
            pvCacheSet.reset();
            
            boolean needParentCheck = true;
            if (pvCacheSet.count() > 0)
                needParentCheck = false;

            // ======================
            // Delete the resources
            // ======================
            String iPvRecId = null;
    		String[] rSql = null;
    		Transaction transaction = null;
            PVCacheSetRemote delPvCacheSet =null;
           
            try	{
            	// Only the labor cache is walked. With deleteCraft set to true, setCraftLaborCache
            	// never fills the craft cache.
            	for (Enumeration en = ((PVResource)resourceContainer).getLaborCache().elements() ; 
							en.hasMoreElements() ;) 		
            	{ 
            		// ***********************************************************************
            		// * Step 1: Locate the Resource Primavera ID
            		// ***********************************************************************
            		iPvRecId = null;
            		PVLabor labor = (PVLabor) en.nextElement();
            		 
            		// The previous entry's cache set is closed before it is replaced, so only one
            		// such set is open at a time.
            		if (needParentCheck == false) { 
            			if (delPvCacheSet != null)
            				delPvCacheSet.close();
            			delPvCacheSet = (PVCacheSetRemote)userSession.getMboSet("PVCACHE");
            				// The cache row is matched by CRAFT type, RSRC table and the labor
            				// entry's id.
            				delPvCacheSet.setWhere("PV_URL='" + Conversion.parseSQLString(rmsv.getPvUrl()) + 
            							"' and MX_OBJ_TYPE='" + "CRAFT" + "' and PV_TABLE = 'RSRC' " +
    									" and MX_REC_ID='" + Conversion.parseSQLString(labor.getId()) + 
    									"'");
            				delPvCacheSet.reset();
    								
            				PVCacheRemote pvCacheRemote = (PVCacheRemote)delPvCacheSet.getMbo(0);	            
            				if (null != pvCacheRemote) 
            				{
            					// A matching cache row supplies the Primavera id, and the row is
            					// deleted and saved at once, before the Primavera delete runs.
            					iPvRecId = pvCacheRemote.getString("PV_REC_ID");
            					log.write("PVCraftAppBean.delcraftok() Located Labor in PVCache table. iPvRecId:"+ iPvRecId,9);
    	            				
            					// Delete here							    				
            					pvCacheRemote.delete();	
            					delPvCacheSet.save();	
            				}
            			}//if (needParentCheck == false) 
            		
            		// When no cache row supplied an id, the upper-cased labor code is looked up in
            		// Primavera, and the first column of the first result row is taken as the id.
            		if (null == iPvRecId) {  
            			// Located in Primavera?
            			rSql = new String[] { labor.mxLaborCode.toUpperCase() };
                			
            			// Values and mapping tables come from PvTransactionMap.
            			transaction = new Transaction("SELECT_LABOR", 4, 8);
            			transaction.buildMap(PvTransactionMap.objectMap_SelectLabor,
            					PvTransactionMap.attributeMap_SelectLabor,
            					rSql); 
            				 
            			rmsv.initTransactions();
            			rmsv.stopAtFirstError(true);
            			rmsv.put(transaction);
            	
            			// A failed lookup logs the labor code, rolls back, closes the connection
            			// and returns -1.
            			if (!rmsv.execTransactions()) {
            				log.error( "PVLabor.getAndCondPopulatePvRes(0)", labor.mxLaborCode);
            				rmsv.rollback();
            				rmsv.close();
            				return -1;
            			}
			     
            			if (rmsv.next()) {
            				iPvRecId = (String) rmsv.getString(1);
            				log.write("PVCraftAppBean.delcraftok() Found Resource: " + labor.mxLaborCode
    								+ " PVId: " + iPvRecId, 9);
            			}
            		}//iPvRecId
			     
		
            		// Entries with no id found in either place are skipped without error.
            		if (null != iPvRecId) {
            			rmsv.initTransactions();
            			rmsv.stopAtFirstError(true);
		    			
            			// Delete craft based resource
            			transaction = new Transaction("DELETE_CRAFTBASEDRSRC", 5, 7);
            			// Both deletes select by the same Primavera id and run as a single batch.
            			transaction.buildMap(PvTransactionMap.objectMap_DeleteCraftBsdRsrc,
            					PvTransactionMap.attributeMap_DeleteCraftBsdRsrc,
            					null);
            			transaction.selectUsingPvId(iPvRecId);
		                 
            			// Transaction != null?
            			if (transaction != null)
            				rmsv.put(transaction); //Although the update is done, it is not yet committed.
		
            			//Delete Resource Assignments
            			transaction = new Transaction(
    				    			"DELETE_RESOURCE_ASSIGNMENTS_FROM_RESOURCE", 5, 7);
            			transaction.buildMap(PvTransactionMap.objectMap_DeleteResourceAssignmentFromResource,
    		    						PvTransactionMap.attributeMap_DeleteResourceAssignmentFromResource,
    		    						null);
    		    		transaction.selectUsingPvId(iPvRecId);
		                 
            			// Transaction != null?
            			if (transaction != null)
            				rmsv.put(transaction); //Although the update is done, it is not yet committed.
		
            			// Execution happens per entry, but the commit happens only after the loop.
            			// A failure rolls back and returns -1.
            			if (!rmsv.execTransactions()) {
            				log.error("GeneralError", rmsv.getFirstTransactionWithException()
    	    							.toString());
    
            				displayMessages(log);
            				// Roll back transactions
            				rmsv.rollback();
            				rmsv.close();
            				return -1;
            			}//rmsv.execTransactions()
            		}//(null != iPvRecId)
            	}//for laborCache		 
				 
            }//try
			 catch (SQLException exception) {
				// Both handlers close the connection, log, show the messages and return -1 without
				// committing.
				rmsv.close();
				log.error( "PVCraftAppBean.delcraftok() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			} catch (Exception exception) {
				rmsv.close();
				log.error( "PVCraftAppBean.delcraftok() failed to export Crafts to Primavera", exception.toString());
				displayMessages(log);
				return -1;
			}
			
			// Commits the deletes from all entries together.
			if ( rmsv != null && rmsv.isOpen())
			{
				rmsv.closeTransactions();
				rmsv.commit();
			}
		 
		 	// Closes the cache set opened for the last entry in the loop.
		 	if (delPvCacheSet != null)
		 		delPvCacheSet.close();
		 	rmsv.close();
		 	log.write("PVCraftAppBean.delcraftok() finished deleting Craft "+
					"based resources in Primavera!!", 1);
		 	log.info("TRANSACTION_OK", "");
		 
		 	displayMessages(log);
			 
			return i;         
    }//public int delcraftok()
	
	/**
	 * Adds the labor entries derived from one craft to the container's labor cache. When
	 * deleteCraft is false it also adds the craft itself to the craft cache. Entries already
	 * present are kept, not replaced.
	 */
	private void setCraftLaborCache(CraftRemote craft, OrganizationRemote org, 
	    		LocationSetRemote locationSet,
	    		boolean deleteCraft,
	    		PVResource resourceContainer)    	
    throws RemoteException, MXException
    {
	    // First prefixed labor resource, used as template for the other prefixes
	    PVLabor labor = null;
	    
	    // Holds an entry built directly from the craft: the site-keyed entry, the unprefixed entry
	    // or the craft-cache entry, depending on the branch.
	    PVLabor pvLabor = null;
	    
	    // Labor resource without a location prefix
	    String noPrefix = null;
	    
        MXSession userSession =  app.getAppBean().getMXSession();
        
        String strOrgId = userSession.getProfile().getDefaultOrg();
        
        String strSiteId = userSession.getProfile().getDefaultSite();
        // The site id stands in for a prefix, so the extra entry is looked up as the site id, a
        // dash and the craft code.
        noPrefix = strSiteId;

        //Add or update the craft
	    String craftCode = (String)craft.getString("CRAFT");
	    // An empty or null craft code only logs a failure and adds nothing.
	    log.write("PVCraftAppBean.setCraftLaborCache() CRAFT got: "+craftCode, 9);
        
        if(null != craftCode && !craftCode.equals("") )
        {        	
        	// Insert in Cache?
        	if (null != org && org.getBoolean("PSSPVWORKLOC"))
            {
            	// Organizations with PSSPVWORKLOC set get one labor entry per location prefix.
            	// Otherwise a single unprefixed entry is built from the craft.
            	int i=0; 		
				for (String prefix : (List<String>) api.getLocationPrefixList(locationSet, strOrgId, log)) 
				{
					// The lookup key is the prefix, a dash and the craft code, for example N-ELEC
					// for prefix N and craft ELEC. The entry is stored under labor.getId().
					if (null == resourceContainer.getLaborCache().get(prefix + "-" + craftCode))  
					{
						// i counts every prefix visited, including prefixes already cached, so
						// only the first prefix in the list builds its entry from the craft
						// record.
						if (i == 0) 
						{				
		            		labor = new PVLabor(userSession, pvVersion);
		            		labor.initialise(log, craft, prefix);	
		            		labor.setIsCraft(false);					
							
						    resourceContainer.getLaborCache().put(labor.getId(), labor);
						}
						else
						{
					       // Later prefixes are initialised from the first prefix's entry with
					       // their own prefix.
					       PVLabor pvLaborPrefixed =  new PVLabor(userSession, pvVersion);
					       pvLaborPrefixed.initialise(log, labor, prefix);
					       pvLaborPrefixed.setIsCraft(false);
					       resourceContainer.getLaborCache().put(pvLaborPrefixed.getId(), pvLaborPrefixed);
						}
					}//pvLabor
					// The counter advances even when the prefix was already cached, so the i == 0
					// branch is reached at most once per call.
					i++;
				}//for each prefix
				
				// The unprefixed entry is keyed by the site id, e.g. "S1-ELEC".
				if (null == resourceContainer.getLaborCache().get(noPrefix + "-" + craftCode))
				{				
				   // The site-keyed entry is built from the craft with the site id as its prefix.
				   pvLabor =  new PVLabor(userSession, pvVersion);
				   pvLabor.initialise(log, craft, strSiteId);	
				   pvLabor.setIsCraft(false);
		           resourceContainer.getLaborCache().put(pvLabor.getId(), pvLabor);	                						
				}
            }//location!=null	
        	else
        	{
        		pvLabor = new PVLabor(userSession, pvVersion);
        		pvLabor.initialise(log, craft);
        		pvLabor.setIsCraft(false);
			
        		// The unprefixed entry is added only if its id is not already cached.
        		if(null == resourceContainer.getLaborCache().get(pvLabor.getId()))
        			resourceContainer.getLaborCache().put(pvLabor.getId(), pvLabor);
        	}
        	
        	// The craft cache is filled only for export. The craft is looked up by its code and
        	// stored under pvLabor.getId().
        	if (!deleteCraft) 
        	{       
        		// Insert into Cache
        	    PVLabor pvCraftLabor = (PVLabor)resourceContainer.getCraftCache().get(craftCode); 
            	if (null== pvCraftLabor)
            	{	
            		pvLabor = new PVLabor(userSession, pvVersion);
            		pvLabor.initialise(log, craft);
					
            		// Guards against a second entry when the id differs from the craft code but is
            		// already present.
            		if(null == resourceContainer.getCraftCache().get(pvLabor.getId()))
            			resourceContainer.getCraftCache().put(pvLabor.getId(), pvLabor);
            		
            		log.write("PVCraftAppBean.setCraftLaborCache() to Hashtable craftCache and laborCache have added: \r\n"+ 
            				pvLabor, 9);
            	}
            	else
            	{
            		log.write("PVCraftAppBean.setCraftLaborCache() to Hashtable craftCache and laborCache have updated: \r\n"+ 
            				pvCraftLabor, 9);
            	}			
        	}//!deleteCraft
        }
        else
        {
            log.write("PVCraftAppBean.setCraftLaborCache() Failed to get Craft Mbo", 1);
        }		    
    }//private void setCraftLaborCache(CraftRemote craft, OrganizationRemote org)        
	
	/**
	 * Adds active labor records that already appear in PVCACHE as LABOR to the labor cache.
	 * Nothing happens when the connection excludes labor resources.
	 */
	private void setExistingLaborToCache(DBABuildRI rmsv, MXSession userSession, PVResource resourceContainer)    	

    throws RemoteException, MXException
    {
		if (!rmsv.excludeLaborResource()) {
			
			//Add or update Labor code.
	        LaborSetRemote laborSet = (LaborSetRemote) userSession.getMboSet("LABOR");
	        
	        // Set only ACTIVE labor records.
	        Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
	        // The subquery is not filtered by PV URL, so labor cached under any URL qualifies.
	        SqlFormat sql = new SqlFormat("status = :1 and laborcode in (select mx_rec_id from pvcache where mx_obj_type = :2)");
	        // The status is bound to the external value of the internal ACTIVE status in the
	        // LABORSTATUS domain, translated in the context of the bean's current record.
	        sql.setObject(1, "LABOR", "status", tr.toExternalDefaultValue("LABORSTATUS", "ACTIVE", getMbo()));
	        sql.setObject(2, "pvcache", "mx_obj_type", "LABOR");
	        
	        // The formatted clause replaces any earlier filter on the LABOR set.
	        laborSet.setWhere(sql.format());
	        laborSet.reset();
	        
	        String laborCode = null;
	        PVLabor labor = null;
	        LaborRemote tempMboL = null;
	        int i1 = 0;
	        
	        // Rows are read by index until getMbo returns null, which covers every row of the
	        // filtered set.
	        while ((tempMboL=(LaborRemote)laborSet.getMbo(i1)) != null)
	        {
	            laborCode = tempMboL.getString("LABORCODE");
	            
	            log.write("PVResource.initialiseCraftLaborCache() LABORCODE got: "+laborCode, 9);
	            
				// A record found in the cache under its labor code is left unchanged and only
				// logged.
				if (null != laborCode && !laborCode.equals("")) {
	            		labor = null;
	            		// The lookup uses the labor code while the put uses labor.getId().
	            		labor = (PVLabor)resourceContainer.getLaborCache().get(laborCode);	            
	            		if(null == labor)
	            		{
	            			labor = new PVLabor(userSession, pvVersion);
	            			labor.initialise(log, tempMboL);
			            
	            			resourceContainer.getLaborCache().put(labor.getId(), labor);
	            			log.write("PVCraftAppBean.setExistingLaborToCache()to Hashtable " +
	    	            			"laborCache have added: \r\n"+ labor, 9);
	            		}
	            		else
	            		{
	            			log.write("PVCraftAppBean.setExistingLaborToCache()to Hashtable " +
    	            			"laborCache have updated: \r\n"+ labor, 9);
	            		}
                } else { 
					log.write("PVResource.initialiseCraftLaborCache() Failed to get Labor Mbo", 1);
	            	}//laborCode
	            i1++;
	            }//while
	        }
    }
	
	/**
	 * Shows at most three message boxes under the primavera group, one each for error, warning and
	 * info, and then empties all three lists. Later calls therefore show only messages logged
	 * after this one.
	 */
	public void displayMessages(PVLog log)
    {
    	// The lists are the log's own objects, so clearing them below empties the log itself.
    	Vector v1 = log.errors;
    	Vector v2 = log.warnings;
    	Vector v3 = log.info;

    	// Only the first message of each kind is shown
    	Enumeration e = v1.elements();
    	if (e.hasMoreElements()) 
    	{
    		PVMessage m = (PVMessage)e.nextElement();
        
    		Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", 
	    			m.key, m.message);	    		
   		}	

    	e = v2.elements();
    	if (e.hasMoreElements()) 
    	{
    		PVMessage m = (PVMessage)e.nextElement();
        
    		Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", 
	    				m.key, m.message);	    		
    	}
    	
    	// The info list holds TRANSACTION_OK after a successful run, so a success box follows any
    	// error or warning box.
    	e = v3.elements();
    	if (e.hasMoreElements()) 
    	{
    		PVMessage m = (PVMessage)e.nextElement();
        
    		Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "primavera", 
	    				m.key, m.message);	    		
    	}

    	// All three lists are cleared, including the messages that were never shown, so messages
    	// do not carry over into the next dialog.
    	v1.removeAllElements();
    	v2.removeAllElements();
    	v3.removeAllElements();
    }
    
	/**
	 * Returns the records selected in the results bean, or an empty vector for a null or empty
	 * bean. On a server or remote error it logs and returns whatever was collected.
	 */
	public Vector getRecordsSelected(ResultsBean rsBean)
	{
	    Vector vSelectedRecords= new Vector();
	    MboRemote mbo=null;
	    try
	    {
	        if (rsBean==null || rsBean.isEmpty())
	            return vSelectedRecords;

	        
	        // With a sub-select, the bean's own selection is returned as it stands. Otherwise
	        // every record in the bean is collected.
	        if (rsBean.useSubSelect() == true)
	            vSelectedRecords =(Vector)rsBean.getSelection();
	        else
	        {
	            // The walk stops at the first index where getMbo returns null.
	            for ( int i=0; (mbo=rsBean.getMbo(i))!=null;i++)
	                vSelectedRecords.addElement(mbo);
	        }
	    }
	    catch(MXException me)
	    {
	    	// If the error comes from getSelection, the initial empty vector is returned. If it
	    	// comes from the walk, the records read before the error are returned.
	    	log.error("GeneralError", "PVCraftAppBean.getRecordsSelected() Failed to get Crafts selected \n"+ me.toString());	        
	    }
	    catch(RemoteException re)
	    {
	        log.error("GeneralError", "PVCraftAppBean.getRecordsSelected() Failed to get Crafts selected \n"+ re.toString());	        
	    }
	    return vSelectedRecords;
	    
	}//getRecordsSelected()
}
