/*
 * Extends the service-receipt transaction save so that, after the standard save, changes that
 * matter to the export are recorded as WOPVSTATUS rows for the referenced work order. A change
 * counts on delete, or when a modified field is in a fixed attribute list or belongs to a
 * non-literal PVMAP export mapping for this site. The existing status rows and PVSESSION export
 * sessions for the work order are gathered per project into two tables. Rows are then written from
 * those tables and saved.
 */
package psdi.pssolutions.app.primavera.wpservice;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.app.labor.ServRecTrans;
import psdi.app.labor.ServRecTransRemote;
import psdi.mbo.MboSet;
import psdi.pssolutions.app.primavera.PVConstants;
import psdi.pssolutions.app.primavera.PVMapSet;
import psdi.pssolutions.app.primavera.PVSessionSet;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUS;
import psdi.pssolutions.app.primavera.wopvstatus.WOPVSTATUSSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

@SuppressWarnings ("serial")
public class CHPSSPVServRecTrans extends ServRecTrans implements
		ServRecTransRemote {

	public CHPSSPVServRecTrans(MboSet ms) throws MXException, RemoteException {
		super(ms);

	}

	@Override
	public void save() throws MXException, RemoteException {
		// The standard save runs first; if it throws, none of the status work below happens.
		super.save();
		
		// the rest runs only when at least one catch-up field has been modified
    	
    	MXServer mxServer = MXServer.getMXServer();    	
        UserInfo userInfo = getUserInfo();    	
        String siteId = getString("SITEID");
       
        boolean isCatchUp = false;
      // a deleted record always counts as a catch-up
        if(!toBeDeleted())
        {
        	// The loop stops at the first modified attribute, so the PVMAP query below runs only
        	// when nothing in the fixed list changed.
        	for (int i=0; i<PVConstants.MBO_SERVRECTRANS_ATTRIBUTELIST.length; i++){
        		
        		if (getMboValue(PVConstants.MBO_SERVRECTRANS_ATTRIBUTELIST[i]).isModified()){
        			
        			isCatchUp = true;
        			break;        			
        		}   
        	}
    	   
        	if (!isCatchUp){
        		
        	
 		        PVMapSet mapSet = (PVMapSet)mxServer.getMboSet("PVMAP", userInfo);
 		        // Takes the non-literal export mappings for SERVRECTRANS at this site. Quotes in
 		        // SITEID are doubled, so O'X becomes 'O''X' inside the literal.
 		        mapSet.setWhere(new StringBuffer("MX_MBO = 'SERVRECTRANS' and SITEID = '").append(siteId.replace("'", "''")).append("' and TRANSACTION_TYPE = 'EXPORT' and (FIELD_TYPE IS NULL OR FIELD_TYPE <> 'LITERAL')").toString());
 		        mapSet.reset();
 		        psdi.pssolutions.app.primavera.PVMap map = null;

 		        for (int k=0; (map = (psdi.pssolutions.app.primavera.PVMap)mapSet.getMbo(k))!= null; k++){
 		        	if (getMboValue(map.getString("MX_FIELD")).isModified()){			        		
 		        		
 		        		isCatchUp = true;
 		        		break;
 		        	}      		        	
 		        }
 		                
 		        mapSet.close();
         	}            
        }
        else 
        	isCatchUp = true;      
        // if the given mbo doesnt have catch up
        if (!isCatchUp)
        	return;

        WOPVSTATUSSet statusSet = null;
        PVSessionSet sessionSet = null;
        psdi.pssolutions.app.primavera.PVSession session = null;
        String wbs_task_id = null;

        // For a record being deleted, the reference is read from the previous value of REFWO
        // instead of the current one.
        String refwo = getString("REFWO");
        if (toBeDeleted())
        	refwo = getMboValue("REFWO").getPreviousValue().toString();

        String parentflag = "";

        // Without a related work order nothing below runs and no status rows are written.
        if (getMboSet("WORKORDER").getMbo(0)!= null){
        	parentflag = getMboSet("WORKORDER").getMbo(0).getString("parent");

        	// With no parent the work order stands in for itself: an empty parent and REFWO 1001
        	// give parentflag 1001.
        	if (parentflag.equals(""))
        		parentflag = refwo;

        	// verify the refwo or parentwo, if they have been sent to the wbs/project        
        	statusSet= (WOPVSTATUSSet)mxServer.getMboSet("WOPVSTATUS", userInfo);
        	// The where clause 1=2 matches no row, so both sets start empty; they are used only to
        	// call isexisted and isExported.
        	statusSet.setWhere("1=2");
        	statusSet.reset();
        	sessionSet = (PVSessionSet)mxServer.getMboSet("PVSESSION", userInfo);  
        	sessionSet.setWhere("1=2");
        	sessionSet.reset();

        	Hashtable expProjects = new Hashtable();
        	Hashtable expActions = new Hashtable();

        	WOPVSTATUSSet wopvSet = null;

        	wopvSet = statusSet.isexisted(toBeAdded() ? parentflag : refwo, siteId);

        	sessionSet = sessionSet.isExported(toBeAdded() ? parentflag : refwo,  siteId);
        	if (wopvSet.count()>0 ){
        		// Rows with ACTIONTYPE D or V go to expActions, and any other goes to expProjects
        		// with an empty id; a later row for a project replaces an earlier one.
        		for (int j = 0, y= wopvSet.count(); j < y; j++) {                
        			WOPVSTATUS wopv = (WOPVSTATUS)wopvSet.getMbo(j);
        			if (wopv.getString("ACTIONTYPE").equalsIgnoreCase("D"))
        				expActions.put(wopv.getString("PVPROJID"), "D");
        			else if (wopv.getString("ACTIONTYPE").equalsIgnoreCase("V"))
        				expActions.put(wopv.getString("PVPROJID"), "V");
        			else 
        				expProjects.put(wopv.getString("PVPROJID"), "");
        		}
        	}
        	wopvSet.deleteWopvstatus();
        	if (sessionSet.count()>0) {
        		for (int l=0; (session = (psdi.pssolutions.app.primavera.PVSession)sessionSet.getMbo(l))!= null; l++) {

        			if (session.getString("MX_SESSION_STATUS").equalsIgnoreCase("EXP_WBS"))
        				wbs_task_id = session.getString("pv_wbs_id");
        			else 
        				wbs_task_id = session.getString("pv_task_id");

        			// A session overrides any value stored above for the same project, and a
        			// record being added stores an empty id. Example, not added: rows P1 D and P2
        			// X, plus a P2 session with status EXP_WBS and WBS id 55, give expProjects
        			// {P2: 55} and expActions {P1: D}.
        			expProjects.put(session.getString("pv_proj_id"), toBeAdded() ? "" : wbs_task_id );            


        		}

        	}

        	for (Enumeration e = expProjects.keys(); e.hasMoreElements();) {
        		String pv_proj_id = (String)e.nextElement();   

        		wopvSet.createWopvstatus(pv_proj_id, refwo, expProjects.get(pv_proj_id).toString(), "A", siteId, parentflag);            	        	




        	}
        	for (Enumeration a = expActions.keys(); a.hasMoreElements();) {
        		String pv_proj_id = (String)a.nextElement();
        		String atype = expActions.get(pv_proj_id).toString();

        		// Only D and V are ever put into expActions, so these branches cover every entry;
        		// the type also goes in as the third argument.
        		if (atype.equalsIgnoreCase("D"))
        			wopvSet.createWopvstatus(pv_proj_id, refwo, atype, "D", siteId, parentflag);
        		else if (atype.equalsIgnoreCase("V")) 
        			wopvSet.createWopvstatus(pv_proj_id, refwo, atype, "V", siteId, parentflag);
        	}            
        	wopvSet.save();
        	sessionSet.close();
        	wopvSet.close();
        }
    			
  
	}
}
