/*
 * Moves work orders between the web client and a Primavera database. It covers an EPS inquiry,
 * project export in single or group form, and, for an exported project, update, overwrite, append,
 * import, delete and owner changes. Most actions read their options from the app record's EPS,
 * PVPROJECT or PVSESSION rows and open a DBABuildRI connection with
 * PVConnection.setConnectionDetails. They copy the options onto the connection, hand the work to
 * the shared PVApi instance, save the Mbo sets, then close the transactions, commit and close the
 * connection. The dialog actions first throw a confirmation or UserInvalid message; on a reply of
 * 8 they run as a long operation, after which the app bean is saved, messages are shown and a
 * refresh is queued. Messages collect in the static PVLog until displayMessages shows and clears
 * them, and filterWOForGoupExport and getDescendant only work once the PVApi ancestor cache has
 * been loaded.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.workorder.WOSetRemote;
import psdi.app.workorder.WoAncestor;
import psdi.app.workorder.WoAncestorSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pssolutions.app.primavera.CHPVProjectRemote;
import psdi.pssolutions.app.primavera.CHPVProjectSetRemote;
import psdi.pssolutions.app.primavera.Conversion;
import psdi.pssolutions.app.primavera.PVApi;
import psdi.pssolutions.app.primavera.PVCacheSetRemote;
import psdi.pssolutions.app.primavera.PVConnection;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVLogicSetRemote;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVProperties;
import psdi.pssolutions.app.primavera.PVResource;
import psdi.pssolutions.app.primavera.PVSessionRemote;
import psdi.pssolutions.app.primavera.PVSessionSetRemote;
import psdi.pssolutions.app.primavera.PvSql;
import psdi.pssolutions.app.primavera.PvTransactionMap;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.pssolutions.app.primavera.dba.Transaction;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSetRemote;
import psdi.pssolutions.app.primavera.workorder.PSSPVWOSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class PVWOAppBean extends DataBean
{

	/**
	 * Static, so one PVLog is shared by every PVWOAppBean. Each action appends its errors,
	 * warnings and info messages here, and they stay queued until displayMessages shows and clears
	 * them. Messages left by a path that returns without displaying therefore appear on the next
	 * display call.
	 */
	private static PVLog log = PVLog.getInstance();
	/**
	 * Static version value passed unchanged to PVConnection.setConnectionDetails, PVResource and
	 * the PVApi calls; no code in this class assigns it.
	 */
	private static int pvVersion = -1;
	/**
	 * Per-bean PVApi that does the Primavera work. It also holds the ancestor, work order and
	 * resource caches. getDescendant reads the ancestor cache, so setAncestorCache must run before
	 * getDescendant or filterWOForGoupExport is used.
	 */
	private PVApi api = new PVApi();


	/**
	 * Runs the DataBean setup first so sessionContext is available, then stamps the login user
	 * name on the shared log. Because the log is static, it holds the name set by the most
	 * recently initialized bean.
	 */
	protected void initialize() throws MXException, java.rmi.RemoteException
	{
		super.initialize();
		log.setLoginUserName(sessionContext.getUserInfo().getUserName());
	}


    /**
     * Runs the EPS inquiry. It clears this user's previous EPS session rows, loads expense
     * categories and cost accounts through the PVCACHE sets, and builds fresh session rows with
     * populateSessionApp. It then saves, commits on the Primavera side and refilters WO_EPS to the
     * user before refreshing the page. Returns 1 on success and -1 on every failure path.
     */
    public int eps() throws RemoteException, MXException
    {
        StringBuffer where = null;
        PVResource resource = null;
        DBABuildRI ri = null;
        String loginUser = null;
        DataBean parentBean = app.getAppBean();

        log.write("PVWOActions.eps() Start", 1);

        MXSession mxs = null;
        PVSessionSetRemote sessionSet = null;
        try
        {
            mxs = parentBean.getMXSession();
            // If this or the session lookup throws, ri has not been assigned yet, which is why the
            // catch below closes it only when it is non-null.
            sessionSet = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");

            //Database connection
            ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
            // Captured here because the same name filters the delete just below and the WO_EPS
            // refilter at the end of the inquiry.
            loginUser = new String(sessionSet.getUserInfo().getLoginUserName());
            // A null or unconnected result ends the inquiry; displayMessages shows whatever the
            // connection routine logged while trying to connect.
            if( null == ri || !ri.isConnected())
            {
                displayMessages(log);
                return -1;
            }

            //Remove the user's previous EPS rows before the inquiry.
            where = new StringBuffer();
            where.append("mx_session_status = 'EPS'")
                            .append(" and mx_username = '")
                            .append(Conversion.parseSQLString(loginUser))
                            .append("'");
            // The filter keeps only this user's rows with status EPS. deleteAll followed by save
            // commits their removal before populateSessionApp adds fresh rows, so repeated
            // inquiries do not accumulate rows.
            sessionSet.setWhere(where.toString());
            sessionSet.reset();
            sessionSet.deleteAll();
            sessionSet.save();
        }catch(MXException e )
        {
            log.write("PVWOActions.eps() Failed Failed getMboSet(PVSESSION)",1);
            log.write(e.toString(), 1);
            if (ri != null) ri.close();
            displayMessages(log);
            return -1;
        }

        resource = new PVResource(mxs, pvVersion, true, true);

        // Two separate PVCACHE sets over the same rows, all cache entries for this connection's
        // URL, handed to populateExpenseCategory as two distinct arguments.
        PVCacheSetRemote pvrect = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
        PVCacheSetRemote pvret = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
        where = new StringBuffer();
        where.append("pv_url='")
                            	.append(Conversion.parseSQLString(ri.getPvUrl()))
                                .append("'");
        pvrect.setWhere(where.toString());
        pvrect.reset();
        where = new StringBuffer();
        where.append("pv_url='")
                                .append(Conversion.parseSQLString(ri.getPvUrl()))
                                .append("'");
        pvret.setWhere(where.toString());
        pvret.reset();

        //Get Expense category and CostAccount from PV Database
        if(!api.populateExpenseCategory(log, pvVersion, resource, ri, mxs, pvrect, pvret))
        {
            // This failure, and the populateSessionApp one below, returns -1 without calling
            // displayMessages. Anything they logged stays queued until the next display.
            ri.close();
            return -1;
        }

        //Load the session objects
        if(!api.populateSessionApp(log, ri, sessionSet, mxs))
        {
            ri.close();
            return -1;
        }

        // Save
        log.write("",1);
        // TRANSACTION_OK is queued before saving. If the RemoteException path below runs,
        // displayMessages shows its error and then this info message, because one entry of each
        // list is shown.
        log.info("TRANSACTION_OK", "");

        try
        {
            log.write("PVWOActions.eps() Save", 1);
            // The app bean is saved first, then the session set, which is closed afterwards. The
            // Primavera commit below is reached only when all three succeed.
            parentBean.save();
            sessionSet.save();
            sessionSet.close();
        }catch(MXException e3)
        {
            log.write("PVWOActions.eps() Failed to save/close RemoteMboSet", 1);
            log.write(e3.toString(), 1);
            ri.close();
            return -1;
        }catch (RemoteException e4)
        {
            log.error("GeneralError", "PVWOActions.eps() Failed to save/close RemoteMboSet \n" + e4.toString());
            ri.close();
            displayMessages(log);
            return -1;
        }


        // Commits the Primavera transactions only while the connection is still open.
        // PvSql.commitSDK and refresh then run before the connection is closed.
        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();
            ri.commit();
        }

        PvSql.commitSDK(log,ri);
        PvSql.refresh(log,ri);

        ri.close();

        // Refilters the WO_EPS relation of the app record to this user so the tab shows the rows
        // just built. The bean reset and queued refresh then redraw the page.
        PVSessionSetRemote remset = (PVSessionSetRemote)parentBean.getMbo().getMboSet("WO_EPS");
        where = new StringBuffer();
        where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
        remset.setWhere(where.toString());
        remset.reset();

        reset();
        sessionContext.queueRefreshEvent();
        displayMessages(log);
        return 1;
    }

    /**
     * Group export entry point. On the pass where runLongOp returns true, it checks that the
     * selected WO_EPS row has both a short name and a name, then calls export(true). Either check
     * throws before any connection is opened. Once the long operation has completed, it saves the
     * app bean, shows the logged messages and queues a refresh. Returns 1, which is also what
     * export returns.
     */
    public int pvgrpexport() throws RemoteException, MXException
	{

        int retValue = 1; //return value

		if(sessionContext.runLongOp(this, "pvgrpexport"))
        {
			 // get the selected EPS entry for the project export
			 MboRemote WorkOrder = ((DataBean)app.getAppBean()).getMbo().getMboSet("WO_EPS").getMbo();

			 String projectId     = WorkOrder.getString("PV_PROJ_SHORT_NAME");
			 String projectName   = WorkOrder.getString("PV_PROJ_NAME");

			 // must have a short name and a name
			 if(projectId == null || projectId.trim().length() == 0)
			 {
				 throw new MXApplicationException("pvgrpexport", "projectnamenull");
			 }

			 if(projectName==null || projectName.trim().length()==0)
			 {
				 throw new MXApplicationException("pvgrpexport", "projectdescnull");
			 }

			 log.write("Group Export: start the Long Opertion....", 1);
			 retValue = export(true);
		 }

		 if(sessionContext.haslongOpCompleted())
		 {
			((DataBean)app.getAppBean()).save();
			log.write("Group Export: Save App Bean.", 1);

			 // display any messages returned by the export routine
			displayMessages(log);

			sessionContext.queueRefreshEvent();
			 log.write("Group Export: end the Long Opertion.", 1);
		 }
		 return retValue;
		}
    /**
     * Single export entry point. It follows the same long operation flow as pvgrpexport but calls
     * export(false), where projects are named from the work orders, and it makes no name checks up
     * front.
     */
    public int pvexport() throws RemoteException, MXException
	 {
		 int retValue = 1; //return value
		 if(sessionContext.runLongOp(this, "pvexport"))
		 {
			 log.write("PVExport: start the Long Opertion....", 1);
			 retValue = export(false);
		 }
		 if(sessionContext.haslongOpCompleted())
		{
			((DataBean)app.getAppBean()).save();
			log.write("PVExport: Save App Bean.", 1);
			// display any messages returned by the export routine
			displayMessages(log);
			sessionContext.queueRefreshEvent();
			log.write("PVExport: end the Long Opertion.", 1);
		}
		return retValue;
	 }


    /* Exports the selected work orders to a Primavera project */
	public int export(boolean isExportTreeRegister) throws RemoteException, MXException
    {
        //Get parent bean
        DataBean parentBean = null;

        //Get Mbo and MboSetRemote for PV_SESSION
        MXSession mxs = null;
        // export gathers the selected work orders, requires them to share one site and reads the
        // options of the selected WO_EPS row. It configures a Primavera connection, exports cached
        // resources and then the work orders through PVApi, and creates a PVProject record for
        // each project session row the export added. Every return, including each error path,
        // yields 1; failures are reported only through the log. A true isExportTreeRegister means
        // group export: the short name is required, the planned start date is used, and nested
        // selections are filtered out.
        PVSessionSetRemote pvSessionSetRemote = null;
        PVSessionSetRemote prjRemset = null;
        PVSessionRemote pvSessionRemote = null;
        CHPVProjectSetRemote chpvProjSetRemote = null;
        CHPVProjectRemote chpvProjRemote = null;
        PVCacheSetRemote pvre = null;
        PVCacheSetRemote pvrect = null;
        Date pStartDate = null;

        //Database connection
        DBABuildRI ri = null;

        //whether the project is named after the work order
        boolean useWOToNameProject = false;

        boolean pvNewActId = false;
        boolean pvWoToAct = false;
        boolean pvImpNewAct = false;

        //Project Charter's temporary variable
        boolean excludeHierarchy = false;
        boolean transferPvLogicOnImport = false;

        //Project Charter's temporary variable WHERE Cause for child workorder if it has them.
        String pvchildWhere = null;

        //use Weighted Calculation from Activity setting during export or update.
        boolean pvCalcFromAct = false;

        //phase login user
        String loginUser = null;
        StringBuffer where = null;

        MboRemote mbo = null;

        Vector records = null;
        Hashtable siteWOs = null;

        int wbsid = 0;
        String projEPSname = null;
        String projEPSdesc = null;
        int costMethod = 0;
        String costMethodOption = null;
        String groupName = null;
        String obsName = null;
        String wbsName = null;
        boolean laborDetail = false;
        boolean laborDetailOption = false;

        log.write("Start Export of project", 1);
        try
        {
            //Check input records whether they are valid selected.
            parentBean = app.getAppBean();
            ResultsBean rb = app.getResultsBean();
            //Check from list table directly.
            if(rb == null || rb.isEmpty())
            {
                log.write("PVWOAppBean export() the List Table has no record",1);
                log.warning("MustSelectARecord", null);
                return 1;
            }

            // Depending on the results bean, this is either its selection or every row matching
            // the list's query; see getListRecords.
            records = getListRecords(rb);
            if (null == records || records.isEmpty()) {
                log.write("PVWOAppBean export() the no record be selected",1);
                log.warning("MustSelectARecord", null);
                return 1;
            }
            log.write("Getting Records from List Finished",1);

            //Record Site ID
            siteWOs = getsiteWoHash(records);
            if(null == siteWOs) return 1;
            log.write("Build Wos HashTable Finished",1);

            //Get Project Bean from MBO
            prjRemset = (PVSessionSetRemote)parentBean.getMbo().getMboSet("WO_EPS");
            // The selected EPS row supplies every option copied onto the connection and, after the
            // export, onto the new PVProject record.
            pvSessionRemote= (PVSessionRemote)prjRemset.getMbo();
            wbsid = pvSessionRemote.getInt("PV_WBS_ID");
            projEPSname = pvSessionRemote.getString("PV_PROJ_SHORT_NAME");
            projEPSdesc = pvSessionRemote.getString("PV_PROJ_NAME");
            costMethod = pvSessionRemote.getInt("COSTMETHOD");
            laborDetail = pvSessionRemote.getBoolean("LABORDETAIL");

            // Only group export requires the short name here and reads PV_PLAN_START_DATE. A
            // single export leaves pStartDate null, so the default below applies.
            if(isExportTreeRegister)
			{
				if(projEPSname == null || projEPSname.trim().length() == 0)
				{
					// must have a short name
					throw new MXApplicationException("pvrepexport", "projectnamenull");
				}
				pStartDate = pvSessionRemote.getDate("PV_PLAN_START_DATE");
			}

			// Falls back to the session date. Every new PVProject record therefore gets a
			// PLANNEDSTART, even in a single export where setPlannedstartdate is never called on
			// the connection.
			if (pStartDate == null)
			{
				// default it to the current session date
				pStartDate = parentBean.getMXSession().getDate();
			}

            // COSTMETHOD is read twice: as an int for the connection's cost option and as a string
            // for the PVProject COSTMETHOD attribute.
            costMethodOption = pvSessionRemote.getString("COSTMETHOD");

            laborDetailOption = pvSessionRemote.getBoolean("LABORDETAIL");
            // Group export takes the project name from the EPS dialog; single export sets
            // useWOToNameProject so the work orders provide the names.
            if(isExportTreeRegister)
            {
                useWOToNameProject = false;
            }else
            {
                useWOToNameProject = true;
            }


            Date dNow = new Date();
            pvSessionRemote.setValue("MX_UPDATED", dNow);

            groupName = pvSessionRemote.getString("GROUPNAME");
            obsName = pvSessionRemote.getString("PV_OBS_NAME");
            wbsName = pvSessionRemote.getString("PV_WBS_NAME");

            pvNewActId = pvSessionRemote.getBoolean("PVNEWACTID");
            pvWoToAct = pvSessionRemote.getBoolean("PVWOTOACT");
            pvImpNewAct = pvSessionRemote.getBoolean("PVIMPNEWACT");

            excludeHierarchy = pvSessionRemote.getBoolean("EXCLHIERARCHY");
            transferPvLogicOnImport = pvSessionRemote.getBoolean("PSSPVIMPORTLOGIC");
            pvchildWhere =  pvSessionRemote.getString("PVCHILDWHERE");
            pvCalcFromAct = pvSessionRemote.getBoolean("PVCALCFROMACT");

            //Set Root workorder's upadatetime.
            Date dAdded = new Date();
            pvSessionRemote.setValue("MX_UPDATED", dAdded);

            mxs = parentBean.getMXSession();

            //Set Table of MXSESSION object
            pvSessionSetRemote = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            pvSessionSetRemote.setInitialised(true);
            // The 1=2 filter matches no rows. The set starts empty and afterwards holds only the
            // session rows exportWOSet adds, which is what the toBeAdded scan after the export
            // relies on.
            String where2 = "1=2";

            pvSessionSetRemote.setWhere(where2);
            pvSessionSetRemote.reset();

            //Set Table of PVCache in PV schema
            pvre = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            pvrect = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
        }catch(MXException e2)
        {
            log.error("GeneralError", "PVWOActions.export() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC, PVCACHE \n" + e2.toString());
            return 1;
        }

        //Database connection
        ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
        // Returns without displaying anything; the connection routine's messages stay queued for
        // the display that follows the long operation.
        if(null == ri || !ri.isConnected())
            return 1;

        ri.setUseWOToNameProject(useWOToNameProject);
        //Project charter's for export
        ri.setCostOption(costMethod);
	    ri.setLaborTrans(laborDetail);

        ri.setProjectName(projEPSname);
        ri.setProjectDesc(projEPSdesc);
        // The site is the first key of siteWOs. Because getsiteWoHash rejects mixed sites and the
        // selection was checked to be non-empty, the table has exactly one key.
        String tempReportOnly = siteWOs.keys().nextElement().toString();

        ri.setSiteid(tempReportOnly);
        ri.setIsPvNewActIdAutomatic(pvNewActId);
        ri.setIsPvWoToAct(pvWoToAct);
        ri.setIsPvImpNewAct(pvImpNewAct);
        ri.setExcludeHierarchy(excludeHierarchy);
        ri.setTransferPvLogicOnImport(transferPvLogicOnImport);
        ri.setCalcFromAct(pvCalcFromAct);
        ri.setChildWhereClause(pvchildWhere);
        if(isExportTreeRegister)
            ri.setPlannedstartdate(pStartDate);
        boolean bExportCalendar = PVProperties.bExportCalendar;
        // The resource loader follows the connection's labor exclusion setting and the global
        // calendar export property.
        PVResource resource = new PVResource(mxs, pvVersion, ri.excludeLaborResource(), bExportCalendar);
        //Resource, include Calnedar, Role
        where = new StringBuffer();
        where.append("pv_url='");
        where.append(Conversion.parseSQLString(ri.getPvUrl()));
        where.append("' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
        // pvre holds only the CALENDAR, ROLES and RSRC cache rows for this URL, while pvrect below
        // holds every cache row for it; exportCacheResources receives both.
        pvre.setWhere(where.toString());
        pvre.reset();

        //All Activity on PV.
        where = new StringBuffer();
        where.append("pv_url='")
             .append(Conversion.parseSQLString(ri.getPvUrl()))
             .append("'");
        pvrect.setWhere(where.toString());
        pvrect.reset();

        try
        {
            // Calendars, roles and resources go over first. A failure closes the connection and
            // stops before any work order is exported.
            if(!api.exportCacheResources(log, pvVersion, resource, ri, mxs, pvre, pvrect))
            {
                ri.close();
                return 1;
            }

            //Load ancestors of all Work Orders need to be exported into the hashtable to avoid the query result too big.
            api.setAncestorCache(siteWOs, pvSessionSetRemote.getUserInfo(), ri.getPvUrl(), ri.getChildWhereClause());

            //filter the WO for the Group Export.
            if(isExportTreeRegister)
            {
                // Group export drops selected work orders that another selected work order already
                // lists among its related work orders, so they are not exported again as separate
                // roots.
                records = filterWOForGoupExport(records, ri);
            }

            //export workorder and children in MboSet.
            String projectId = new StringBuffer().append("").append(wbsid).toString();
            log.write("PVWOActions.export() Preparing to use woSet count=" + records.size(), 9);
            if(!api.exportWOSet(log, pvVersion, isExportTreeRegister, projectId, resource, ri, mxs, pvSessionSetRemote, records, pvre, pvrect))
            {
                ri.close();
                return 1;
            }

            //Commit database transaction
            log.write("PVWOActions.export() Save",1);

            // Scans the session set for rows the export added with status EXP_PROJ. Under each one
            // it creates a PVProject record holding the options read from the EPS row. Update,
            // overwrite, import and delete later read these options back.
            for(int i = 0; i < pvSessionSetRemote.count(); i++)
            {
                mbo = pvSessionSetRemote.getMbo(i);
                if(mbo.toBeAdded())
                {
                    String mxsessionstatus = mbo.getString("MX_SESSION_STATUS");
                    if(mxsessionstatus.equals("EXP_PROJ"))
                    {
                        chpvProjSetRemote = (CHPVProjectSetRemote)mbo.getMboSet("PVProject");
                        chpvProjRemote = (CHPVProjectRemote)chpvProjSetRemote.add();
                        chpvProjRemote.setValue("NAME", mbo.getString("PV_PROJ_SHORT_NAME"));
                        // Group export stores the description typed in the EPS dialog; single
                        // export stores the project name recorded on the session row.
                        if(isExportTreeRegister)
                        {
                            chpvProjRemote.setValue("DESCRIPTION", projEPSdesc);
                        }
                        else
                        {
                            chpvProjRemote.setValue("DESCRIPTION" , mbo.getString("PV_PROJ_NAME"));
                        }

                        chpvProjRemote.setValue("GROUPNAME", groupName);
                        chpvProjRemote.setValue("PVNEWACTID", pvNewActId);
                        chpvProjRemote.setValue("PVWOTOACT", pvWoToAct);
                        chpvProjRemote.setValue("PVIMPNEWACT", pvImpNewAct);
                        chpvProjRemote.setValue("EXCLHIERARCHY", excludeHierarchy);
                        chpvProjRemote.setValue("PSSPVIMPORTLOGIC", transferPvLogicOnImport);
                        chpvProjRemote.setValue("PVCHILDWHERE", pvchildWhere);
                        chpvProjRemote.setValue("OBS", obsName);
                        chpvProjRemote.setValue("EPS", wbsName);
                        chpvProjRemote.setValue("COSTMETHOD", costMethodOption);
                        chpvProjRemote.setValue("LABORDETAIL", laborDetailOption);
                        // pStartDate cannot be null at this point because of the session date
                        // default applied earlier.
                        chpvProjRemote.setValue("PLANNEDSTART", pStartDate);
                        chpvProjRemote.setValue("SITEID", mbo.getString("SITEID"));
                        chpvProjRemote.setValue("CREATEDATE", mbo.getDate("MX_CREATED"));
                        chpvProjRemote.setValue("UPDATED", mbo.getDate("MX_UPDATED"));
                        chpvProjRemote.setValue("PVCALCFROMACT", pvCalcFromAct);
                    }
                }
            }

            // Still null when the export added no EXP_PROJ row, in which case the project set's
            // save and close are skipped.
            if(chpvProjSetRemote != null)
                chpvProjSetRemote.save();
            pvSessionSetRemote.save();
            pvre.save();
            if(chpvProjSetRemote != null)
                chpvProjSetRemote.close();
            pvSessionSetRemote.close();
            pvre.close();

            //Refresh MboSet;
            loginUser = new String(pvSessionSetRemote.getUserInfo().getLoginUserName());
            where = new StringBuffer();
            where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
            // Both the EPS and the project relations of the app record are refiltered to this
            // user's rows so both tabs show the new project.
            prjRemset.setWhere(where.toString());
            prjRemset.reset();

            //Refresh Menu Container
            MboSetRemote remset2 = parentBean.getMbo().getMboSet("WO_PROJ");
            where = new StringBuffer();
            where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
            remset2.setWhere(where.toString());
            remset2.reset();

            log.write("PVExport: Refresh the Project SubTab.", 1);
            pvSessionSetRemote.reset();
            pvre.reset();
            pvrect.reset();

            // When work order exceptions or duplicate projects exist, DUP_PROJ_WARN is logged in
            // either case, and TRANSACTION_WARN is logged as well when exceptions exist. Otherwise
            // TRANSACTION_OK is logged.
            if(ri.woExceptionsExist() || ri.woDuplicateProjExist())
            {
                if(ri.woExceptionsExist())
                    log.info("TRANSACTION_WARN", ri.getWoExceptionsList());

                log.info("DUP_PROJ_WARN", ri.getWoDuplicateProjList());
            }
            else
                log.info("TRANSACTION_OK", "");
        }catch (MXException e4)
        {
            log.error("GeneralError", "PVWOActions.export() Failed to save/close RemoteMboSet \n" + e4.toString());
            ri.close();
            return 1;
        }catch(RemoteException e3)
        {
            log.error("GeneralError", "PVWOActions.export() Failed to save/close RemoteMboSet \n" + e3.toString());
            ri.close();
            return 1;
        }
        finally
        {
            // Runs on every exit from the try, including the early returns, so the PVApi caches do
            // not carry over into the next action of this bean.
            api.clearAncestorCache();
            api.clearWOCache();
            api.clearResourceCache();
        }

        // Reached only after the try completed; every failure path inside it has already closed
        // the connection and returned.
        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();

            ri.commit();
        }

        log.write("PVWOActions.export() End ",1);
        ri.close();
        return 1;
    }

    /**
     * Update entry point driven by the message reply. With no reply yet (a negative value), it
     * throws the UpdateProejct confirmation, or UserInvalid when validateUser fails, so nothing
     * runs on that pass. A reply of 8 runs update as a long operation; on completion it saves the
     * app bean, shows messages and queues a refresh. Any other reply returns 1 without doing
     * anything.
     */
    public int pvupdate() throws RemoteException, MXException
    {

        int retVal = 1;

        int naval = sessionContext.getCurrentEvent().getMessageReturn();

        if(naval<0)
        {
            // The owner and group of the current PVPROJECT record, plus the action name, become
            // the parameters of the UserInvalid message.
            DataBean appB = (DataBean)app.getAppBean();
            MboRemote localMbo = (MboRemote)appB.getMbo();
            MboSetRemote pvRemset = localMbo.getMboSet("PVPROJECT");
            MboRemote localMbo2 = pvRemset.getMbo();
            String addby = localMbo2.getString("ADDBY");
            String grpname = localMbo2.getString("GROUPNAME");
            String msg[] = {addby,grpname,"update"};

            if(validateUser() == false)
                throw new MXApplicationException("pvproject", "UserInvalid", msg);
            else
                throw new MXApplicationException("pvproject", "UpdateProejct");
        }
        else if( naval == 8)
        {
            if(sessionContext.runLongOp(this, "pvupdate"))
            {
                log.write("PVUpdate: start the Long Opertion....", 1);
                retVal = update();
            }

            if(sessionContext.haslongOpCompleted())
            {
                ((DataBean)app.getAppBean()).save();
                log.write("PVUpdate: Save App Bean.", 1);

                // display any messages returned by the update routine
                displayMessages(log);

                sessionContext.queueRefreshEvent();
                log.write("PVUpdate: end the Long Opertion.", 1);
            }
            return retVal;
        }
        else if(naval == 16)
            return 1;
        else
            return 1;
    }

    /**
     * Refreshes an existing Primavera project from its root work orders. It reads the options from
     * the PVPROJECT record and its first PVSESSION row, then re-exports cache resources. It runs
     * updatePVWoProject for each EXP_ROOT row chosen by the cost option and deletes activities or
     * status rows according to UPDATEOPTION. When UPDATEAPPEND is set, it also adds selected work
     * orders unrelated to any root. Every return is 1; problems are reported through the log.
     */
    public int update() throws RemoteException, MXException
    {
        log.write("PVWOActions.pvupdate() Start",1);

        //Get parent Bean
        DataBean parentBean = app.getAppBean();
        ResultsBean rb = app.getResultsBean();

        //Mbo and MboSetRemote
        MXSession mxs = null;
        PVCacheSetRemote pvre = null;
        PVCacheSetRemote pvrect = null;
        PVSessionSetRemote remset = null;
        PVSessionSetRemote remset2 = null;
        WOSetRemote woSetRemote = null;
        CHPVProjectSetRemote parentProjRemset = null;
        PVSessionSetRemote parentSessionSet = null;

        String loginUser = "";
        //Projcet ID
        String projectId = null;
        String projectName = null;
        boolean appendResultSet = false;

        String siteid = "";

        //transaction bean for database
        DBABuildRI ri = null;

        Hashtable siteWOs = new Hashtable();

        try
        {
            //Check from list table directly.
            if(rb == null || rb.isEmpty())
            {
                log.write("PVWOAppBean export() the List Table has no record",1);
                log.warning("MustSelectARecord", null);
                return 1;
            }

            //Set Table of MXSESSION object
            mxs = parentBean.getMXSession();
            pvre = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            pvrect = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            woSetRemote = (WOSetRemote)mxs.getMboSet("WORKORDER");
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(true);
            remset = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset.setInitialised(true);

            remset2 = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset2.setInitialised(true);

            parentProjRemset = (CHPVProjectSetRemote)parentBean.getMbo().getMboSet("PVPROJECT");
            parentSessionSet = (PVSessionSetRemote)parentProjRemset.getMbo().getMboSet("PVSESSION");
            parentSessionSet.setInitialised(true);
            // The project's first session row supplies the project id, short name and site used
            // for the rest of the update.
            parentSessionSet.moveFirst();

            String updwd = parentSessionSet.getString("MX_WONUM");

            projectId = parentSessionSet.getString("PV_PROJ_ID");
            projectName = parentSessionSet.getString("PV_PROJ_SHORT_NAME");
            // UPDATEAPPEND decides whether the selected list is also appended to the project after
            // the roots have been updated.
            appendResultSet = parentProjRemset.getBoolean("UPDATEAPPEND");
            siteid = parentSessionSet.getString("siteid");

            log.trace("PVWOActions.pvupdate() Nominated ProjectId: " + projectId + " Root wonum=" + updwd);
        }catch(MXException e2)
        {
            log.error("PVWOActions.pvupdate() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", e2.toString());
            return 1;
        }

        //Create Database Connection
        ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
        if(null == ri || !ri.isConnected())
            return 1;

        ri.setSiteid(siteid);
        ri.setIsPvNewActIdAutomatic(parentProjRemset.getBoolean("PVNEWACTID"));
        ri.setIsPvWoToAct(parentProjRemset.getBoolean("PVWOTOACT"));
        ri.setIsPvImpNewAct(parentProjRemset.getBoolean("IMPORTACT"));
        ri.setExcludeHierarchy(parentProjRemset.getBoolean("EXCLHIERARCHY"));
        ri.setTransferPvLogicOnImport(parentProjRemset.getBoolean("IMPORTLOGIC"));
        ri.setChildWhereClause(parentProjRemset.getString("PVCHILDWHERE"));
        // UPDATEOPTION controls the deletions that follow the root updates. A value of 1 deletes
        // nothing; 2 deletes the project's activities and its WOPVSTATUS rows; any other value
        // deletes activities only. The five UPDATE flags below set the matching exclusions on the
        // connection.
        ri.setUpdateOption(parentProjRemset.getInt("UPDATEOPTION"));

        ri.setUpdateExcludeDesc(parentProjRemset.getBoolean("UPDATEDESCRIPTION"));
        ri.setUpdateExcludeActivity(parentProjRemset.getBoolean("UPDATEDETAILS"));
        ri.setUpdateExcludeProgress(parentProjRemset.getBoolean("UPDATEPROGRESS"));
        ri.setUpdateExcludeCost(parentProjRemset.getBoolean("UPDATECOST"));
        ri.setUpdateExcludeLogic(parentProjRemset.getBoolean("UPDATELOGIC"));

        //Project charter's for export
        ri.setCostOption(parentProjRemset.getInt("COSTMETHOD"));
	    ri.setLaborTrans(parentProjRemset.getBoolean("LABORDETAIL"));
        ri.setCalcFromAct(parentProjRemset.getBoolean("PVCALCFROMACT"));

        boolean bExportCalendar = PVProperties.bExportCalendar;
        PVResource resource = new PVResource(mxs, pvVersion, ri.excludeLaborResource(), bExportCalendar);
        StringBuffer where = new StringBuffer();
        //Resource, include Calnedar, Role

        where.append("pv_url='")
      .append(Conversion.parseSQLString(ri.getPvUrl()))
                .append("' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
        pvre.setWhere(where.toString());
        pvre.reset();

        //All cached entries for this Primavera URL
        where = new StringBuffer();
        where.append("pv_url='")
      .append(Conversion.parseSQLString(ri.getPvUrl()))
    .append("'");
        pvrect.setWhere(where.toString());
        pvrect.reset();

        try
        {
            pvre.reset();
            if(!api.exportCacheResources(log, pvVersion, resource, ri, mxs, pvre, pvrect))
            {
                ri.close();
                log.error("GeneralError", "PVWOActions.pvupdate() exportCacheResources failed");
                return 1;
            }

            // The selection is read only after the connection exists, so this empty check must
            // close the connection before returning.
            Vector rbv = getListRecords(rb);
            if (null == rbv || rbv.isEmpty())
            {
                log.write("PVWOAppBean export() the no record be selected",1);
                log.warning("MustSelectARecord", null);
                ri.close();
                return 1;
            }

            // Loads this site's root work orders for the project: those whose wonum appears as
            // mx_session_id on an EXP_ROOT session row of the project.
            woSetRemote.reset();
            where = new StringBuffer();
            where.append("wonum in (select mx_session_id from pvsession where pv_proj_id = '")
            .append(Conversion.parseSQLString(projectId))
            .append("' AND mx_session_status = 'EXP_ROOT') and siteid = '")
            .append(Conversion.parseSQLString(siteid))
            .append("'");

            woSetRemote.setWhere(where.toString());


            // updateRoot maps each wonum to its root work order, so a wonum appears only once. The
            // roots are appended to the selection so that the single-site check and the ancestor
            // cache also cover them.
            Hashtable updateRoot = new Hashtable();
            MboRemote mbo;
            for (int i = 0; (mbo = woSetRemote.getMbo(i)) != null; i++)
            {
                String w = mbo.getString("wonum");
                updateRoot.put(w,mbo);
            }
            rbv.addAll(updateRoot.values());
            siteWOs = getsiteWoHash(rbv);
            if(null == siteWOs) { ri.close(); return 1; }

            remset2.reset();
            //Update the mapped workorders and delete the old activity and relation in PVLINK
            where = new StringBuffer();
            // With cost option 2, every EXP_ROOT row of the project is updated. Otherwise, only
            // EXP_ROOT rows whose MX_WONUM is an ancestor of a work order listed in WOPVSTATUS for
            // this project are updated.
            if(ri.getCostOption() == 2)
            {
                where.append("pv_proj_id = '")
                .append(Conversion.parseSQLString(projectId))
                .append("' AND mx_session_status = 'EXP_ROOT' ");
            }
            else
            {
                where.append(" mx_wonum in ")
                .append("(select ancestor from woancestor")
                .append(" where wonum in (select wonum from wopvstatus where pvprojid = '")
                .append(Conversion.parseSQLString(projectId))
                .append("')) and ")
                .append("pv_proj_id = '")
                .append(Conversion.parseSQLString(projectId))
                .append("' AND mx_session_status = 'EXP_ROOT'");
            }
            remset2.setWhere(where.toString());
            // For each chosen root, the work order set is narrowed to that one wonum and passed to
            // updatePVWoProject. The first failure closes the connection and ends the update.
            for (int i = 0; (mbo = remset2.getMbo(i)) != null; i++)
            {
                String whereroot = mbo.getString("MX_SESSION_ID");
                woSetRemote.reset();
                where = new StringBuffer();
                where.append("wonum = '")
                .append(Conversion.parseSQLString(whereroot))
                .append("'");
                woSetRemote.setWhere(where.toString());

                log.trace ("PVWOActions.pvupdate() updating nominated root workorder: "+ whereroot);
                if(!api.updatePVWoProject(log, pvVersion, projectId, projectName, resource, ri, mxs, remset, woSetRemote, pvre, pvrect))
                {
                    log.trace("PVWOActions.pvupdate() updatePVWoProject() failed");
                    ri.close();
                    return 1;
                }
            }

            // Any option except 1 deletes the project's activities before the append step.
            if(ri.getUpdateOption() != 1)
            {
                //Delete the project's activities
                api.deletePVActivity(log, projectId, ri, mxs);
            }

            if (ri.getUpdateOption() == 2)
            {
                // The project's status rows are removed and saved immediately, separately from the
                // saves at the end of the update.
                MboSetRemote setWOPVStatus = mxs.getMboSet("WOPVSTATUS");
                where = new StringBuffer();
                where.append("pvprojid='")
                .append(Conversion.parseSQLString(projectId))
                .append("' ");
                setWOPVStatus.setWhere(where.toString());
                setWOPVStatus.reset();
                setWOPVStatus.deleteAll();
                setWOPVStatus.save();
            }

            // Builds the ancestor cache for the selection plus the roots, then filters nested work
            // orders out. filterWOForGoupExport edits and returns its argument, so records and rbv
            // are the same Vector.
            if (appendResultSet)
            {
                //look at each workorder in the list and generate the mappings
                log.trace ("PVWOActions.pvupdate() appendResultSet = TRUE ");

                api.setAncestorCache(siteWOs, remset.getUserInfo(), ri.getPvUrl(), ri.getChildWhereClause());
                Vector records = filterWOForGoupExport(rbv, ri);

                for (int i = 0; i < records.size(); i++)
                {
                    mbo = (MboRemote)records.get(i);
                    String w = mbo.getString("WONUM");

                    String d = mbo.getString("DESCRIPTION");
                    if (d == null || d.equals(""))
                    {
                        d = PVProperties.defaultDescription;
                    }

                    // A work order is skipped when it, or any wonum getDescendant lists for it, is
                    // already a root. The roots appended to rbv reach this loop too and are always
                    // skipped, because their own wonum is in updateRoot.
                    boolean isErrorExit = false;
                    ArrayList ances = new ArrayList();
                    ances = getDescendant(w, mbo.getString("siteid"));
                    ances.add(w); //Add the workorder itself
                    for(int pk = 0; ances != null && pk < ances.size(); pk++)
                    {
                        if(updateRoot.containsKey(ances.get(pk)))
                        {
                            isErrorExit = true;
                            break;
                        }
                    }

                    if(!isErrorExit)
                    {
                        log.trace ("PVWOActions.pvoverwrite() appending root workorder: "+ w);
                        //generate Activity table entries with the specific wonum
                        if(!api.overwritePVWoProject(log, pvVersion, projectId, projectName, resource, ri, mxs, remset, mbo, pvre, pvrect))
                        {
                            ri.close();
                            return 1;
                        }
                    }
                    else
                    {
                        log.trace ("PVWOActions.pvupdate() This workorder: "+ w +" already exists in the project: " + projectId);
                    }

                }

            }

            //Change database and record
            Date dNow = new Date();
            ((PVSessionRemote)parentSessionSet.getMbo()).setValue("MX_UPDATED", dNow);

            log.write("PVWOActions.pvupdate() Save",1);
            // The project session row was stamped with the update time just above. Its save comes
            // first, then the new session rows and the resource cache; the project session set is
            // then refiltered to this user and the working sets are reset.
            parentSessionSet.save();
            remset.save();
            pvre.save();
            loginUser = new String(remset.getUserInfo().getLoginUserName());

            where = new StringBuffer();
            where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
            parentSessionSet.setWhere(where.toString());
            parentSessionSet.reset();
            pvre.reset();
            pvrect.reset();
            woSetRemote.reset();

            remset.reset();
            remset2.reset();

            remset.close();
            pvre.close();
            if(ri.woExceptionsExist())
                log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
            else
                log.info("TRANSACTION_OK", "");
        }catch (MXException e4)
        {
            log.error("GeneralError", "PVWOActions.pvupdate() Failed to save/close RemoteMboSet \n" + e4.toString());
            ri.close();
            return 1;
        }catch(RemoteException e3)
        {
            log.error("GeneralError", "PVWOActions.pvupdate() Failed to save/close RemoteMboSet \n" + e3.toString());
            ri.close();
            return 1;
        }
        finally
        {
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(false);
            // Switches the export flag off and empties the PVApi caches on every exit, including
            // the early returns inside the try.
            api.clearAncestorCache();
            api.clearWOCache();
            api.clearResourceCache();
        }
        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();
            ri.commit();
        }
        log.write("PVWOActions.pvupdate() End ",1);
        ri.close();
        return 1;
    }

    /**
     * Same confirmation and long operation flow as pvupdate, using the OverwriteProject message
     * and calling overwrite on a reply of 8.
     */
    public int pvoverwrite() throws RemoteException, MXException
    {

        int retVal = 1;
        int naval = sessionContext.getCurrentEvent().getMessageReturn();
        if(naval<0)
        {
            DataBean appB = (DataBean)app.getAppBean();
            MboRemote localMbo = (MboRemote)appB.getMbo();
            MboSetRemote pvRemset = localMbo.getMboSet("PVPROJECT");
            MboRemote localMbo2 = pvRemset.getMbo();
            String addby = localMbo2.getString("ADDBY");
            String grpname = localMbo2.getString("GROUPNAME");
            String msg[] = {addby,grpname,"overwrite"};
            if(validateUser() == false)
                throw new MXApplicationException("pvproject", "UserInvalid", msg);
            else
            {
                throw new MXApplicationException("pvproject", "OverwriteProject");
            }
        }
        else if( naval == 8)
        {
            if(sessionContext.runLongOp(this, "pvoverwrite"))
            {
                log.write("PVOverwrite: start the Long Opertion....", 1);
                retVal = overwrite();
            }

            if(sessionContext.haslongOpCompleted())
            {
                ((DataBean)app.getAppBean()).save();
                log.write("PVOverwrite: Save App Bean.", 1);

                // display any messages returned by the overwrite routine
                displayMessages(log);

                sessionContext.queueRefreshEvent();

                log.write("PVOverwrite: end the Long Opertion.", 1);
            }
            return retVal;
        }
        else if(naval == 16)
            return 1;
        else
            return 1;
    }

    /**
     * Rebuilds an existing Primavera project from scratch. It deletes the project's activities and
     * WBS in Primavera and its mapping rows locally, then regenerates each root work order with
     * overwritePVWoProject. When UPDATEAPPEND is set, it also adds selected work orders unrelated
     * to any root. Every return is 1; problems are reported through the log.
     */
    public int overwrite() throws RemoteException, MXException
    {
        log.write("PVWOActions.pvoverwrite() Start",1);

        //Get parent bean and result bean
        DataBean parentBean = app.getAppBean();
        ResultsBean rb = app.getResultsBean();

        //Mbo and MboSetRemote for PVSESSION
        CHPVProjectSetRemote parentProjectSet = null;
        PVSessionSetRemote parentSessionSet = null;
        PVSessionSetRemote remset = null;
        MXSession mxs = null;
        PVCacheSetRemote pvre = null;
        PVCacheSetRemote pvrect = null;
        WOSetRemote woSetRemote = null;
        PVSessionSetRemote mappingSet = null;
        PVSessionSetRemote remset2 = null;

        //project information
        String projectId = "";
        String updproj = "";
        String updwo = "";
        String loginuser = "";

        //Whether include other top-level workorder belongs to the project
        boolean appendResultSet = false;

        //Create Database Connection
        DBABuildRI ri = null;

        try
        {
            //Check from list table directly.
            if(rb == null || rb.isEmpty())
            {
                log.write("PVWOAppBean export() the List Table has no record",1);
                log.warning("MustSelectARecord", null);
                return 1;
            }

            //Create Mbo object
            parentProjectSet = (CHPVProjectSetRemote)parentBean.getMbo().getMboSet("PVPROJECT");
            parentSessionSet = (PVSessionSetRemote)parentProjectSet.getMbo().getMboSet("PVSESSION");
            parentSessionSet.setInitialised(true);
            parentSessionSet.moveFirst();

            //Create Mbo and MboSetRemote for PVSESSION Database
            mxs = parentBean.getMXSession();
            remset = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset.setInitialised(true);

            //Create MboSetRemote for PVCACHE Database
            pvre = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            pvrect = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");

            woSetRemote = (WOSetRemote)mxs.getMboSet("WORKORDER");
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(true);
            mappingSet = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            mappingSet.setInitialised(true);
            remset2 = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset2.setInitialised(true);
            // Starts empty through the 1=2 filter, so it collects only the session rows produced
            // for appended work orders.
            remset2.setWhere("1=2");
            remset2.reset();

            projectId = parentSessionSet.getString("PV_PROJ_ID");
            updproj = parentSessionSet.getString("PV_PROJ_SHORT_NAME");

            //Whether include other top-level workorder belongs to the project
            appendResultSet = parentProjectSet.getBoolean("UPDATEAPPEND");
            // Stamps the project's first session row with the current time; it is saved with the
            // other sets at the end.
            Date dNow = new Date();
            ((PVSessionRemote)parentSessionSet.getMbo()).setValue("MX_UPDATED", dNow);
        }catch(MXException e2)
        {
            log.error("PVWOActions.pvoverwrite() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", e2.toString());
            return 1;
        }


        //Database connection
        ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
        if(null == ri || !ri.isConnected())
            return 1;

        ri.setSiteid(parentSessionSet.getString("siteid"));

        //Project charter's for export
        ri.setCostOption(parentProjectSet.getInt("COSTMETHOD"));
	    ri.setLaborTrans(parentProjectSet.getBoolean("LABORDETAIL"));

        ri.setIsPvNewActIdAutomatic(parentProjectSet.getBoolean("PVNEWACTID"));
        ri.setIsPvWoToAct(parentProjectSet.getBoolean("PVWOTOACT"));
        ri.setIsPvImpNewAct(parentProjectSet.getBoolean("IMPORTACT"));
        ri.setExcludeHierarchy(parentProjectSet.getBoolean("EXCLHIERARCHY"));
        ri.setTransferPvLogicOnImport(parentProjectSet.getBoolean("IMPORTLOGIC"));
        ri.setChildWhereClause(parentProjectSet.getString("PVCHILDWHERE"));
        ri.setCalcFromAct(parentProjectSet.getBoolean("PVCALCFROMACT"));

        //Resource, include Calnedar, Role
        boolean bExportCalendar = PVProperties.bExportCalendar;
        PVResource resource = new PVResource(mxs, pvVersion, ri.excludeLaborResource(), bExportCalendar);
        StringBuffer where = new StringBuffer();
        where.append("pv_url='")
            .append(Conversion.parseSQLString(ri.getPvUrl()))
            .append("' and PV_TABLE in ('CALENDAR', 'ROLES', 'RSRC')");
        pvre.setWhere(where.toString());
        pvre.reset();

        //All cached entries for this Primavera URL
        where = new StringBuffer();
        where.append("pv_url='")
        .append(Conversion.parseSQLString(ri.getPvUrl()))
        .append("'");
        pvrect.setWhere(where.toString());
        pvrect.reset();

        try
        {
            pvre.reset();
            if(!api.exportCacheResources(log, pvVersion, resource, ri, mxs, pvre, pvrect))
            {
                ri.close();
                return 1;
            }

            // Filled with each root once it has been regenerated; the append step uses it to skip
            // anything related to a root.
            Hashtable updateRoot = new Hashtable();
            remset.reset();

            where = new StringBuffer();
            where.append("pv_proj_id = '")
                .append(Conversion.parseSQLString(projectId))
                .append("' AND mx_session_status = 'EXP_ROOT' ");
            // remset lists the project's EXP_ROOT session rows. It is read twice: once to build
            // the ancestor cache and once to drive the regeneration.
            remset.setWhere(where.toString());

            //Record Site ID for call public method
            Hashtable ancesSiteId = new Hashtable();

            Vector rbv = getListRecords(rb);
            if (null == rbv || rbv.isEmpty())
            {
                log.write("PVWOAppBean export() there is no record be selected",1);
                log.warning("MustSelectARecord", null);
                ri.close();
                return 1;
            }
            Hashtable siteWOs = getsiteWoHash(rbv);
            if(null == siteWOs) { ri.close(); return 1; }
            //Load ancestors of all root Work Orders of the project into the hashtable to avoid the query result too big.
            MboRemote mbox;
            // Groups the root wonums by site in the shape getsiteWoHash produces. For example,
            // rows (S1,100), (S1,200) and (S2,300) give {S1=[100,200], S2=[300]}, so the ancestor
            // cache covers the roots.
            for (int i = 0; (mbox = remset.getMbo(i)) != null; i++)
            {
                if(ancesSiteId.containsKey(mbox.getString("siteid")))
                    ((Vector)ancesSiteId.get(mbox.getString("siteid"))).add((mbox.getString("MX_WONUM")));
                else
                {
                    Vector t0 = new Vector();
                    t0.add((mbox.getString("MX_WONUM")));
                    ancesSiteId.put(mbox.getString("siteid"),t0);
                }
            }
            api.setAncestorCache(ancesSiteId, mappingSet.getUserInfo(), ri.getPvUrl(), ri.getChildWhereClause());

            Vector woListv = new Vector();
            MboRemote mbot;
            for (int i = 0; (mbox = remset.getMbo(i)) != null; i++)
            {
                String rootwo = mbox.getString("MX_WONUM");

                //Get the associated work order record
                woSetRemote.reset();
                where = new StringBuffer();
                where.append("wonum = '")
                    .append(Conversion.parseSQLString(rootwo))
                    .append("'");
                woSetRemote.setWhere(where.toString());
                // The root's work order record is collected here, and all roots are regenerated
                // together after the deletions.
                woSetRemote.moveFirst();
                mbot = woSetRemote.getMbo();

                //Delete activity and relation
                if(0 == i)
                {
                    // The deletions run only once, while the first root is handled. If the project
                    // has no EXP_ROOT rows, neither the deletions nor the regeneration happen.
                    ri.initTransactions();
                    // stopAtFirstError makes the two queued deletions stop at the first failure;
                    // activities are deleted before the WBS.
                    ri.stopAtFirstError(true);

                    //Delete the project's activities and WBS in Primavera
                    Transaction createTranscation = new Transaction("DELETE_ACTIVITIES", 5, 7);
                    createTranscation.buildMap(PvTransactionMap.objectMap_DeleteActivities, PvTransactionMap.attributeMap_DeleteActivities, null);
                    createTranscation.selectUsingPvId(projectId);
                    ri.put(createTranscation);
                    createTranscation = new Transaction("DELETE_WBS", 5, 7);

                    createTranscation.buildMap(PvTransactionMap.objectMap_DeleteWBS, PvTransactionMap.attributeMap_DeleteWBS, null);
                    createTranscation.selectUsingPvId(projectId);
                    ri.put(createTranscation);

                    //Exec Transactions
                    boolean success = ri.execTransactions();
                    // On failure, the first failing transaction is logged and the overwrite ends
                    // before any local mapping row is touched.
                    if(!success)
                    {
                        Transaction t = ri.getFirstTransactionWithException();
                        log.error("WOTree.exportTree(3)", t.toString());
                        ri.close();
                        return 1;
                    }
                    // The Primavera deletions are committed here, before the local mapping rows
                    // are removed. A failure in the mapping step below therefore leaves Primavera
                    // already cleared.
                    ri.commit();

                    try
                    {
                        //Delete Mapping in MXSESSION
                        mappingSet.reset();
                        where = new StringBuffer();
                        where.append("pv_proj_id = '")
                            .append(Conversion.parseSQLString(projectId))
                            .append("' AND mx_session_status IN ('EXP_TASK','EXP_SMS','EXP_FMS', 'EXP_WBS', 'EXP_ROOT' )");

                        // Matches every task, SMS, FMS, WBS and root mapping row of the project.
                        // Each is marked deleted, and the deletions are saved with mappingSet at
                        // the end.
                        mappingSet.setWhere(where.toString());
                        mappingSet.reset();
                        MboRemote sessionMbo;
                        for (int l1 = 0; (sessionMbo = mappingSet.getMbo(l1)) != null; l1++)
                        {
                            // updwo keeps the last wonum reached so the error messages below can
                            // name it.
                            updwo = sessionMbo.getString("MX_WONUM");
                            sessionMbo.delete();
                        }
                    }catch(MXException e4)
                    {
                        log.error(new StringBuffer().append("WOTree.overwritePVWoProject() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: ").append(updwo).append(" where pv_proj_id = '").append(projectId).append("'").toString(), e4.toString());
                        ri.close();
                        return 1;
                    }catch (RemoteException erre)
                    {
                        log.error(new StringBuffer().append("WOTree.exportTree() Failed to delete Mapping in PVSESSION Activity Object Id -> wonum: ").append(updwo).append(" where pv_proj_id = '").append(projectId).append("'").toString(), erre.toString());
                        ri.close();
                        return 1;
                    }
                }
                woListv.add(mbot);
            }

            // Each root is regenerated into mappingSet, whose old rows are all marked deleted, and
            // is then recorded in updateRoot.
            for(int k=0; k<woListv.size(); k++)
            {
                mbot = (MboRemote)woListv.get(k);
                //generate Activity table entries with the specific wonum
                if(!api.overwritePVWoProject(log, pvVersion, projectId, updproj, resource, ri, mxs, mappingSet, mbot, pvre, pvrect))
                {
                    ri.close();
                    return 1;
                }
                updateRoot.put(mbot.getString("wonum"),mbot);
            }

            if (appendResultSet)
            {
                //look at each workorder in the list and generate the mappings
                log.trace ("PVWOActions.pvoverwrite() appendResultSet = TRUE ");

                // records2 is the selection Vector itself, not a copy, so adding the roots and
                // filtering also change rbv.
                Vector records2 = rbv;

                // Replaces the roots' ancestor cache with one built from the selection, so
                // getDescendant answers for the selected work orders.
                api.setAncestorCache(siteWOs, mappingSet.getUserInfo(), ri.getPvUrl(), ri.getChildWhereClause());

                records2.addAll(updateRoot.values());
                Vector records = filterWOForGoupExport(records2, ri);

                for (int i = 0; i < records.size(); i++)
                {

                    MboRemote mbo = (MboRemote)records.get(i);
                    String w = mbo.getString("WONUM");

                    String d = mbo.getString("DESCRIPTION");
                    if (d == null || d.equals(""))
                    {
                        d = PVProperties.defaultDescription;
                    }
                    log.trace ("PVWOActions.pvoverwrite() Current ResultSet workorder: "+ w);

                    boolean isErrorExit = false;
                    ArrayList ances = new ArrayList();
                    ances = getDescendant(w, mbo.getString("siteid"));
                    ances.add(w);
                    // Same rule as in update: the roots added to the list are skipped because
                    // their own wonum is in updateRoot, and so is any work order related to a
                    // root.
                    for(int pk = 0; ances != null && pk < ances.size(); pk++)
                    {
                        if(updateRoot.containsKey(ances.get(pk)))
                        {
                            isErrorExit = true;
                            break;
                        }
                    }

                    if(!isErrorExit)
                    {
                        // Appended work orders are written into remset2, kept apart from the
                        // roots' rows in mappingSet; both sets are saved below.
                        log.trace ("PVWOActions.pvoverwrite() appending root workorder: "+ w);
                        //generate Activity table entries with the specific wonum
                        if(!api.overwritePVWoProject(log, pvVersion, projectId, updproj, resource, ri, mxs, remset2, mbo, pvre, pvrect))
                        {
                            ri.close();
                            return 1;
                        }
                    }

                }
            }
            log.write("PVWOActions.pvoverwrite() Save",1);

            // The sets are saved before being refiltered and reset, so the refreshed tab reads the
            // committed rows.
            parentSessionSet.save();
            mappingSet.save();
            remset2.save();
            pvre.save();

            //Recover the project and workorder infromation to the user
            loginuser = new String(mappingSet.getUserInfo().getLoginUserName());

            where = new StringBuffer();
            where.append("mx_username = '")
            .append(Conversion.parseSQLString(loginuser))
            .append("'");
            parentSessionSet.setWhere(where.toString());
            parentSessionSet.reset();
            remset.reset();
            pvre.reset();
            pvrect.reset();
            woSetRemote.reset();
            mappingSet.reset();
            remset2.reset();

            mappingSet.close();
            remset2.close();
            pvre.close();
            if(ri.woExceptionsExist())
                log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
            else
                log.info("TRANSACTION_OK", "");
        }catch (MXException e4)
        {
            log.error("PVWOActions.pvoverwrite() Failed to save/close RemoteMboSet", e4.toString());
            ri.close();
            return 1;
        }catch(RemoteException e3)
        {
            log.error("PVWOActions.pvoverwrite() Failed to save/close RemoteMboSet", e3.toString());
            ri.close();
            return 1;
        }
        finally
        {
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(false);
            api.clearAncestorCache();
            api.clearWOCache();
            api.clearResourceCache();
        }

        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();
            ri.commit();
        }

        log.write("PVWOActions.pvoverwrite() End ",1);
        ri.close();
        return 1;
    }

    /**
     * Same confirmation and long operation flow as pvupdate, using the ImportProject message and
     * calling pv_import on a reply of 8.
     */
    public int pvimport() throws RemoteException, MXException
    {
        int retVal = 1; //return value

        int naval = sessionContext.getCurrentEvent().getMessageReturn();
        if(naval<0)
        {
            DataBean appB = (DataBean)app.getAppBean();
            MboRemote localMbo = (MboRemote)appB.getMbo();
            MboSetRemote pvRemset = localMbo.getMboSet("PVPROJECT");
            MboRemote localMbo2 = pvRemset.getMbo();
            String addby = localMbo2.getString("ADDBY");
            String grpname = localMbo2.getString("GROUPNAME");
            String msg[] = {addby,grpname,"import"};
            if(validateUser() == false)
                throw new MXApplicationException("pvproject", "UserInvalid", msg);
            else
            {
                throw new MXApplicationException("pvproject", "ImportProject");
            }
        }
        else if(naval == 8)
        {
            if(sessionContext.runLongOp(this, "pvimport"))
            {
                log.write("PVImport: start the Long Opertion....", 1);
                retVal = pv_import();
            }

            if(sessionContext.haslongOpCompleted())
            {
                ((DataBean)app.getAppBean()).save();
                log.write("PVImport: Save App Bean.", 1);
                displayMessages(log);

                sessionContext.queueRefreshEvent();

                log.write("PVImport: end the Long Opertion.", 1);
            }
            return retVal;
        }
        else if(naval == 16)
            return 1;
        else
            return 1;
    }

    /**
     * Pulls the Primavera project back into the application. populateWoWbs builds WBS session
     * rows, populateWoTasks fills the SHOWTASKS relation of the current work order, and, when
     * IMPORTLOGIC is set, populateLogicApp loads relationships into PVLOGIC. It then saves,
     * refreshes the project sets for the user, commits, runs PvSql.commitSDK and refresh, and
     * closes the connection. Every return is 1.
     */
    public int pv_import() throws RemoteException, MXException
    {
        //Get MBO
        log.write("PVWOActions.pvimport() Start",1);
        DataBean parentBean = app.getAppBean();

        //Get MboSetRemote
        CHPVProjectSetRemote parentProjectSet = null;
        PVSessionSetRemote parentSessionSet = null;

        PVSessionSetRemote remset = null;
        PVLogicSetRemote remsetL = null;
        MboSetRemote remset2 = null;
        MXSession mxs = null;

        //wonum and pvprojid
        String woNumToRef = "";
        String projectId = "";

        //Create Database Connection
        DBABuildRI ri = null;

        try
        {
            //Get parent bean
            mxs = parentBean.getMXSession();
            parentProjectSet = (CHPVProjectSetRemote)parentBean.getMbo().getMboSet("PVPROJECT");
            parentSessionSet = (PVSessionSetRemote)parentProjectSet.getMbo().getMboSet("PVSESSION");
            parentSessionSet.setInitialised(true);
            parentSessionSet.moveFirst();

            //WORKORDER Recoder and Relation in PVLINK
            remset = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset.setInitialised(true);
            remsetL = (PVLogicSetRemote)mxs.getMboSet("PVLOGIC");

            //Which record display in some subtable.
            MboRemote mbo2 = parentBean.getMbo();
            remset2 = mbo2.getMboSet("SHOWTASKS");

            //wo number
            woNumToRef = mbo2.getString("WONUM");
            // The app record's wonum, read just above, is the reference work order handed to
            // populateWoTasks.
            projectId = parentSessionSet.getString("PV_PROJ_ID");
        }catch(MXException e2)
        {
            log.error("PVWOActions.pvimport() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", e2.toString());
            return 1;
        }

        //Database connection
        ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
        if(null == ri || !ri.isConnected())
            return 1;

        // On import, the automatic activity id option comes from IMPORTWONUM instead of
        // PVNEWACTID.
        ri.setIsPvNewActIdAutomatic(parentProjectSet.getBoolean("IMPORTWONUM"));
        ri.setIsPvWoToAct(parentProjectSet.getBoolean("PVWOTOACT"));
        ri.setIsPvImpNewAct(parentProjectSet.getBoolean("IMPORTACT"));
        ri.setExcludeHierarchy(parentProjectSet.getBoolean("EXCLHIERARCHY"));
        ri.setTransferPvLogicOnImport(parentProjectSet.getBoolean("IMPORTLOGIC"));
        ri.setChildWhereClause(parentProjectSet.getString("PVCHILDWHERE"));
        // Only import sets whether the scheduled start is taken from Primavera.
        ri.setImportScheduledstart(parentProjectSet.getBoolean("IMPORTSCHEDSTART"));
        ri.setCalcFromAct(parentProjectSet.getBoolean("PVCALCFROMACT"));

        //Project charter's for export
        ri.setCostOption(parentProjectSet.getInt("COSTMETHOD"));
	    ri.setLaborTrans(parentProjectSet.getBoolean("LABORDETAIL"));

        try
        {
            if(!api.populateWoWbs(log, pvVersion, ri, mxs, remset, projectId, "WO"))
            {
                ri.close();
                return 1;
            }

            if(!api.populateWoTasks(log, pvVersion, ri, mxs, projectId, "WO", remset2, woNumToRef))
            {
                ri.close();
                return 1;
            }

            // Relationships are imported only when the IMPORTLOGIC option copied onto the
            // connection above is on.
            if(ri.transferPvLogicOnImport())
            {
                if(!api.populateLogicApp(log, ri, mxs, remsetL, remset, projectId, "WO"))
                {
                    ri.close();
                    return 1;
                }
            }

            // The project set is saved and closed, and the app bean's set is reset so the list
            // reloads the imported data.
            parentProjectSet.save();
            parentProjectSet.close();
            remsetL.save();

            remset.close();

            remsetL.close();
            parentBean.getMboSet().reset();

            //Refresh the project sub maintab
            String loginUser= new String(remset.getUserInfo().getLoginUserName());

            StringBuffer where = new StringBuffer();
            where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
            parentSessionSet.setWhere(where.toString());
            parentSessionSet.reset();
            remset.reset();

            remsetL.reset();

            if(ri.woExceptionsExist())
                log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
            else
                log.info("TRANSACTION_OK", "");
        }catch (MXException e4)
        {
            log.error("GeneralError", "PVWOActions.import() Failed to save/close RemoteMboSet \n" + e4.toString());
            ri.close();
            return 1;
        }catch(RemoteException e3)
        {
            log.error("GeneralError", "PVWOActions.import() Failed to save/close RemoteMboSet \n" + e3.toString());
            ri.close();
            return 1;
        }

        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();
            ri.commit();
        }

        //Clear PV Cache.
        PvSql.commitSDK(log,ri);
        // As in eps and pvdelete, the SDK commit and refresh run after the transaction commit and
        // before the connection closes.
        PvSql.refresh(log,ri);

        ri.close();
        log.write("PVWOActions.import() End ",1);
        return 1;
    }

    /**
     * Deletes a project. The first pass throws the confirmation or UserInvalid message, as in
     * pvupdate. On a reply of 8, the long operation marks the project's PVSESSION and WOPVSTATUS
     * rows and its PVPROJECT record as deleted. It then deletes the project in Primavera with one
     * DELETE_PROJECT transaction and saves only after that succeeds. Returns -1 on failure and 1
     * otherwise, including for any reply other than 8.
     */
    public int pvdelete() throws RemoteException, MXException
    {
        int retVal = 1; //return value

        int naval = sessionContext.getCurrentEvent().getMessageReturn();
        if(naval<0)
        {
            DataBean appB = (DataBean)app.getAppBean();
            MboRemote localMbo = (MboRemote)appB.getMbo();
            MboSetRemote pvRemset = localMbo.getMboSet("PVPROJECT");
            MboRemote localMbo2 = pvRemset.getMbo();
            String addby = localMbo2.getString("ADDBY");
            String grpname = localMbo2.getString("GROUPNAME");
            String msg[] = {addby,grpname,"delete"};
            if(validateUser() == false)
                throw new MXApplicationException("pvproject", "UserInvalid", msg);
            else
            {
                throw new MXApplicationException("pvproject", "DeleteProject");
            }
        }
        else if(naval == 8)
        {
            if(sessionContext.runLongOp(this, "pvdelete"))
            {
                log.write("PVDelete: start the Long Opertion....", 1);
                log.write("PVWOActions.pvdelete() Start",1);
                DataBean parentBean = app.getAppBean();

                //Get MboSetRemote
                CHPVProjectSetRemote parentProjectSet = null;
                PVSessionSetRemote parentSessionSet = null;

                PVSessionSetRemote remset = null;
                WOSetRemote woSetRemote = null;
                MXSession mxs = null;

                //Project ID
                String projectId = "";

                //Create Database Connection
                DBABuildRI ri = null;
                WOPVSTATUSSetRemote remsetwopvstatus = null;
                try
                {
                    mxs = parentBean.getMXSession();
                    //Get parent bean
                    parentProjectSet = (CHPVProjectSetRemote)parentBean.getMbo().getMboSet("PVPROJECT");
                    parentSessionSet = (PVSessionSetRemote)parentProjectSet.getMbo().getMboSet("PVSESSION");
                    parentSessionSet.setInitialised(true);
                    parentSessionSet.moveFirst();

                    // Opened empty through the 1=2 filter; it is saved and closed after the
                    // Primavera delete.
                    woSetRemote = (WOSetRemote)mxs.getMboSet("WORKORDER");
                    ((PSSPVWOSetRemote)woSetRemote).setExportFlag(true);

                    //WORKORDER Recoder and Relation in PVLINK
                    remset = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
                    remset.setInitialised(true);

                    woSetRemote.setWhere("1=2");
                    woSetRemote.reset();

                    projectId = parentSessionSet.getString("PV_PROJ_ID");
                    StringBuffer where = new StringBuffer();
                    where.append("PV_PROJ_ID='").append(Conversion.parseSQLString(projectId)).append("'");

                    // Both the project's own session set and a fresh PVSESSION set are filtered to
                    // the project id and emptied. Neither is saved until Primavera confirms the
                    // delete.
                    parentSessionSet.setWhere(where.toString());
                    parentSessionSet.reset();
                    parentSessionSet.deleteAll();

                    where = new StringBuffer();
                    where.append("PV_PROJ_ID='").append(Conversion.parseSQLString(projectId)).append("'");

                    remset.setWhere(where.toString());
                    remset.reset();
                    remset.deleteAll();

                    // The project's work order status rows are marked deleted as well; they are
                    // saved last.
                    remsetwopvstatus = (WOPVSTATUSSetRemote)mxs.getMboSet("WOPVSTATUS");
                    where = new StringBuffer();
                    where.append("PVPROJID='").append(Conversion.parseSQLString(projectId)).append("'");
                    remsetwopvstatus.setWhere(where.toString());
                    remsetwopvstatus.reset();
                    remsetwopvstatus.deleteAll();
                }catch(MXException e2)
                {
                    log.error("PVWOActions.pvdelete() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", e2.toString());
                    log.write(e2.toString(),1);
                    displayMessages(log);
                    return -1;

                }

                //Database connection
                ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
                if(null == ri || !ri.isConnected())
                {
                    displayMessages(log);
                    return -1;
                }

                ri.setIsPvNewActIdAutomatic(parentProjectSet.getBoolean("PVNEWACTID"));
                ri.setIsPvWoToAct(parentProjectSet.getBoolean("PVWOTOACT"));
                ri.setIsPvImpNewAct(parentProjectSet.getBoolean("IMPORTACT"));
                ri.setExcludeHierarchy(parentProjectSet.getBoolean("EXCLHIERARCHY"));
                ri.setTransferPvLogicOnImport(parentProjectSet.getBoolean("PSSPVIMPORTLOGIC"));
                ri.setChildWhereClause(parentProjectSet.getString("PVCHILDWHERE"));
                ri.setCalcFromAct(parentProjectSet.getBoolean("PVCALCFROMACT"));
                ri.setCostOption(parentProjectSet.getInt("COSTMETHOD"));
	            ri.setLaborTrans(parentProjectSet.getBoolean("LABORDETAIL"));

                // PVPROJECTID is read from the current record before the filter and reset replace
                // it, and that record is then marked deleted.
                StringBuffer where = new StringBuffer();
                where.append("PVPROJECTID=")
                    .append(parentProjectSet.getInt("PVPROJECTID"));
                parentProjectSet.setWhere(where.toString());
                parentProjectSet.reset();
                parentProjectSet.deleteAll();

                // delete the specified project in Primavera
                try
                {
                    // One transaction deletes the whole project in Primavera; stopAtFirstError
                    // halts at the first failure.
                    ri.initTransactions();
                    ri.stopAtFirstError(true);
                    log.trace("PVWOActions.pvdelete(0) Deleting Project: " +projectId);

                    Transaction createTranscation = new Transaction("DELETE_PROJECT", 5, 7);

                    createTranscation.buildMap(PvTransactionMap.objectMap_DeleteProject, PvTransactionMap.attributeMap_DeleteProject, null);
                    createTranscation.selectUsingPvId(projectId);
                    ri.put(createTranscation);

                    //Exec
                    boolean success = ri.execTransactions();
                    // On failure, the local deletions were never saved, so closing the connection
                    // and returning -1 leaves the local data as it was.
                    if(!success)
                    {
                        Transaction t = ri.getFirstTransactionWithException();
                        log.error("PVWOActions.pvdelete(1)", t.toString());
                        ri.close();
                        displayMessages(log);
                        return -1;
                    }

                    log.trace("PVWOActions.pvdelete(2) Deleted Project : " +projectId);

                    //Commit
                    parentSessionSet.save();
                    // Saves run only after the Primavera delete succeeded: the app bean, the work
                    // order set, the session rows and finally the status rows.
                    parentBean.save();
                    woSetRemote.save();
                    woSetRemote.close();

                    remset.save();
                    woSetRemote.reset();
                    remset.reset();
                    remsetwopvstatus.save();

                    if(ri.woExceptionsExist())
                        log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
                    else
                        log.info("TRANSACTION_OK", "");
                }catch(MXException e)
                {
                    log.error("GeneralError", "PVWOActions.pvdelete() Failed to save/close RemoteMboSet \n" + e.toString());
                    ri.close();
                    displayMessages(log);
                    return -1;
                }catch(RemoteException re)
                {
                    log.error("GeneralError", "PVWOActions.pvdelete() Failed to save/close RemoteMboSet \n" + re.toString());
                    ri.close();
                    displayMessages(log);
                    return -1;
                }
                if((ri != null) && ri.isOpen())
                {
                    //Close database
                    ri.closeTransactions();

                    //Commit database
                    ri.commit();
                }

                //Clear PV cache
                PvSql.commitSDK(log,ri);

                //Refresh
                PvSql.refresh(log,ri);

                ri.close();
                log.write("PVWOActions.pvdelete() End ",1);

            }

            // On completion, the app bean is saved, the queued messages are shown and a refresh is
            // queued, as in the other long operations.
            if(sessionContext.haslongOpCompleted())
            {
                ((DataBean)app.getAppBean()).save();
                log.write("PVUpdate: Save App Bean.", 1);
                displayMessages(log);
                sessionContext.queueRefreshEvent();
                log.write("PVUpdate: end the Long Opertion.", 1);
            }

            return retVal;
        }
        else
        {
            return retVal;
        }
    }



    //Shows the first error, warning and info message and clears the log lists
    public void displayMessages(PVLog xlog)
    {
		//Show platform msg box
        Vector err = xlog.errors;
        Vector warn = xlog.warnings;
        Vector message = xlog.info;
        PVMessage msg = null;

        //Display Error
        Enumeration em = err.elements();
        // Boxes appear in the order error, warning, info, and each box shows only the first entry
        // of its list.
        if(em.hasMoreElements())
        {
            msg = (PVMessage)em.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", msg.key, msg.message);
        }

        //Display Warning
        em = warn.elements();
        if(em.hasMoreElements())
        {
            msg = (PVMessage)em.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", msg.key, msg.message);
        }

        //Display infomation
        em = message.elements();
        if(em.hasMoreElements())
        {
            msg = (PVMessage)em.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", msg.key, msg.message);
        }

        // Clearing all three lists discards every entry that was not shown. For example, with two
        // errors and one info message, the first error and the info message are displayed and the
        // second error is lost.
        err.removeAllElements();
        warn.removeAllElements();
        message.removeAllElements();
    }

    //Get from the list, directly
    public Vector getListRecords(ResultsBean rb2)
    {
        // Always returns a Vector, never null. On an exception it returns whatever was collected
        // so far, and callers treat an empty result as no selection.
        Vector records = new Vector();
        try
        {
            if(rb2 != null && !rb2.isEmpty())
            {
                // With a sub-select, the results bean's own selection is returned directly.
                if(rb2.useSubSelect())
                {
                    records = rb2.getSelection();
                }
                else
                {
                    // Otherwise, the list's complete where clause is run against a new workorder
                    // set, so every row matching the list's query is returned. The set is closed
                    // once its rows have been copied.
                    String where = rb2.getCompleteWhere();
                    MboSetRemote wsvset = (MboSetRemote)rb2.getMXSession().getMboSet("workorder");
                    wsvset.setFlag(39L, true);
                    ((PSSPVWOSetRemote)wsvset).setExportFlag(true);
                    wsvset.setWhere(where);
                    MboRemote mbox = null;
                    for (int i = 0; (mbox = wsvset.getMbo(i)) != null; i++)
                    {
                        records.addElement(mbox);
                    }

                    wsvset.close();
                }
            }
        }catch(MXException e){
            // Both failure kinds are logged under GeneralError and fall through to return the
            // partial or empty Vector.
            log.error("GeneralError", "PVWOAppBean.export() Failed to get PM Mbo \n" + e.toString());
        }catch (RemoteException re){
            log.error("GeneralError", "PVWOAppBean.export() Failed to get PM Mbo \n" + re.toString());
        }
        return records;
    }
    /**
     * Groups wonums by siteid and rejects mixed sites. For 1001 and 1002 at S1 it returns
     * {S1=[1001,1002]}; adding a work order at S2 logs cannotexportmultisite and returns null. A
     * repeated wonum is added twice, and an empty Vector yields an empty table. On an MXException
     * or RemoteException, it logs and returns the table built so far.
     */
    public Hashtable getsiteWoHash(Vector records)
    {
        Hashtable siteWOs = new Hashtable();

        String siteid = "";
       try
       {
            for (int i = 0; i < records.size(); i++)
            {
                MboRemote mbo = (MboRemote)records.elementAt(i);
                if(siteid.equals(""))
                    siteid = mbo.getString("siteid");
                else if(!siteid.equals(mbo.getString("siteid")))
                {
                    log.error("cannotexportmultisite", "");
                    return null;
                }
                if(siteWOs.containsKey(mbo.getString("siteid")))
                    ((Vector)siteWOs.get(mbo.getString("siteid"))).add(mbo.getString("wonum"));
                else
                {
                    Vector t0 = new Vector();
                    t0.add(mbo.getString("wonum"));
                    siteWOs.put(mbo.getString("siteid"),t0);
                }
            }//end for
        }catch(MXException e2)
        {
            log.error("PVWOAppBean.export() Failed to get PM Mbo", e2.toString());
        }catch (RemoteException re)
        {
            log.error("PVWOAppBean.export() Failed to get PM Mbo", re.toString());
        }
        return siteWOs;
    }

    /**
     * Reassigns a project to a new owner from the change-owner dialog. It sets mx_username on the
     * chosen session row and on every session row of the same project, and sets addby on the
     * PVPROJECT record matching the project name and old owner. It then closes the dialog and
     * refreshes the project tab for the logged-in user. Returns -1 with an error message when the
     * session id is 0 or the new owner is empty, otherwise 1.
     */
    public int changeowner() throws MXException,RemoteException{
        DataBean parentBean = app.getAppBean();
        PVSessionSetRemote pvRemSet = null;

        MboSetRemote changeOwnerMboSet = (MboSetRemote)parentBean.getMbo().getMboSet("PSSPVCHANOWNER");
        int nSessionID = changeOwnerMboSet.getInt("PVSESSIONID_V");
        String oldName = changeOwnerMboSet.getString("MX_USERNAME");
        String projectName = changeOwnerMboSet.getString("PVPROJECTNAME");
        String newOwner = changeOwnerMboSet.getString("pvprojectowner");
        // Both a non-zero session id and a non-empty new owner must be present before anything is
        // changed.
        if(nSessionID!=0 && !newOwner.equals(""))
        {
            MXServerRemote mxRemote = MXServer.getMXServer();

            // A separate pvsession set from MXServer, independent of the app's own sets, so its
            // changes are saved directly rather than through the app bean.
            pvRemSet = (PVSessionSetRemote)mxRemote.getMboSet("pvsession",changeOwnerMboSet.getUserInfo());
            pvRemSet.setInitialised(true);
            // When this set is empty, nothing is changed and no message is shown, yet the method
            // still returns 1.
            if(!pvRemSet.isEmpty())
            {
                StringBuffer where = new StringBuffer();
                where.append("pvsessionid=")
                    .append(nSessionID);
                pvRemSet.setWhere(where.toString());
                pvRemSet.reset();
                MboRemote mboRemote = pvRemSet.getMbo(0);
                String projectId = mboRemote.getString("pv_proj_id");
                // The chosen row is saved first, and its project id then selects every row of that
                // project so each gets the new owner.
                mboRemote.setValue("mx_username",newOwner);
                pvRemSet.save();

                where = new StringBuffer();
                where.append("pv_proj_id='")
                    .append(Conversion.parseSQLString(projectId))
                .append("'");
                pvRemSet.setWhere(where.toString());
                pvRemSet.reset();
                for(int i=0;i < pvRemSet.count();i++)
                {
                    MboRemote record = pvRemSet.getMbo(i);
                    record.setValue("mx_username",newOwner);
                }
                pvRemSet.save();

                MboSetRemote remSet = (MboSetRemote)mxRemote.getMboSet("pvproject",changeOwnerMboSet.getUserInfo());
                where = new StringBuffer();
                where.append("name='")
                .append(Conversion.parseSQLString(projectName))
                .append("' and addby='")
                .append(Conversion.parseSQLString(oldName))
                .append("'");
                remSet.setWhere(where.toString());
                // Only the first PVPROJECT record matching both the project name and the old owner
                // is updated.
                if(remSet.count() >0)
                {
                    ((Mbo)remSet.getMbo(0)).setValue("addby", newOwner);
                    remSet.save();
                }
                remSet.close();
                pvRemSet.close();

                pvRemSet = (PVSessionSetRemote)(parentBean.getMbo()).getMboSet("WO_PROJ");

                // The dialog is closed before WO_PROJ is refiltered to the login user and the app
                // bean is saved.
                Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null,sessionContext));
                where = new StringBuffer();
                PVSessionSetRemote remset2;
                remset2 = (PVSessionSetRemote)parentBean.getMbo().getMboSet("WO_PROJ");
                String loginUser= new String(remset2.getUserInfo().getLoginUserName());
                where.append("mx_username = '")
                    .append(Conversion.parseSQLString(loginUser))
                    .append("'");
                remset2.setWhere(where.toString());
                remset2.reset();
                parentBean.save();
                sessionContext.queueRefreshEvent();

                log.info("PVWOAppBean.changeowner(2)","");
                log.write("PVWOAppBean.changeowner() OK.", 1);
                displayMessages(log);
            }
            return 1;
        }
        else
        {
            log.error("PVWOAppBean.changeowner(1)","");
            log.write("PVWOAppBean.changeowner() Error : The project or New Owner should not be null", 1);
            displayMessages(log);
            return -1;
        }
    }

    /**
     * Closes the dialog without making changes, then refilters WO_PROJ to the login user, saves
     * the app bean and queues a refresh, just as changeowner does after a change.
     */
    public int cancelchangeowner() throws MXException,RemoteException{
        DataBean parentBean = app.getAppBean();

        Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null,sessionContext));

        PVSessionSetRemote remset2;
        remset2 = (PVSessionSetRemote)parentBean.getMbo().getMboSet("WO_PROJ");
        StringBuffer where2 = new StringBuffer();
        String loginUser= new String(remset2.getUserInfo().getLoginUserName());
        where2.append("mx_username = '")
            .append(Conversion.parseSQLString(loginUser))
            .append("'");
        remset2.setWhere(where2.toString());
        remset2.reset();
        parentBean.save();
        sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Removes from records, in place, each work order that appears among the wonums getDescendant
     * lists for any record, and returns the same Vector. records2 collects those wonums: a list
     * already contained is skipped, a list containing everything so far replaces it, and any other
     * list is appended. For example, with A and B selected and getDescendant(A) = [B, C], records2
     * becomes [B, C], so B is removed and A is kept. With EXCLHIERARCHY on, only such work orders
     * marked istask are removed. If the ancestor cache is empty, every list is empty and nothing
     * is removed.
     */
    public Vector filterWOForGoupExport(Vector records, DBABuildRI ri)
    throws MXException,RemoteException
    {
        MboRemote childB = null;
        ArrayList records2 = new ArrayList();

        boolean excludeHierarchy = ri.excludeHierarchy();
        for(int i=0; i < records.size(); i++)
        {
            childB = (MboRemote)records.get(i);
            ArrayList t1 = getDescendant(childB.getString("WONUM"), childB.getString("siteid"));
            if(records2.containsAll(t1))
                continue;
            if(t1.containsAll(records2))
            {
                records2=t1;
                continue;
            }
            records2.addAll(t1);
        }
        for(int i=0; i < records.size(); i++)
        {
            childB = (MboRemote)records.get(i);
            if(records2.contains(childB.getString("WONUM")))
            {
                if(excludeHierarchy)
                {
                    if(childB.getBoolean("istask"))
                    {
                        // i is decremented after each removal so the element that shifts into this
                        // index is checked next.
                        records.remove(i);
                        i--;
                    }
                }
                else
                {
                    records.remove(i);
                    i--;
                }
            }
        }
        return records;
    }

    /**
     * Reads the WoAncestor entries the PVApi cache holds under the key wonum&siteid, for example
     * "1001&S1", and returns their wonums in a new list, stopping at the first null entry. Only
     * the first occurrence of updwd itself is removed from the result. A null wonum, an absent
     * cache or an uncached key gives an empty list.
     */
    public ArrayList getDescendant(String updwd, String siteid) throws MXException,RemoteException
    {
        ArrayList temp = new ArrayList();
        if(updwd == null)
            return temp;
        Vector updwripwds = null;
        WoAncestor updwripwd = null;

        //Ancestor records cached per "wonum&siteid"
        Hashtable woansectorcache23 = api.getWoansectorListCache();
        if(woansectorcache23!=null)
        {
            updwripwds = (Vector)woansectorcache23.get(updwd + "&" + siteid);
        }
        for(int i=0; updwripwds != null && i< updwripwds.size(); i++)
        {
            if((updwripwd = (WoAncestor)updwripwds.get(i)) == null)
                break;
            temp.add(updwripwd.getString("wonum"));
        }
        if(temp.size()>0)
            temp.remove(updwd);
        return temp;
    }

    /**
     * Same confirmation flow as pvupdate, using the AppendToProject message. A reply of 8 hands
     * over to pvappendcont, which runs append as a long operation; any other non-negative reply
     * returns 1.
     */
    public int pvappend() throws RemoteException, MXException
    {

        int naval = sessionContext.getCurrentEvent().getMessageReturn();

        if(naval<0)
        {
            DataBean appB = (DataBean)app.getAppBean();
            MboRemote localMbo = (MboRemote)appB.getMbo();
            MboSetRemote pvRemset = localMbo.getMboSet("PVPROJECT");
            MboRemote localMbo2 = pvRemset.getMbo();
            String addby = localMbo2.getString("ADDBY");
            String grpname = localMbo2.getString("GROUPNAME");
            String msg[] = {addby,grpname,"append"};
            if(validateUser() == false)
                throw new MXApplicationException("pvproject", "UserInvalid", msg);
            else
                throw new MXApplicationException("pvproject", "AppendToProject");
        }
        if(naval >= 0)
        {
            if(naval !=8 )
                return 1;
            else
            {
                return  pvappendcont();
            }

        }
        return 1;
    }

    /**
     * Adds selected work orders to an existing project. It finds the selected work orders that
     * have the project's nominated root as ancestor and are not yet mapped, then passes them and
     * their own descendants to the connection with setWoList. It updates every EXP_ROOT root with
     * updatePVWoProjectOnlyForAppend and regenerates selected work orders unrelated to a root with
     * overwritePVWoProject. Finally it clears the 'A' status rows of the appended work orders.
     * Every return is 1.
     */
    private int append() throws RemoteException, MXException
    {

        log.write("PVWOActions.pvupdate() Start",1);

        //Get parent Bean
        DataBean parentBean = app.getAppBean();
        ResultsBean rb = app.getResultsBean();

        //Mbo and MboSetRemote
        MXSession mxs = null;
        PVCacheSetRemote pvre = null;
        PVCacheSetRemote pvrect = null;
        PVSessionSetRemote remset = null;
        PVSessionSetRemote remset2 = null;
        WOSetRemote woSetRemote = null;
        CHPVProjectSetRemote parentProjRemset = null;
        PVSessionSetRemote parentSessionSet = null;

        String loginUser = "";
        //Projcet ID
        String projectId = null;
        String projectName = null;
        String updwd = null;

        String siteid = "";

        //transaction bean for database
        DBABuildRI ri = null;

        Hashtable siteWOs = new Hashtable();

        try
        {
            //Check from list table directly.
            if(rb == null || rb.isEmpty())
            {
                log.write("PVWOAppBean export() the List Table has no record",1);
                log.warning("MustSelectARecord", null);
                return 1;
            }
            // The results bean's own work order set also gets the export flag; the finally block
            // switches it off again.
            PSSPVWOSetRemote tempwo = (PSSPVWOSetRemote)rb.getMboSet();
            tempwo.setExportFlag(true);
            //Set Table of MXSESSION object
            mxs = parentBean.getMXSession();
            pvre = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            pvrect = (PVCacheSetRemote)mxs.getMboSet("PVCACHE");
            woSetRemote = (WOSetRemote)mxs.getMboSet("WORKORDER");
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(true);
            remset = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset.setInitialised(true);

            remset2 = (PVSessionSetRemote)mxs.getMboSet("PVSESSION");
            remset2.setInitialised(true);

            parentProjRemset = (CHPVProjectSetRemote)parentBean.getMbo().getMboSet("PVPROJECT");
            parentSessionSet = (PVSessionSetRemote)parentProjRemset.getMbo().getMboSet("PVSESSION");
            parentSessionSet.setInitialised(true);
            parentSessionSet.moveFirst();

            projectId = parentSessionSet.getString("PV_PROJ_ID");
            updwd = parentSessionSet.getString("MX_WONUM");
            projectName = parentSessionSet.getString("PV_PROJ_SHORT_NAME");

            siteid = parentSessionSet.getString("siteid");

            log.trace("PVWOActions.pvupdate() Nominated ProjectId: " + projectId + " Root wonum=" + updwd);
        }catch(MXException e2)
        {
            log.error("PVWOActions.pvupdate() Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", e2.toString());
            return 1;
        }

        //Create Database Connection
        ri = PVConnection.setConnectionDetails(log, mxs, pvVersion);
        if(null == ri || !ri.isConnected())
            return 1;

        ri.setSiteid(siteid);
        ri.setIsPvNewActIdAutomatic(parentProjRemset.getBoolean("PVNEWACTID"));
        ri.setIsPvWoToAct(parentProjRemset.getBoolean("PVWOTOACT"));
        ri.setIsPvImpNewAct(parentProjRemset.getBoolean("IMPORTACT"));
        ri.setExcludeHierarchy(parentProjRemset.getBoolean("EXCLHIERARCHY"));
        ri.setTransferPvLogicOnImport(parentProjRemset.getBoolean("IMPORTLOGIC"));
        ri.setChildWhereClause(parentProjRemset.getString("PVCHILDWHERE"));
        ri.setCalcFromAct(parentProjRemset.getBoolean("PVCALCFROMACT"));

        //Project charter's for export
        ri.setCostOption(parentProjRemset.getInt("COSTMETHOD"));
	    ri.setLaborTrans(parentProjRemset.getBoolean("LABORDETAIL"));

        boolean bExportCalendar = PVProperties.bExportCalendar;
        PVResource resource = new PVResource(mxs, pvVersion, ri.excludeLaborResource(), bExportCalendar);
        StringBuffer where = new StringBuffer();

        where.append("pv_url='")
      .append(Conversion.parseSQLString(ri.getPvUrl()))
                .append("'");
        // Unlike update and overwrite, pvre here is filtered only by URL, so it holds every cache
        // row for the connection, the same rows as pvrect.
        pvre.setWhere(where.toString());
        pvre.reset();

        //All cached entries for this Primavera URL
        where = new StringBuffer();
        where.append("pv_url='")
      .append(Conversion.parseSQLString(ri.getPvUrl()))
    .append("'");
        pvrect.setWhere(where.toString());
        pvrect.reset();

        try
        {
            pvre.reset();
            if(!api.exportCacheResources(log, pvVersion, resource, ri, mxs, pvre, pvrect))
            {
                ri.close();
                log.error("GeneralError", "PVWOActions.pvupdate() exportCacheResources failed");
                return 1;
            }

            // The selection is read twice into separate Vectors: rbv feeds the root and filter
            // steps, and woListV holds the append candidates.
            Vector rbv = getListRecords(rb);

            Vector woListV = getListRecords(rb);
                String strsql = "";
                //Work orders already mapped to this project
                PVSessionSetRemote setpv = (PVSessionSetRemote)MXServer.getMXServer().getMboSet("PVSESSION",mxs.getUserInfo());
                // Wonums already mapped to this project, found through session rows carrying the
                // project's name as short name.
                setpv.setWhere("PV_PROJ_SHORT_NAME = \'" + Conversion.parseSQLString(parentProjRemset.getString("name")) + "\'");
                Vector cmWoSet = new Vector();
                for(int i=0;i<setpv.count();i++)
                {
                    cmWoSet.add(((MboRemote)setpv.getMbo(i)).getString("MX_WONUM"));
                }
                setpv.close();
                //Descendants of the nominated root work order
                WoAncestorSet ancesRemset = (WoAncestorSet)MXServer.getMXServer().getMboSet("woancestor",mxs.getUserInfo());
                // Wonums whose WOANCESTOR rows name the project's nominated root work order as
                // their ancestor.
                ancesRemset.setWhere("ancestor = \'" + Conversion.parseSQLString(updwd) + "\'");
                Vector appendWOV = new Vector();
                for(int i=0;i<ancesRemset.count();i++)
                {

                    appendWOV.add(ancesRemset.getMbo(i).getString("WONUM"));
                }
                strsql = "";
                Vector finalCMWOS = new Vector();
                // A selected work order qualifies when it is not yet mapped and has the root as
                // ancestor. Each qualifying wonum is quoted and joined, so 1001 and 1002 give
                // '1001','1002' for the query below.
                for(int i=0;i<woListV.size();i++)
                {
                    MboRemote childB =(MboRemote) woListV.get(i);
                    if(!cmWoSet.contains(childB.getString("WONUM")) && appendWOV.contains(childB.getString("WONUM")))
                    {
                        finalCMWOS.add(childB.getString("WONUM"));
                        if(strsql.length() > 0)
                            strsql += ",";
                        strsql += "\'" + Conversion.parseSQLString(childB.getString("WONUM")) + "\'";
                    }
                }
                cmWoSet.clear();
                appendWOV.clear();
                if(!strsql.equals(""))
                {
                    ancesRemset.reset();
                    // Adds every wonum that has a qualifying work order as ancestor, so finalCMWOS
                    // covers each qualifying work order together with everything beneath it.
                    ancesRemset.setWhere("ancestor in (" + strsql + ")");
                    for(int i=0;i<ancesRemset.count();i++)
                    {
                        finalCMWOS.add(ancesRemset.getMbo(i).getString("WONUM"));
                    }
                }
                ancesRemset.close();

            // The connection receives the full list of wonums to append before any root is
            // updated.
            ri.setWoList(finalCMWOS);

            if (null == rbv || rbv.isEmpty())
            {
                log.write("PVWOAppBean export() the no record be selected",1);
                log.warning("MustSelectARecord", null);
                ri.close();
                return 1;
            }

            woSetRemote.reset();
            where = new StringBuffer();
            where.append("wonum in (select mx_session_id from pvsession where pv_proj_id = '")
            .append(Conversion.parseSQLString(projectId))
            .append("' AND mx_session_status = 'EXP_ROOT') and siteid = '")
            .append(Conversion.parseSQLString(siteid))
            .append("'");

            woSetRemote.setWhere(where.toString());

            Hashtable updateRoot = new Hashtable();
            MboRemote mbo;
            for (int i = 0; (mbo = woSetRemote.getMbo(i)) != null; i++)
            {
                String w = mbo.getString("wonum");
                updateRoot.put(w,mbo);
            }
            rbv.addAll(updateRoot.values());
            siteWOs = getsiteWoHash(rbv);
            if(null == siteWOs) { ri.close(); return 1; }

            remset2.reset();
            //Update the mapped workorders and delete the old activity and relation in PVLINK
            where = new StringBuffer();
            where.append("pv_proj_id = '")
            .append(Conversion.parseSQLString(projectId))
            .append("' AND mx_session_status = 'EXP_ROOT' ");
            remset2.setWhere(where.toString());
            for (int i = 0; (mbo = remset2.getMbo(i)) != null; i++)
            {
                String whereroot = mbo.getString("MX_SESSION_ID");
                woSetRemote.reset();
                where = new StringBuffer();
                where.append("wonum = '")
                .append(Conversion.parseSQLString(whereroot))
                .append("'");
                woSetRemote.setWhere(where.toString());

                log.trace ("PVWOActions.pvappend() updating nominated root workorder: "+ whereroot);
                // The append-only variant receives woListV, the selected work orders, along with
                // the single root in woSetRemote; the first failure closes the connection.
                if(!api.updatePVWoProjectOnlyForAppend(log, pvVersion, projectId, projectName, resource, ri, mxs, remset, woSetRemote, pvre, pvrect, woListV))
                {
                    log.trace("PVWOActions.pvupdate() updatePVWoProject() failed");
                    ri.close();
                    return 1;
                }
            }

            //look at each workorder in the list and generate the mappings
            log.trace ("PVWOActions.pvupdate() appendResultSet = TRUE ");

            api.setAncestorCache(siteWOs, remset.getUserInfo(), ri.getPvUrl(), ri.getChildWhereClause());
            Vector records = filterWOForGoupExport(rbv, ri);

            for (int i = 0; i < records.size(); i++)
            {
                mbo = (MboRemote)records.get(i);
                String w = mbo.getString("WONUM");
                if(woListV.contains(mbo))
                    woListV.remove((MboRemote)mbo);
                String d = mbo.getString("DESCRIPTION");
                if (d == null || d.equals(""))
                {
                    d = PVProperties.defaultDescription;
                }

                boolean isErrorExit = false;
                ArrayList ances = new ArrayList();
                ances = getDescendant(w, mbo.getString("siteid"));
                ances.add(w); //Add the workorder itself
                for(int pk = 0; ances != null && pk < ances.size(); pk++)
                {
                    if(updateRoot.containsKey(ances.get(pk)))
                    {
                        isErrorExit = true;
                        break;
                    }
                }

                if(!isErrorExit)
                {
                    log.trace ("PVWOActions.pvoverwrite() appending root workorder: "+ w);
                    //generate Activity table entries with the specific wonum
                    if(!api.overwritePVWoProject(log, pvVersion, projectId, projectName, resource, ri, mxs, remset, mbo, pvre, pvrect))
                    {
                        ri.close();
                        return 1;
                    }
                }
                else
                {
                    log.trace ("PVWOActions.pvoverwrite() This workorder: "+ w +" already exists in the project: " + projectId);
                }

            }

            // Deletes this project's WOPVSTATUS rows with actiontype 'A' for the appended wonums
            // and saves at once. With nothing to append, the step is skipped.
            if (finalCMWOS.size() > 0)
            {
                String inStr = "";
                for(int i=0;i<finalCMWOS.size();i++)
                {
                    if(i>0)
                        inStr += ",";
                    inStr += "\'" + Conversion.parseSQLString((finalCMWOS.get(i)).toString()) + "\'";
                }
                MboSetRemote setWOPVStatus = mxs.getMboSet("WOPVSTATUS");
                where = new StringBuffer();
                where.append("pvprojid='" )
                .append( Conversion.parseSQLString(projectId) )
                .append("'")
                .append(" and actiontype='")
                .append("A")
                .append("' and wonum in (")
                .append( inStr)
                .append(")");
                setWOPVStatus.setWhere( where.toString());
                setWOPVStatus.reset();
                setWOPVStatus.deleteAll();
                setWOPVStatus.save();
            }

            //Change database and record
            Date dNow = new Date();
            ((PVSessionRemote)parentSessionSet.getMbo()).setValue("MX_UPDATED", dNow);

            log.write("PVWOActions.pvupdate() Save",1);
            parentSessionSet.save();
            remset.save();
            pvre.save();
            loginUser = new String(remset.getUserInfo().getLoginUserName());

            where = new StringBuffer();
            where.append("mx_username = '")
                .append(Conversion.parseSQLString(loginUser))
                .append("'");
            parentSessionSet.setWhere(where.toString());
            parentSessionSet.reset();
            pvre.reset();
            pvrect.reset();
            woSetRemote.reset();

            remset.reset();
            remset2.reset();

            remset.close();
            pvre.close();
            if(ri.woExceptionsExist())
                log.info("TRANSACTION_WARN", ri.getWoExceptionsList());
            else
                log.info("TRANSACTION_OK", "");
        }catch (MXException e4)
        {
            log.error("GeneralError", "PVWOActions.pvupdate() Failed to save/close RemoteMboSet \n" + e4.toString());
            ri.close();
            return 1;
        }catch(RemoteException e3)
        {
            log.error("GeneralError", "PVWOActions.pvupdate() Failed to save/close RemoteMboSet \n" + e3.toString());
            ri.close();
            return 1;
        }
        finally
        {
            ((PSSPVWOSetRemote)woSetRemote).setExportFlag(false);
            ((PSSPVWOSetRemote)rb.getMboSet()).setExportFlag(false);
        }
        if(ri != null && ri.isOpen())
        {
            ri.closeTransactions();
            ri.commit();
        }
        log.write("PVWOActions.pvupdate() End ",1);
        ri.close();
        return 1;
    }

    /**
     * Long operation wrapper run under the key pvappend. On completion it saves the app bean,
     * shows the messages and queues a refresh, returning append's result of 1.
     */
    public int pvappendcont() throws RemoteException, MXException
    {
        int retVal = 1;

        if(sessionContext.runLongOp(this, "pvappend"))
        {
            log.write("PVAppend: start the Long Opertion....", 1);
            retVal = append();
        }

        if(sessionContext.haslongOpCompleted())
        {
            ((DataBean)app.getAppBean()).save();
            log.write("PVAppend: Save App Bean.", 1);

            // display any messages returned by the append routine
            displayMessages(log);

            sessionContext.queueRefreshEvent();
            log.write("PVAppend: end the Long Opertion.", 1);
        }
        return retVal;
    }



    /**
     * Admits the project owner and members of the project's group. It returns true if the current
     * user is ADDBY, false if the group name is blank, and otherwise true only when GROUPUSER has
     * a row for that group and user. For example, with owner A, group G and current user B, it
     * returns true only if GROUPUSER holds (G, B).
     */
    private boolean validateUser() throws RemoteException,MXException{

        MboRemote pvrecParent = app.getAppBean().getMbo().getMboSet("PVPROJECT").getMbo();
        String addby = pvrecParent.getString("ADDBY");
        String gpname = pvrecParent.getString("GROUPNAME");
        String currUserId = app.getAppBean().getMbo().getUserName();
        if(currUserId.equals(addby))
            return true;
        else
            if(gpname == null || gpname.trim().length() <= 0)
            return false;
        else
        {
            //to validate the groupname && user relationship
            MXServerRemote mxserver = MXServer.getMXServer();
            MboSetRemote remset = mxserver.getMboSet("GROUPUSER",pvrecParent.getUserInfo());
            remset.setWhere(" groupname = \'" + Conversion.parseSQLString(gpname) + "\' and userid ="+"\'"+Conversion.parseSQLString(currUserId) +"\'");
            remset.reset();
            if(remset.count() == 0)
            {
                remset.close();
                return false;
            }
            else
            {
                remset.clear();
                remset.close();
                return true;
            }
       }
    }
}
