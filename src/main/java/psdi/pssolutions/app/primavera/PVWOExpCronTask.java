/*
 * Runs as a scheduled task that pushes work orders picked by a where clause into Primavera
 * projects, one site at a time. cronAction connects an MXSession with the USERNAME and PASSWORD
 * parameters. It opens one DBABuildRI connection on the first site, reuses it for the rest, and
 * exports cached resources for each site that has work orders. For each work order it creates a
 * new project through exportWOSet when the work order has no PVSESSION project mapping. When a
 * mapping exists, it appends to, overwrites or updates that project according to the APPENDONLY?,
 * OVERWRITEPRO? and APPENDONUPDATE? flags. Per site, the PVSESSION and PVCACHE sets are shared by
 * every work order, and the finally block commits and closes an open connection and disconnects
 * the session.
 */
package psdi.pssolutions.app.primavera;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WOSetRemote;
import psdi.app.workorder.WoAncestorSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.server.CronTask;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * @see	psdi.server.SimpleCronTask
 */
public class PVWOExpCronTask extends SimpleCronTask {	
	// Creates a logger for PVWOExpCronTask
		private static final MXLogger mxLogger = MXLoggerFactory.getLogger("maximo.application.primavera");
		
		/**
		 * Progress log for the task: the constructor puts the login user name into it, and every
		 * stage of cronAction writes its messages, traces and final TRANSACTION_* status here.
		 */
		private PVLog log = PVLog.getInstance();

		/**
		 * Passed as the version argument to PVConnection.setConnectionDetails, PVResource and
		 * every PVApi export call; this class assigns it only here, so those calls all receive -1.
		 */
		private static int pvVersion = -1;
		
		/**
		 * Server configuration, read once in the constructor and again at the start of each run,
		 * so the mxe.registry.port and mxe.name lookups see the current properties.
		 */
		private static Properties config = null;

		/**
		 * @see	SimpleCronTask
		 */
		private static CrontaskParamInfo[] params = null;
		
		/**
		 * Builds the 16 parameter definitions the scheduler shows for this task. Indexes 7 to 15
		 * carry defaults, so an unset flag reads as N and an unset UPDATEOPTION? reads as 2.
		 */
		static
		{
			// The array size must equal the number of slots filled below; a larger size would
			// leave null entries in what getParameters returns.
			params = new CrontaskParamInfo[16];
			params[0] = new CrontaskParamInfo();
			params[0].setName("USERNAME");
			
			params[1] = new CrontaskParamInfo();
			params[1].setName("PASSWORD");
			
			params[2] = new CrontaskParamInfo();
			params[2].setName("SITEID");
			params[2].setDescription("Site ID for the project");
			
			params[3] = new CrontaskParamInfo();
			params[3].setName("PROJECTNAME");
			params[3].setDescription("Project Short Name");
			
			params[4] = new CrontaskParamInfo();
			params[4].setName("EPSPARENT");
			params[4].setDescription("Parent EPS Name");
			
			params[5] = new CrontaskParamInfo();
			params[5].setName("OBSPARENT");
			params[5].setDescription("Parent OBS Name");
			
			params[6] = new CrontaskParamInfo();
			params[6].setName("WOWHERECLAUSE");
			params[6].setDescription("Work Order Query for the project");
			
			params[7] = new CrontaskParamInfo();
			params[7].setName("APPENDONLY?");
			params[7].setDescription("Enter Y if only new work to be appended(without update)");
			params[7].setDefault("N");
			
			params[8] = new CrontaskParamInfo();
			params[8].setName("OVERWRITEPRO?");
			params[8].setDescription("Enter Y if project to be overwritten");
			params[8].setDefault("N");

			params[9] = new CrontaskParamInfo();
			params[9].setName("APPENDONUPDATE?");
			params[9].setDescription("Enter Y if new work to be appended on Update");
			params[9].setDefault("N");
			
			params[10] = new CrontaskParamInfo();
			params[10].setName("UPDATEOPTION?");
			params[10].setDescription("1=cost only 2=update all 3=update all excepted");
			params[10].setDefault("2");
			
			params[11] = new CrontaskParamInfo();
			params[11].setName("UPDATEDESC?");
			params[11].setDescription("Enter Y if descriptions are not to be updated");
			params[11].setDefault("N");
			
			params[12] = new CrontaskParamInfo();
			params[12].setName("UPDATEDETAILS?");
			params[12].setDescription("Enter Y if activity details are not to be updated");
			params[12].setDefault("N");
			
			params[13] = new CrontaskParamInfo();
			params[13].setName("UPDATEPROGRESS?");
			params[13].setDescription("Enter Y if progress data are not to be updated");
			params[13].setDefault("N");
			
			params[14] = new CrontaskParamInfo();
			params[14].setName("UPDATECOST?");
			params[14].setDescription("Enter Y if cost data are not to be updated");
			params[14].setDefault("N");
			
			params[15] = new CrontaskParamInfo();
			params[15].setName("UPDATELOGIC?");
			params[15].setDescription("Enter Y if logic data are not to be updated");
			params[15].setDefault("N");
		}
		/**
		 * Looks up the property mxe.PVWOExpCronTask.username, since getName returns a constant,
		 * and hands it to the log. If the server cannot be reached the error is only logged and
		 * config stays null until cronAction refetches it.
		 */
		public PVWOExpCronTask() {
			
			try {
				config = ((MXServerRemote) MXServer.getMXServer()).getConfig();
				
				String username = config.getProperty("mxe." + this.getName() + ".username");
				log.setLoginUserName(username);
			}
			catch (RemoteException e) {
				mxLogger.error("PVWOExpCronTask RemoteException: Could not get the user login infor." + e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * @return	CrontaskParamInfo[]
		 * @throws	MXException	a general exception
		 * @throws	RemoteException	RMI problem occurred 
		 * @see	SimpleCronTask#getParameters
		 */
		public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
			// Returns the one static array built in the static block, so every caller gets the
			// same instances.
			return params;
		}

		/**
		 * Exports Workorders to Primavera using the API and DBA classes
		 * 
		 * @see SimpleCronTask#cronAction
		 */
		public void cronAction() {
			String siteid = null;
			String epsParent = null;
			String obsParent = null;
			String projectName = null;
			
			boolean updateExcludeDesc = false;
			boolean updateExcludeActivity = false;
			boolean updateExcludeProgress = false;
			boolean updateExcludeCost = false;
			boolean updateExcludeLogic = false;			
			
			boolean appendOnly = false;
			boolean overwritePro = false;
			boolean appendOnUpdate = false;
			// Replaced by the UPDATEOPTION? parameter before first use; the value 2 only stands if
			// reading parameters fails first.
			int updateOption = 2; // default to update all
			// Holds the result of the latest export call, so it is overwritten by each work order;
			// allWorkOrdersOk below keeps a single failure from being lost.
			boolean transactionOk = false;
			// A work order that failed keeps the run from ending as TRANSACTION_OK.
			boolean allWorkOrdersOk = true;
			// True once ri has been created on the first site; it stops a new connection being
			// made for later sites, and the finally block closes ri only when it is set.
			boolean RITransaction = false;
			log.write("Start Automated Export of Workorders");
			
			String woWhereClause = null;
			
			// Created outside the try so the finally block can always test isConnected and
			// disconnect, even after an early return.
			MXSession mxSession = MXSession.getNewSession();
			
			DBABuildRI ri = null;
			
			try {
				config = ((MXServerRemote) MXServer.getMXServer()).getConfig();
						
				String userName = this.getParamAsString("USERNAME");
				String pwd = this.getParamAsString("PASSWORD");
				
				// A null or empty user name, or a null password, ends the run before connecting;
				// an empty password string is let through.
				if (null == userName || userName.equals("") || null == pwd) {
					this.log.write("Workorder Export process can not work, pls check the settings of mxe." +
											getName() +
											".username and mxe." +
											getName() +
											".password in the property file!!");
					return;
				}
				
				mxSession.setUserName(userName);
				mxSession.setPassword(pwd);
				// With both properties unset the host becomes localhost:1099/MXServer, so the
				// session always connects to the registry on the local machine.
				mxSession.setHost("localhost:" + config.getProperty("mxe.registry.port","1099") + "/" +
						config.getProperty("mxe.name", "MXServer"));
				
				log.write("PVWOExpCronTask.cronAction(): mxe.registry.port=" +
						config.getProperty("mxe.registry.port","1099"));	
				
				mxSession.connect();
				log.write("mxSession.connect " + userName);
				siteid = this.getParamAsString("SITEID");
				
				obsParent = this.getParamAsString("OBSPARENT");
				epsParent = this.getParamAsString("EPSPARENT");	
				projectName = this.getParamAsString("PROJECTNAME");				
				
				// Passed to ri.setUpdateOption: 1 cost only, 2 update all, 3 update all except the
				// items flagged below.
				updateOption = this.getParamAsInt("UPDATEOPTION?");;
				// These five flags are exclusions: Y means the item is left alone on update, which
				// is why they go into the updateExclude* variables.
				updateExcludeDesc = this.getParamAsBoolean("UPDATEDESC?");
				updateExcludeActivity = this.getParamAsBoolean("UPDATEDETAILS?");;
				updateExcludeProgress = this.getParamAsBoolean("UPDATEPROGRESS?");;
				updateExcludeCost = this.getParamAsBoolean("UPDATECOST?");;
				updateExcludeLogic = this.getParamAsBoolean("UPDATELOGIC?");;			
				
				appendOnly = this.getParamAsBoolean("APPENDONLY?");;
				overwritePro = this.getParamAsBoolean("OVERWRITEPRO?");;
				appendOnUpdate = this.getParamAsBoolean("APPENDONUPDATE?");;

				woWhereClause = this.getParamAsString("WOWHERECLAUSE");				
				
				// A null site is turned into an empty string so the single check below stops the
				// run for both cases.
				if(siteid==null) {
					siteid = "";
				}
				
				if (siteid.equals("")) {
					log.write("No work order is processed because site not defined for the property mxe." +
							getName() + ".pvsites in the property file");
					return;
				}
				
				// Without a where clause the task would select every work order of the site, so a
				// blank clause ends the run here; the finally block still disconnects.
				if (woWhereClause == null || woWhereClause.trim().equals("")) {
					log.write("No work order is processed because the parameter WOWHERECLAUSE is not defined for " +
							getName());
					return;
				}
				
				PVApi api = new PVApi();
				PVSessionSetRemote rsession = (PVSessionSetRemote) mxSession.getMboSet("PVSESSION");
				// Marks the session set as initialised before any PVSESSION work in this run;
				// rsession is replaced later by fresh sets that are initialised the same way.
				rsession.setInitialised(true);

				// Splits on semicolons and drops empty pieces, so "A;;B" gives two sites and ";"
				// gives none, in which case the loop never runs and ri stays null.
				String[] sites = parsePVSites(siteid);
				
				for(int siteCount = 0; siteCount < sites.length; siteCount++) {
					log.write("Exporting workorders for site " + sites[siteCount], 1);

					// Reset for each site and not set to true anywhere in this method, so cached
					// resources are exported again for every site that has matching work orders.
					boolean resSync = false;	
					PVResource res = null;
	
					if (!RITransaction) {
						
						// Made only on the first pass; a null or unconnected result returns at
						// once, and because RITransaction is still false the finally block does
						// not close it.
						ri = PVConnection.setConnectionDetails(log, mxSession, pvVersion);
						
						if (ri == null || !ri.isConnected()) {
							log.error("PVWOExpCronTask.cronAction()", 
									" Could not create a DBA transaction.");
							return;
						}						
						
						RITransaction = true;
						
					}
	
					WOSetRemote workorderSet = (WOSetRemote) mxSession.getMboSet("WORKORDER");
					// The clause is wrapped in parentheses so an OR inside it cannot escape the
					// site filter. For example, "status='APPR' or status='INPRG'" becomes
					// "(status='APPR' or status='INPRG') and SITEID = 'X'".
					workorderSet.setWhere("(" + woWhereClause + ") and SITEID = '" + Conversion.parseSQLString(sites[siteCount]) + "'");

					// Reset applies the new where clause before count reads the set.
					workorderSet.reset();
					
					// A site with no matching work orders is only logged; the loop moves on to the
					// next site without touching PVSESSION or PVCACHE.
					if (workorderSet.count() == 0) {
						log.write("No workorders of " + workorderSet.getCompleteWhere() +
							" can be exported for site " + sites[siteCount], 1);	
					}
					else {
				
						log.write("Export workorders of " + workorderSet.getCompleteWhere() +
						" for site " + sites[siteCount], 1);
					
	    				// maintain a where clause for the session list of items to process
						PVSessionSetRemote fsession = (PVSessionSetRemote) mxSession.getMboSet("PVSESSION");
	
						// Two PVCACHE sets on the same Primavera URL go to every export call; only
						// fCache is saved at the end of the site, while fNewCache is only reset.
						PVCacheSetRemote fCache = (PVCacheSetRemote) mxSession.getMboSet("PVCACHE");			
						PVCacheSetRemote fNewCache = (PVCacheSetRemote) mxSession.getMboSet("PVCACHE");
						
						fCache.setWhere("pv_url='" + Conversion.parseSQLString(ri.getPvUrl())+"'");
						fCache.reset();	
	
						fNewCache.setWhere("pv_url='" + Conversion.parseSQLString(ri.getPvUrl())+"'");
						fNewCache.reset();	
						
						ri.setUseWOToNameProject(true);
						ri.setSiteid(sites[siteCount]);
						ri.setIsGroupExport(true);
						ri.setProjectName(projectName);
						ri.setProjectDesc(PVProperties.defaultDescription);
						ri.setUseWOToNameProject(false);
						ri.setUpdateOption(updateOption);
						ri.setUpdateExcludeDesc(updateExcludeDesc);
						ri.setUpdateExcludeActivity(updateExcludeActivity);
						ri.setUpdateExcludeProgress(updateExcludeProgress);
						ri.setUpdateExcludeCost(updateExcludeCost);
						ri.setUpdateExcludeLogic(updateExcludeLogic);
	
						if (!resSync) {
							log.write("PVWOExpCronTask - Exporting Cached Resources", 1);	
							boolean bExportCalendar = PVProperties.bExportCalendar;
							res = new PVResource(mxSession, pvVersion, ri.excludeLaborResource(), bExportCalendar);

							// Resources go to Primavera before any work order so activities can
							// refer to them. A failure is logged but does not stop the site, and
							// this result is overwritten by the first work order's export.
							transactionOk = api.exportCacheResources(log, pvVersion, res, ri, mxSession, fCache, fNewCache);
							
							if (!transactionOk) {
								log.error("PVWOExpCronTask.cronAction()", 
				  				" Cached resources not successfully exported");				
							}
						}	
	
						// Finds the PVSESSION row that records the EPS/OBS parent chosen by the
						// OBSPARENT and EPSPARENT parameters; its PV_WBS_ID becomes the parent of
						// any new project made at this site.
						fsession.setWhere("pv_obs_name = '" + Conversion.parseSQLString(obsParent) + "' AND " +
															  "PV_WBS_NAME = '" + Conversion.parseSQLString(epsParent) + "' AND " +
															  "MX_SESSION_STATUS = 'EPS'" );
						
						MboRemote epsWBSMbo = fsession.getMbo(0);
						String pv_wbs_id = "";
						
						if (epsWBSMbo != null) {
							pv_wbs_id = epsWBSMbo.getString("PV_WBS_ID");
							
							// Clears the filter so fsession covers all PVSESSION rows; mappings
							// that the export calls add or delete through it are saved after each
							// work order.
							fsession.setWhere("");
							fsession.reset();
	
							// Maps site id to a vector of wonums and grows as the loop runs. When
							// setAncestorCache is called for the first work order, the table holds
							// only that one wonum.
							Hashtable siteWOTable = new Hashtable();
							
							Vector v = null;	
							
							// count is read again on each pass, and the null check on workorderSet
							// stays true for the whole loop.
							for (int woCount = 0; workorderSet != null && 
							   woCount < workorderSet.count(); woCount++) {
								WORemote wo = (WORemote) workorderSet.getMbo(woCount);
								
								if (siteWOTable.containsKey(wo.getString("siteid"))){
									v = (Vector) siteWOTable.get(wo.getString("siteid"));
									v.add(wo.getString("wonum"));
								}
								else {
									v = new Vector();
									v.add(wo.getString("wonum"));
									siteWOTable.put(wo.getString("siteid"), v);
								}
								
								// A one-row set matched on wonum alone, used by the update and
								// new-export paths and closed at the end of each pass.
								String whereClause = "wonum='" + Conversion.parseSQLString(wo.getString("wonum"))+"'";
								WOSetRemote woSet = (WOSetRemote) mxSession.getMboSet("WORKORDER");
								woSet.setWhere(whereClause);
								
								log.write("PVWOExpCronTask - Exporting Work Order " + wo.getString("wonum"), 1);	
								
								PVSessionSet proSet = (PVSessionSet) wo.getMboSet("WO_PROJ");
								proSet.setWhere("MX_WONUM='" + Conversion.parseSQLString(wo.getString("wonum"))+"'");
								
								// A PVSESSION mapping through WO_PROJ means the work order already
								// belongs to a Primavera project, so one of the append, overwrite
								// or update paths is taken; otherwise a new project is exported.
								if (proSet.count() > 0) {
									PVSessionRemote pvSession = (PVSessionRemote) proSet.getMbo(0);
									
									String pv_proj_id = pvSession.getString("PV_PROJ_ID");
									String pv_proj_short_name = pvSession.getString("PV_PROJ_SHORT_NAME");
									boolean rootFound = false;
									
									MboRemote existingWO;
									Hashtable existingWOTable = new Hashtable();
									WOSetRemote existingWOs = (WOSetRemote) mxSession.getMboSet("WORKORDER");
									// Loads the work orders of this site that are recorded as
									// roots (EXP_ROOT) of the mapped project; the loop ends at the
									// first null getMbo.
									existingWOs.setWhere("wonum in (select mx_session_id from pvsession where pv_proj_id = '" + 
											Conversion.parseSQLString(pv_proj_id)  + "' AND mx_session_status = 'EXP_ROOT') and siteid = '" +
											Conversion.parseSQLString(sites[siteCount]) + "'");
			
									for (int i = 0; existingWOs.getMbo(i) != null; i++) {
										existingWO = existingWOs.getMbo(i);									

										existingWOTable.put(existingWO.getString("wonum"), existingWO);
									}									
									
					 				String destWONum = wo.getString("WONUM");
									String destWODesc = wo.getString("DESCRIPTION");								
									
									// rootFound only affects the default update path, where
									// APPENDONUPDATE? adds the work order as a root if it is not
									// one yet.
									if (existingWOTable.containsKey(destWONum)) {
										rootFound = true;
									}										
									
									// APPENDONLY? is tested before OVERWRITEPRO?, so when both are
									// Y only the append path runs.
									if (appendOnly) {
										Vector<MboRemote> mBoList = new Vector<MboRemote> ();
										mBoList.add(wo);
										
										// collect the root workorders already mapped to the project
										PVSessionSetRemote pvProject = (PVSessionSetRemote) MXServer.
																getMXServer().getMboSet("PVSESSION", mxSession.getUserInfo());
										pvProject.setWhere("PV_PROJ_SHORT_NAME = '" + Conversion.parseSQLString(projectName) +"'");
										
										MboRemote pvMbo;
										Vector<String> existingRootWOs = new Vector<String> ();
										
										for (int j = 0; j < pvProject.count(); j++) {
											pvMbo = pvProject.getMbo(j);
											
											existingRootWOs.add(pvMbo.getString("MX_WONUM"));
										}
								    	pvProject.close();	
								    	
								    	// collect the child workorders of the workorder
				        	    	    WoAncestorSet wos = (WoAncestorSet) MXServer.
				    	    				getMXServer().getMboSet("woancestor", mxSession.getUserInfo());
				        	    	    wos.setWhere("ancestor = '" + Conversion.parseSQLString(destWONum) + "'");
				        	    	    MboRemote woMbo;
										Vector<String> existingChildWOs = new Vector<String> ();	
				        	    		
				    					for (int z= 0; z < wos.count(); z++) {
			    	    		    		woMbo = wos.getMbo(z);	
			    	    	    			
			    	    	    			existingChildWOs.add(woMbo.getString("WONUM"));	    
				    					}
	
				    					String quotedWoList = "";
				    					Vector woList = new Vector();
				    			    	
				    			    	if (!existingRootWOs.contains(wo.getString("WONUM"))
				    			    			&& existingChildWOs.contains(wo.getString("WONUM"))) {
											// exists, but not as a root
				    			    		woList.add(wo.getString("WONUM"));
				    			    			
											quotedWoList += "'" + Conversion.parseSQLString(wo.getString("WONUM")) + "'";
							
											wos.setWhere("ancestor" + " in (" + quotedWoList + ")");				    			    			
				    			    	}
	
										if (!quotedWoList.equals("")) {
											wos.reset();
											wos.setWhere("ancestor" + " in (" + quotedWoList + ")");
											
			    			    	    	for (int z= 0; z < wos.count(); z++) {

			    	    	    				woMbo = wos.getMbo(z);
			    	    	    				
			    	    	    				woList.add(woMbo.getString("WONUM"));
			    			    	    	}
										}
									
				    					wos.close();

				    					// The collected list is handed to ri before the per-root
				    					// update calls below run.
				    					ri.setWoList(woList);
				    					
		        	                	rsession = (PVSessionSetRemote) mxSession.getMboSet("PVSESSION");
		        	            		rsession.setInitialised(true);

		        	            		rsession.reset();
		        	            		// Walks each root of the project; for each root,
		        	            		// existingWOs is narrowed to that wonum and passed with
		        	            		// mBoList, which holds only the current work order. A
		        	            		// failed call sets transactionOk to false and the walk
		        	            		// goes on.
		        	            		rsession.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id)  + "' AND mx_session_status = 'EXP_ROOT' ");
		        	            		MboRemote rLine;
		        	            		
		        	            		for(int g = 0; (rLine = rsession.getMbo(g)) != null; g++)
										{
											String sciWONum =
												rLine.getString("MX_WONUM");

											existingWOs.reset();
											existingWOs.setWhere("wonum = '" + Conversion.parseSQLString(sciWONum) + "'");
				 	            			existingWOs.moveFirst();
				 	            			
											existingWOs.getMbo();	     
											
				                 			if(!api.updatePVWoProjectOnlyForAppend(log,
					                                pvVersion,
					                                pv_proj_id,
					                                pv_proj_short_name,						   							
					                                res,
					                                ri,
					                                mxSession,
					                                fsession,
					                                existingWOs,
					                                fCache,
					                                fNewCache,
					                                mBoList)) {
				                                	
				                                log.trace("PVWOActions.pvupdate() updatePVWoProject() failed");
				                                
				            					transactionOk = false;
				                            }	
										}
				 	            			
										// Rebuilt after the updates, from the site table as it
										// stands for the work orders seen so far.
										api.setAncestorCache(siteWOTable, 
								 	    		    		  fsession.getUserInfo(),
								 	    		    		  ri.getPvUrl(),
								 	    		    		  ri.getChildWhereClause());		

										// For the list ["1001","1002"] the loop builds
										// '1001','1002'. The matching WOPVSTATUS rows of action
										// type A for this project are deleted and saved at once.
										if (woList.size() > 0) {
											
											String quotedWos = "";
											
											for (int c = 0; c < woList.size(); c++) {
												if (c > 0) {
													quotedWos = quotedWos + ",";
												}
												
												quotedWos = quotedWos + "'" + Conversion.parseSQLString(woList.get(c).toString()) + "'";
											}
				        	    	    	
					        	    		MboSetRemote woSet1 = mxSession.getMboSet("WOPVSTATUS");
											woSet1.setWhere("pvprojid='" + Conversion.parseSQLString(pv_proj_id) + "'" +
																" and actiontype='" + "A" + "'" +
																" and wonum in (" + quotedWos + ")");
	
					        	    		woSet1.reset();
					        	    		woSet1.deleteAll();
					        	    		woSet1.save();											
										}
										
										// A work order that is neither a mapped root nor under
										// itself in the ancestor table is appended to the project
										// as a new root.
										if (!existingRootWOs.contains(wo.getString("WONUM"))
												&& !existingChildWOs.contains(wo.getString("WONUM"))) {
											log.trace("PVWOActions.pvoverwrite() appending root workorder: " + destWONum);
											
											if (!api.overwritePVWoProject(log,
											                              pvVersion,
																	      pv_proj_id,
																	      pv_proj_short_name,	
							   							                  res,
																	      ri,
																	      mxSession,
																	      fsession,
																	      wo,
																	      fCache,
																	      fNewCache)) {
												transactionOk = false;
											}
										}
									}
									else if (overwritePro) {
										// The full rebuild runs only for the first work order of
										// the site's set. It deletes the mapped project's
										// activities and WBS, drops its PVSESSION mappings, then
										// rewrites every former root; later work orders are only
										// appended when they are not roots already.
										if (woCount == 0) {
											String sWonum = "";
											Vector<MboRemote> woList = new Vector<MboRemote> ();										

											api.setAncestorCache(siteWOTable, 
					 	    		    		  fsession.getUserInfo(),
					 	    		    		  ri.getPvUrl(),
					 	    		    		  ri.getChildWhereClause());											
											
											rsession = (PVSessionSetRemote) mxSession.getMboSet("PVSESSION");
											rsession.setInitialised(true);
											rsession.reset();
											rsession.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id)  + "' AND mx_session_status = 'EXP_ROOT' ");
											
											MboRemote rLine;
											for(int g = 0; (rLine = rsession.getMbo(g)) != null; g++)
											{
												
												String sciWONum =
													rLine.getString("MX_WONUM");
					
												existingWOs.reset();
												existingWOs.setWhere("wonum = '" + Conversion.parseSQLString(sciWONum) + "'");
					 	            			existingWOs.moveFirst();
					 	            			
												MboRemote newWO = existingWOs.getMbo();

												// the project's activities and WBS are deleted once, before the first root is rewritten
												if (g == 0) {
													ri.initTransactions();
													// With stopAtFirstError set, the failed transaction
													// reported below is the one that stopped the batch;
													// the commit after it runs whether or not the batch
													// succeeded.
													ri.stopAtFirstError(true); 								
													Transaction xDeleteActivities = new Transaction("DELETE_ACTIVITIES", 5, 7);
													xDeleteActivities.buildMap(PvTransactionMap.objectMap_DeleteActivities, 
																			   PvTransactionMap.attributeMap_DeleteActivities,
																			   null);
													xDeleteActivities.selectUsingPvId(pv_proj_id);
													ri.put(xDeleteActivities);
							
													Transaction xDeleteWBS = new Transaction("DELETE_WBS", 5, 7);
							
													xDeleteWBS.buildMap(PvTransactionMap.objectMap_DeleteWBS, 
																	    PvTransactionMap.attributeMap_DeleteWBS,
																	    null);
													xDeleteWBS.selectUsingPvId(pv_proj_id);
													ri.put(xDeleteWBS);		
					
													if (!ri.execTransactions() ) {
														log.error("WOTree.exportTree(3)",  ri.getFirstTransactionWithException().toString());
													}												
													ri.commit();										
					
													// remove the PVSESSION mappings of the deleted project items
													try {
														// The filter takes effect on the reset that follows
														// it. The deletes are only marked here and are
														// written when fsession is saved after this work order.
														fsession.reset();
														fsession.setWhere("pv_proj_id = '" + Conversion.parseSQLString(pv_proj_id) + "' AND " +   
																					"mx_session_status IN ('EXP_TASK','EXP_SMS','EXP_FMS', 'EXP_WBS', 'EXP_ROOT' )");
														
														fsession.reset();
														MboRemote mbo;
														
														// sWonum keeps the wonum of the last row reached, so
														// a failure message names the mapping that was being
														// deleted.
														for (int y=0; (mbo = fsession.getMbo(y)) != null; y++) {
															sWonum = mbo.getString("MX_WONUM");
															
															 mbo.delete();
														}
													}														
													catch (MXException e) {
														log.error("WOTree.overwritePVWoProject() Failed to delete Mapping in PVSESSION " +
																"Activity Object Id -> wonum: "+ sWonum + " where " +
																"pv_proj_id = '" + pv_proj_id + "'", e.toString());
													}
													catch (RemoteException e) {
														log.error("WOTree.exportTree() Failed to delete Mapping in PVSESSION " +
																"Activity Object Id -> wonum: "+ sWonum + " where " +
																"pv_proj_id = '" + pv_proj_id + "'", e.toString());
													}	
												}
												// Every root is collected first and rewritten only
												// after the delete loop, so no rewrite runs against
												// a half-cleared project.
												woList.add(newWO);
											}
											
											MboRemote remWoMbo = null;
											for (int c = 0; c < woList.size(); c++) {
												remWoMbo = (MboRemote) woList.get(c);
								                if (!api.overwritePVWoProject(log,
														                                pvVersion,
																	                    pv_proj_id,
																	                    pv_proj_short_name,						   							
																	                    res,
																	                    ri,
																	                    mxSession,
																	                    fsession,
																	                    remWoMbo,
																	                    fCache,
																	                    fNewCache)) {
													transactionOk = false;
												}	
												
												// Recording each rewritten root keeps the check
												// below from exporting the current work order a
												// second time when it was one of them.
												existingWOTable.put(remWoMbo.getString("wonum"), remWoMbo);
											}																				
										}
										
						            	// Appends the work order as a new root when it was not
						            	// rewritten above; its result replaces transactionOk,
						            	// including a false set by the loop.
						            	if (!existingWOTable.containsKey(destWONum)) {	
											transactionOk = api.overwritePVWoProject(log,
											                              pvVersion,
																	      pv_proj_id,
																	      pv_proj_short_name,	
							   							                  res,
																	      ri,
																	      mxSession,
																	      fsession,
																	      wo,
																	      fCache,
																	      fNewCache);
										}
									}
									else {
										// Default mode updates the project from the one-row woSet.
										// With APPENDONUPDATE? set and the work order not yet a
										// root, it is also appended, and that result replaces the
										// update's.
										transactionOk = api.updatePVWoProject(log,
										                              pvVersion,
																      pv_proj_id,
																      pv_proj_short_name,	
						   							                  res,
																      ri,
																      mxSession,
																      fsession,
																      woSet,
																      fCache,
																      fNewCache);
										
										if (appendOnUpdate && !rootFound) {
											transactionOk = api.overwritePVWoProject(log,
											                              pvVersion,
																	      pv_proj_id,
																	      pv_proj_short_name,	
							   							                  res,
																	      ri,
																	      mxSession,
																	      fsession,
																	      wo,
																	      fCache,
																	      fNewCache);
										}
									}
									
									// Stamps the mapping with the time of this export and saves it
									// before the set is closed.
									pvSession.setValue("MX_UPDATED", new Date());
									proSet.save();
									proSet.close();									
								}
								else {
									// New projects are exported in non-append mode under the
									// EPS/OBS parent found above, with bLabor false.
									ri.setAppend(false);
									transactionOk = exportWOSet(log, pvVersion, false, pv_wbs_id, res, ri, mxSession,
											fsession, woSet, fCache, fNewCache, api);
								}

								log.write("PVWOExpCronTask - Work Order export completed OK? " + transactionOk, 1);
								// A single failed work order is enough to keep the final status
								// from being TRANSACTION_OK.
								if (!transactionOk) allWorkOrdersOk = false;
								// Saving after each work order keeps its mappings even if a later
								// work order throws.
								fsession.save();
								woSet.close();
							}
	
							// Saves any pending PVSESSION and PVCACHE changes for the site, then
							// closes and resets both sets.
							fsession.save();
							fCache.save();
							
							fsession.close();
							fCache.close();	
							
							fsession.reset();
							fCache.reset();		
							
							fNewCache.reset();
						}
						else {
							// Without the EPS/OBS parent row no project can be placed, so this
							// site is skipped and the loop continues with the next one.
							log.error("PVWOExpCronTask.cronAction()",
									" No PV_WBS_ID found for OBS=" + obsParent + " and EPS=" + epsParent +
									".  Please check the DB table PVWOEXPCRON for correct parameters.");
							
							fsession.close();
							fCache.close();
							
							log.write("PVWOExpCronTask.cronAction(): Skip this invalid record, and continue doing.");
						}
					}				
				}
				
				// ri is null only when no site token was parsed, since an unconnected ri returns
				// earlier. Recorded work-order exceptions outrank the flags and give
				// TRANSACTION_WARN.
				if (ri == null) {
					log.info("TRANSACTION_OK", "No active records in the PVWOEXPCRON table.");
				}
				else if (ri.woExceptionsExist()) {
					log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
				}
				else if (transactionOk && allWorkOrdersOk) {
					log.info("TRANSACTION_OK", "No exceptions found.");
				}
				else {
					log.error("PVWOExpCronTask.cronAction()", "Transaction failed when exporting WO.");
				}
			}
			catch (Exception e) {
				// Any failure ends the whole run; when it happened before ri was created,
				// ri.close() throws and is only logged by the inner handler.
				mxLogger.error(e);
				e.printStackTrace();
				log.error("PVWOExpCronTask.cronAction()", 
	        				" Error exporting Workorders - Error is: " + e.getLocalizedMessage());
				
				try {
					ri.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					mxLogger.error(ex.getLocalizedMessage());
				}
			}
			finally {
				try {
					// Runs after early returns and failures too: open transactions are closed and
					// committed before the connection is closed.
					if (RITransaction && ri != null && ri.isOpen()){	        				
						ri.closeTransactions();
						
						ri.commit();

						ri.close();
			        }
					
					if (mxSession.isConnected()) { 						
						mxSession.disconnect(); 
					}


				} catch (RemoteException e) {
					mxLogger.error(e);
					e.printStackTrace();
				} catch (Exception e)  {
					mxLogger.error(e);
					e.printStackTrace();
					log.error("PVWOExpCronTask.cronAction()", 
		        				" Error closing trans - Error is: " + e.getLocalizedMessage());
				}
				log.write("Leaving Automated Export of Workorders");
			}
				
		}
			
		
		/**
		 * The constant name is used for property keys, log text and the state file name
		 * PVWOExpCronTask.ser.
		 */
		public String getName() {
			return "PVWOExpCronTask";
		}
		
		/**
		 * Saves the task state to a temporary file
		 */
		protected void store() {
			FileOutputStream	fOut = null;
			try {
				// The relative path is resolved against the server process's working directory.
				// Closing the object stream also closes fOut, so the close in the finally block
				// runs on an already closed stream.
				fOut = new FileOutputStream(this.getName() + ".ser");
				ObjectOutputStream	oos = new ObjectOutputStream(fOut);
				
				// Writes the whole task object; any failure is logged and the task goes on without
				// stored state.
				oos.writeObject(this);
				oos.flush();
				oos.close();
			}
			catch (Exception e) {
				mxLogger.error(this.getName() + ": Couldn't write state to disk", e);
			}
			finally {
				if (fOut != null) {
					try {
						fOut.close();
					}
					catch (Exception ex) {
						mxLogger.error(this.getName() + ": Couldn't close the state file", ex);
					}
				}
			}
		}
		   
		/**
		 * Loads the task state from the temporary file
		 */
		protected CronTask load() {
			PVWOExpCronTask 	ct = null;
			
			FileInputStream		fIn = null;
			try {
				fIn = new FileInputStream(this.getName() + ".ser");
				ObjectInputStream	ois = new ObjectInputStream(fIn);
				
				// Only interval and lastRun are copied into this instance; the loaded object is
				// also returned, or null when the file is missing or unreadable.
				ct = (PVWOExpCronTask) ois.readObject();
				this.interval = ct.interval;
				this.lastRun = ct.lastRun;
			}
			catch (Exception e) {
				mxLogger.error(this.getName() + ": No previous state found");
			}
			finally {
				if (fIn != null) {
					try {
						fIn.close();
					}
					catch (Exception ex) {
						mxLogger.error(this.getName() + ": Couldn't close the state file", ex);
					}
				}
			}
			return ct;
		}
		
		private String[] parsePVSites(String pvSites) throws MXException {
			// StringTokenizer skips empty tokens, so countTokens gives the exact array size and no
			// slot is left null.
			StringTokenizer st = new StringTokenizer(pvSites, ";");
			String[] strings = new String[st.countTokens()];
			int i=0;
								
			while (st.hasMoreTokens()) {
				strings[i] = st.nextToken();
				i++;
			}
			
			return strings;				
		}	
		
	    /**
	     * Exports work orders that have no project yet. Returns false on an empty or null set, on
	     * a failed export, which leaves ri open for the next work order, or on a lookup error.
	     */
	    public boolean exportWOSet(PVLog log, int version, boolean bLabor, String obsRowID, 
	    							PVResource res, DBABuildRI ri, 
	    							MXSession mxSession, PVSessionSetRemote fsession,
	    							WOSetRemote woSet,
	    							PVCacheSetRemote fCache,
	    							PVCacheSetRemote fNewCache,
	    							PVApi api) {
	    	MboRemote mbo;
	    	
	    	Vector<MboRemote> woMbos = new Vector<MboRemote> ();
	    	
	    	Hashtable siteWOTable = new Hashtable();
	    	
	    	Vector v = null;
	    	
	    	CHPVProjectSetRemote pvProjectSet = null;
	 		
	    	try {
		    	// Checked before anything is read from the set, so the loops below never run on a
		    	// null set.
		    	if (woSet == null || woSet.isEmpty()) {
		    		return false;
		    	}      	
		    	

		    	// Copies each work order into woMbos and groups its wonum by site, the same way
		    	// cronAction builds its site table, so the ancestor cache covers exactly this set.
		    	for (int i = 0; (mbo = woSet.getMbo(i)) != null; i++) {
		    		woMbos.addElement(mbo);

					if (siteWOTable.containsKey(mbo.getString("siteid"))){
						v = (Vector) siteWOTable.get(mbo.getString("siteid"));
						v.add(mbo.getString("wonum"));
					}
					else {
						v = new Vector();
						v.add(mbo.getString("wonum"));
						siteWOTable.put(mbo.getString("siteid"), v);
					}
					
	    		}    
	    		
	    		
				api.setAncestorCache(siteWOTable, 
	    		    		fsession.getUserInfo(),
	    		    		ri.getPvUrl(),
	    		    		ri.getChildWhereClause());	    		    		
		    	

	    		// A failed export returns at once, so no PVProject report rows are written for it.
	    		if(!api.exportWOSet(log,
            		version,
            		bLabor,
            		obsRowID,
            		res,
            		ri,
            		mxSession,
            		fsession,
            		woMbos,
            		fCache,
            		fNewCache)) {      		    
		    		return false;
				} 	    		
	    		
	    		//insert export report
				for (int i = 0; i < fsession.count(); i++) {
					mbo = fsession.getMbo(i);
					
				    if (mbo.toBeAdded() && mbo.getString("MX_SESSION_STATUS").equals("EXP_PROJ")) {
						pvProjectSet = (CHPVProjectSetRemote) mbo.getMboSet("PVProject");
						
						CHPVProjectRemote pvProject = (CHPVProjectRemote) pvProjectSet.add();
						
						pvProject.setValue("NAME", mbo.getString("PV_PROJ_SHORT_NAME"));
						pvProject.setValue("OBS", this.getParamAsString("OBSPARENT"));
						pvProject.setValue("EPS", this.getParamAsString("EPSPARENT"));
						pvProject.setValue("SITEID", mbo.getString("SITEID"));
						pvProject.setValue("CREATEDATE", mbo.getDate("MX_CREATED"));
						pvProject.setValue("UPDATED", mbo.getDate("MX_UPDATED"));
				    }
				}
				
				// Stays null when no project was created, so save and close run only after at
				// least one report row was added.
				if (pvProjectSet != null) {
					pvProjectSet.save();
					pvProjectSet.close();	
				}
				
	    	} 
	    	catch (MXException mxx) {
	    	    log.error("PVApi.exportWoSet() Failed to get WorkOrder Mbo", mxx.toString());
	    	    return false;
	    	} 
	    	catch (java.rmi.RemoteException rex) {
	    	    log.error("PVApi.exportWoSet() Failed to get WorkOrder Mbo", rex.toString());
	    	    return false;
	    	}

	    	return true;
	    }


}
