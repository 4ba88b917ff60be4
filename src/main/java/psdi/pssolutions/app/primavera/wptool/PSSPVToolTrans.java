/*
 * Extends the tool transaction save so that, after the standard save, changes that matter to the
 * project-scheduling export are queued as WOPVSTATUS rows. A deletion always qualifies. Otherwise
 * a modified attribute from PVConstants.MBO_TOOLTRANS_ATTRIBUTELIST qualifies, as does any
 * non-literal field mapped in PVMAP for export at this site. When a related WORKORDER exists,
 * project ids are gathered from the existing WOPVSTATUS rows and from PVSESSION rows, and new
 * WOPVSTATUS rows are written and saved for them.
 */
package psdi.pssolutions.app.primavera.wptool;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.tool.ToolTrans;
import psdi.app.tool.ToolTransRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVMap;
import psdi.pssolutions.app.primavera.PVMapSet;
import psdi.pssolutions.app.primavera.PVSession;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PSSPVToolTrans extends ToolTrans implements ToolTransRemote {

	public PSSPVToolTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	public void save() throws MXException, RemoteException
    {
		// The parent save runs first; the checks below then read this record's modified flags and
		// previous values.
		super.save();

		MXServer mxServer = MXServer.getMXServer();
		UserInfo userInfo = getUserInfo();

		String siteId = getString("SITEID");
		
		boolean to_be_integration = false;
		
		// a deleted record always has to be integrated
		if (toBeDeleted())
		{
			to_be_integration = true;
		}
		else
		{
			// One modified attribute from the fixed list is enough, so the loop stops at the
			// first.
			for (int i=0; i<PVConstants.MBO_TOOLTRANS_ATTRIBUTELIST.length; i++)
			{
				if (this.getMboValue(PVConstants.MBO_TOOLTRANS_ATTRIBUTELIST[i]).isModified())
				{
					to_be_integration = true;
					break;
				}
			}

			if (!to_be_integration)
			{
				// check the fields mapped for export
				PVMapSet pvms = (PVMapSet) mxServer.getMboSet("PVMAP", userInfo);
				// Selects this site's TOOLTRANS export mappings, leaving out LITERAL field types;
				// SITEID is bound through :1.
				SqlFormat sqf = new SqlFormat(this, "MX_MBO = 'TOOLTRANS' and " + 
							  "SITEID = :1 and " + 
							  "TRANSACTION_TYPE = 'EXPORT' and " + 
							  "(FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')");
				sqf.setObject(1, "PVMAP", "SITEID", siteId);
				pvms.setWhere(sqf.format());
				pvms.reset();
				
				PVMap pvm = null;
				// getMbo returns null past the last row, which ends the loop.
				for (int i=0; (pvm = (PVMap)pvms.getMbo(i)) != null; i++)
				{
					if (this.getMboValue(pvm.getString("MX_FIELD")).isModified())
					{
						to_be_integration = true;
						break;
					}
						
				}
				pvms.close();
			}
		}

		if (!to_be_integration) return;
		
		
		WOPVSTATUSSet wopvstatus_set = null;
		PVSessionSet pvsession_set = null;
		String pvprojid = "";
		String tool_num = "";
		// toinsert maps a project id to the third argument for its 'A' row, and todeleted_or_view
		// maps a project id to 'D' or 'V'; a later put on the same key overwrites the earlier one.
		Hashtable toinsert = new Hashtable();
		Hashtable todeleted_or_view = new Hashtable();
		
		tool_num = this.getString("REFWO");
		if (this.toBeDeleted())
		{
			// A record being deleted is keyed by its previous REFWO value.
			tool_num = this.getMboValue("REFWO").getPreviousValue().toString();
		}
		
		String wonum="";
		if (this.getMboSet("WORKORDER").getMbo(0) != null)
		{
		    // The work order's parent becomes wonum, with tool_num as the fallback; e.g. REFWO
		    // 1001 with parent 1000 gives wonum 1000, and with an empty parent wonum is 1001.
		    wonum = this.getMboSet("WORKORDER").getMbo(0).getString("parent");
		    if (wonum.equals(""))
		            wonum = tool_num;
		    wopvstatus_set = (WOPVSTATUSSet) mxServer.getMboSet("WOPVSTATUS", userInfo);
		    // The 1=2 clause matches no row, so reset leaves the set empty; the sets actually used
		    // are the ones isexisted and isExported return.
		    wopvstatus_set.setWhere("1=2");
		    wopvstatus_set.reset();
		
		    pvsession_set = (PVSessionSet) mxServer.getMboSet("PVSESSION", userInfo);
		    pvsession_set.setWhere("1=2");
		    pvsession_set.reset();
		
		    // A newly added record is looked up by wonum, any other by tool_num.
		    wopvstatus_set = wopvstatus_set.isexisted((this.toBeAdded())?wonum:tool_num, siteId);
		    pvsession_set = pvsession_set.isExported((this.toBeAdded())?wonum:tool_num, siteId);
		    
		    if (wopvstatus_set.count() > 0)
		    {
		            int cnt = wopvstatus_set.count();
		            for (int i=0; i< cnt; i++)
		            {
		                    WOPVSTATUS insr = (WOPVSTATUS)wopvstatus_set.getMbo(i);
		                    // 'D' and 'V' (any case) go to todeleted_or_view, and every other
		                    // action type goes to toinsert with an empty value.
		                    if (insr.getString("ACTIONTYPE").equalsIgnoreCase("D"))
		                            todeleted_or_view.put(insr.getString("PVPROJID"), "D");
		                    else
		                    if (insr.getString("ACTIONTYPE").equalsIgnoreCase("V"))
		                            todeleted_or_view.put(insr.getString("PVPROJID"), "V");
		                    else
		                            toinsert.put(insr.getString("PVPROJID"), "");
		            }
		    }
		
		    // Runs only after the existing rows have been copied into the two tables.
		    wopvstatus_set.deleteWopvstatus();
		
		
		    if (pvsession_set.count() > 0)
		    {
		
		            PVSession pvs;
		            for (int i=0; (pvs = (PVSession) pvsession_set.getMbo(i)) != null; i++)
		            {
		                    pvprojid = pvs.getString("pv_proj_id");
		
		                    // Empty for an added record; otherwise pv_wbs_id when
		                    // MX_SESSION_STATUS is EXP_WBS, else pv_task_id.
		                    toinsert.put(pvprojid, (this.toBeAdded())?"":(pvs.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS"))?pvs.getString("pv_wbs_id"):pvs.getString("pv_task_id"));
		            }
		
		    }
		
		    Enumeration eToinsert =  toinsert.keys();
		    while (eToinsert.hasMoreElements()) {
		        pvprojid = (String)eToinsert.nextElement();
		        wopvstatus_set.createWopvstatus(pvprojid, tool_num, toinsert.get(pvprojid).toString(), "A", siteId, wonum);
		    }
		
		    Enumeration eTodeleted =  todeleted_or_view.keys();
		    while (eTodeleted.hasMoreElements()) {
		            pvprojid = (String)eTodeleted.nextElement();
		            String action = todeleted_or_view.get(pvprojid).toString();
		            if (action.equalsIgnoreCase("D"))
		                    wopvstatus_set.createWopvstatus(pvprojid, tool_num, action, "D", siteId, wonum);
		            else
		            if (action.equalsIgnoreCase("V"))
		                    wopvstatus_set.createWopvstatus(pvprojid, tool_num, action, "V", siteId, wonum);
		        }
		    // The queued rows are saved here, apart from this record's own save.
		    wopvstatus_set.save();
		    
		    pvsession_set.close();
		    wopvstatus_set.close();
		}
	}
}
