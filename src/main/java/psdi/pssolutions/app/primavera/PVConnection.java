/*
 * Builds and configures a DBABuildRI connection for the current session's user.
 * setConnectionDetails takes the user's default org, finds their labor record and reads from it
 * the remote login, data source, database name, option flags and child where clause. It then
 * obtains a DBABuildRI from "//JdbcProxyServer" in up to three attempts, connects it and copies
 * the flags onto it. getConnections runs this under the class lock and keeps the result in a
 * static field. Missing data or failed lookups give null, while a connect that leaves the object
 * unconnected returns it after a warning.
 */
package psdi.pssolutions.app.primavera;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import psdi.app.labor.LaborSetRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.signature.MaxUserSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PVConnection {
    
    
    /**
     * Holds the result of the latest getConnections call and is shared by all callers; each call
     * replaces it, including with null.
     */
    private static DBABuildRI conn = null;
    

    /**
     * Static synchronized, so getConnections calls run one at a time; direct calls to
     * setConnectionDetails do not take this lock.
     */
    public static synchronized DBABuildRI getConnections (MXSession session, PVLog out, int PmOldRev) {
		
		conn = setConnectionDetails (out, session, PmOldRev);
        return conn;
	} //getConnections
    
    
    /**
     * This method returns the connection that is used to connect to 
     * Primavera DB.
     */
    public static DBABuildRI setConnectionDetails(

            PVLog out , MXSession aSession, int PmOldRev) {
        
        // This local shadows the static field, so setConnectionDetails never updates the shared
        // connection itself.
        DBABuildRI conn = null;
    
        
        PVLog aLog = out;
    
        String aMxUserId = null;
        String aMxOrgId = null;
        String aPvUrl = null;
        String aPvDriverName = null;
        String aPrimDbUrl = null;
        String aPvUserName = null;
        String aPvUserPassword = null;
        String aPvDbName = null;
        // Defaults used when a labor field is blank: the import-logic flag starts true and every
        // other flag starts false.
        boolean aPvWoToAct = false;
        boolean aPvImpNewAct = false;
        boolean aPvNewActIdAuto = false;
        boolean excludeCraftRe = false;
        boolean excludeLabourRes = false;
        boolean excludeMilestones = false;
        boolean excludeDateTime = false;
        boolean excludeDupProjects = false;
        boolean aPssPvImportLogic = true;
        boolean excludeMaterial = false;
        boolean excludePo = false;
        boolean excludeHierarchy = false;
        PVSessionSetRemote aPVSessionSet;
            try
            {
                // Failing to get the PVSESSION set ends the method with null before any other
                // work.
                aPVSessionSet = (PVSessionSetRemote)aSession.getMboSet("PVSESSION");
            }
            catch(MXException apiDontWantMe)
            {
                aLog.write("PVWOActions.setConnectionDetails() Failed Failed getMboSet's PVSESSION, WORKORDER, PVLOGIC", 1);
                aLog.write(apiDontWantMe.toString(), 1);
                return null;
            }
    
        aPvDriverName = System.getProperty("mxe.system.pvdriver");
        String getY = System.getProperty("mxe.system.pvversion");
        // mxe.system.pvversion must be set and numeric; otherwise trim or parseInt throws an
        // unchecked exception outside every try block here.
        int aPvDriverVersion1 = Integer.parseInt(getY.trim());
        // Properties are loaded before any labor or connection work.
        PVProperties.loadProperties(aLog);
    
        String aChild;
        try
            {
            if(null != aPVSessionSet.getProfile() && null != aPVSessionSet.getProfile().getDefaultOrg())
                aMxOrgId = new String(aPVSessionSet.getProfile().getDefaultOrg());
            else
                aMxOrgId = null;
            // A blank or whitespace-only default org counts as none, so "  " becomes null and
            // leads to the error below.
            if(aMxOrgId != null && aMxOrgId.trim().equals(""))
                aMxOrgId = null;
            
            
            if(aMxOrgId == null)
            {
                aLog.error("GeneralError", "Can not use this function if the current user has no a default site!");
                return null;
            }
            LaborSetRemote aLaborSet = (LaborSetRemote)aSession.getMboSet("LABOR");
            // The labor record is selected by the session user's person id and org; every setting
            // below comes from the first record only.
            aLaborSet.setWhere(PVApi.getLaborCriteria(aPVSessionSet.getUserInfo().getPersonId(), aMxOrgId));
            aLaborSet.reset();
            // No matching labor record ends the method with null.
            if(aLaborSet.count() <= 0)
            {
                aLog.write("Labor Record Not Found. APIProxy " +
                           "MxUser=" + aMxUserId + " MxOrg=" + aMxOrgId + " PvURL=" + aPvUrl + " PvPrimDBURL=" + aPrimDbUrl + " PvUserName=" + aPvUserName + " sPvUserPassword=" +
                                   aPvUserPassword, 1);
                aLog.error("GeneralError", "Labor Record Not Found.");
                return null;
            }
            // Follows labor to person to user to get the userid that connect is given; only the
            // first record at each step is read.
            PersonSetRemote aPersonSetRemote = (PersonSetRemote)aLaborSet.getMbo(0).getMboSet("person");
            MaxUserSetRemote aUserSetRemote = (MaxUserSetRemote)aPersonSetRemote.getMbo(0).getMboSet("user");
            String uUserId = aUserSetRemote.getMbo(0).getString("userid");
    
    
      
            aPvUserName = aLaborSet.getMbo(0).getString("PVUSERNAME");
            aPvUserPassword = aLaborSet.getMbo(0).getString("PVUSERPASSWORD");
            aPvUrl = aLaborSet.getMbo(0).getString("PVDATASOURCE");
            aPvDbName = aLaborSet.getMbo(0).getString("PSSPVPRIMDBNAME");
            
            // The login, password, URL and database name must all be non-empty; the first one
            // missing is logged and the method returns null.
            if(aPvUserName == null || aPvUserName.equals(""))
            {
                aLog.error("GeneralError", "Primavera User Name is null");
                return null;
            }
            if(aPvUserPassword == null || aPvUserPassword.equals(""))
            {
                aLog.error("GeneralError", "Primavera Password is null");
                return null;
            }
            if(aPvUrl == null || aPvUrl.equals(""))
            {
                aLog.error("GeneralError", "Primavera API URL is null");
                return null;
            }
            if(aPvDbName == null || aPvDbName.equals(""))
            {
                aLog.error("GeneralError", "Primavera DB Name is null");
                return null;
            }
    
            // Each flag is read with getBoolean only when its string form is non-empty, so a blank
            // PSSPVIMPORTLOGIC leaves the import-logic flag true.
            if(!aLaborSet.getMbo(0).getString("PVWOTOACT").equals(""))
                aPvWoToAct = aLaborSet.getMbo(0).getBoolean("PVWOTOACT");
            if(!aLaborSet.getMbo(0).getString("PVIMPNEWACT").equals(""))
                aPvImpNewAct = aLaborSet.getMbo(0).getBoolean("PVIMPNEWACT");
            if(!aLaborSet.getMbo(0).getString("PVNEWACTID").equals(""))
                aPvNewActIdAuto = aLaborSet.getMbo(0).getBoolean("PVNEWACTID");
            if(!aLaborSet.getMbo(0).getString("EXCCRAFTRSRC").equals(""))
                excludeCraftRe = aLaborSet.getMbo(0).getBoolean("EXCCRAFTRSRC");
            if(!aLaborSet.getMbo(0).getString("EXCLABRSRC").equals(""))
                excludeLabourRes = aLaborSet.getMbo(0).getBoolean("EXCLABRSRC");           
            if(!aLaborSet.getMbo(0).getString("EXCMLSTN").equals(""))
                excludeMilestones = aLaborSet.getMbo(0).getBoolean("EXCMLSTN");            
            if(!aLaborSet.getMbo(0).getString("EXCDATETIME").equals(""))
                excludeDateTime = aLaborSet.getMbo(0).getBoolean("EXCDATETIME");            
            
            if(!aLaborSet.getMbo(0).getString("EXCDUPPROJ").equals(""))
                excludeDupProjects = aLaborSet.getMbo(0).getBoolean("EXCDUPPROJ");            
            if(!aLaborSet.getMbo(0).getString("PSSPVIMPORTLOGIC").equals(""))
                aPssPvImportLogic = aLaborSet.getMbo(0).getBoolean("PSSPVIMPORTLOGIC");
            if(!aLaborSet.getMbo(0).getString("PVEXCLUDEPMATCOST").equals(""))
                excludeMaterial = aLaborSet.getMbo(0).getBoolean("PVEXCLUDEPMATCOST");
            if(!aLaborSet.getMbo(0).getString("PVEXCLUDEPO").equals(""))
                excludePo = aLaborSet.getMbo(0).getBoolean("PVEXCLUDEPO");
            if(!aLaborSet.getMbo(0).getString("PVEXCLUDEWOHIER").equals(""))
                excludeHierarchy = aLaborSet.getMbo(0).getBoolean("PVEXCLUDEWOHIER");

            
            // Read without a blank check, so an empty string can reach setChildWhereClause.
            aChild = aLaborSet.getMbo(0).getString("PVCHILDWHERE");;
            
            // The login is lowercased before connect, and the log line masks the password.
            aPvUserName = aPvUserName.toLowerCase();
            aLog.write("PVWOActions.setConnectionDetails() MxUserId=" + uUserId + " MxOrgId=" + aMxOrgId + " PvURL=" + aPvUrl + " PvPrimDBURL=" + aPvDbName + " PvUserName=" + aPvUserName + " sPvUserPassword=********", 9);
            
            // errFlag stays set until a connect succeeds; newProxy forces a fresh proxy lookup
            boolean errFlag = true;
            boolean newProxy = true;
            // count rises at the start of each pass, so a pass that ends in an exception or a busy
            // wait still uses one of the three attempts.
            int count = 0;
            while(count < 3) {
                try {
                    count++;
                    if(newProxy) {
                        newProxy = false;
                        // A new proxy object is built only on the first pass or after a lookup
                        // failure has set newProxy; otherwise the same object is polled again.
                        conn= new DBABuildRI("//JdbcProxyServer");

                    }
                    try{
                        String aStatus = conn.getStatus();
                        // Any status other than "WAITING" means the proxy is busy: the thread
                        // sleeps 100 ms and the pass is used up. Three busy answers in a row leave
                        // errFlag set, and the method returns null.
                        if(!aStatus.equals("WAITING")) {
                            aLog.write("PVWOActions.setConnectionDetails() User: "+uUserId+" Waiting on JDBCProxy. Status = "+aStatus, 9);
                            Thread.currentThread().sleep(100L);
                        }
                        else {
                            // connect, initTransactions and stopAtFirstError(true) run in this
                            // order before the connected check.
                            String message = conn.connect(uUserId, aPvUrl,
                                                      aPvUserName, aPvUserPassword, aPvDbName);
                            conn.initTransactions();
                            conn.stopAtFirstError(true);
                            // When connect leaves the object unconnected, it is returned at once
                            // with a warning, without the option settings applied after the loop.
                            if(!conn.isConnected())
                            {
                                // The message prefix only chooses which warning key is logged;
                                // both branches return the unconnected object.
                                if(message.startsWith("Can not connect to Primavera DB")) 
                                {
                                       aLog.warning("PVLaborActions.testConnection(3)", aPvDbName);
                                       return conn;
                                } 
                                else 
                                {
                                        aLog.warning("PVWOActions.setConnectionDetails(0)", message);
                                        return conn;
                                }
                            }
                            // Clearing errFlag and breaking is the only way to reach the option
                            // settings below.
                            errFlag = false;
                            break;
                        }

                    }
                    catch(InterruptedException aInterruptedException) {
                        // An interrupted sleep is logged and counts as a used attempt.
                        aLog.write("PVWOActions.setConnectionDetails() Timeout on JDBCProxy interrupted", 1);
                    }

                } catch(ConnectException aConnectException) {
                    // ConnectException, NotBoundException and MalformedURLException each set
                    // newProxy, so the next pass builds a fresh DBABuildRI for
                    // "//JdbcProxyServer".
                    aLog.write("Unable to connect to APIProxy. You can start the proxy now.", 1);
                    newProxy = true;
                }
                catch(NotBoundException aNotBoundException) {
                    aLog.write("PVWOActions.setConnectionDetails(2) JDBCProxy is Re-Spawning. Waiting 1/2 Sec", 1);
                    newProxy = true;
                }
                catch(MalformedURLException aMalformedURLException) {
                     aLog.write("PVWOActions.setConnectionDetails(3) JDBCProxy is Re-Spawning. Waiting 1/2 Sec", 1);
                     newProxy = true;
                }

            }

            // errFlag still set means three passes ended without a connected object.
            if (errFlag) {
                aLog.error("PVWOActions.setConnectionDetails(1)", "");
                return null;      
            }
            
        }
        catch(MXException aMXException)
        {
                // An MXException or RemoteException from the labor lookups or from the connection
                // calls is logged, and the method returns null.
                aLog.write("PVWOActions.setConnectionDetails() Failed", 1);
                aLog.write(aMXException.toString(), 1);
                return null;
            }
            catch(RemoteException aRemoteException)
            {
                aLog.write("PVWOActions.setConnectionDetails() Failed", 1);
                aLog.write(aRemoteException.toString(), 1);
                return null;
                }
             
            // Reached only after a successful connect; the flags read from the labor record are
            // copied onto the connection here.
            conn.setIsPvWoToAct(aPvWoToAct);
            conn.setIsPvImpNewAct(aPvImpNewAct);
            conn.setIsPvNewActIdAutomatic(aPvNewActIdAuto);
            conn.setExcludeLaborResource(excludeLabourRes);           
            conn.setExcludeMileStones(excludeMilestones);
            conn.setExcludeDateTime(excludeDateTime);
            conn.setChildWhereClause(aChild);
            conn.setExcludeDuplicateProjects(excludeDupProjects);
            conn.setTransferPvLogicOnImport(aPssPvImportLogic);
            conn.setExcludeMaterial(excludeMaterial);
            conn.setExcludePOConstraints(excludePo);
            conn.setExcludeHierarchy(excludeHierarchy);
            
            // The work order exceptions list is reset to null on each new connection.
            conn.setWoExceptionsList(null);

            return conn;
      
        }
}
