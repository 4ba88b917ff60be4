/*
 * Checks whether the current labor record's Primavera settings can open a session through a
 * DBABuildRI client looked up at //JdbcProxyServer. It first confirms that the PVSESSION set can
 * be obtained and that the labor record links to a person with a user. It then reads the
 * connection fields and makes up to three passes, each waiting for the client to report WAITING
 * before connecting. Results go to the PVLog set up in initialize and are shown through
 * displayMessages, which clears its queues.
 */
package psdi.webclient.beans.pssolutions.primavera;

import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.app.labor.LaborRemote;
import psdi.app.person.PersonSetRemote;
import psdi.app.signature.MaxUserSetRemote;
import psdi.pssolutions.app.primavera.PVLog;
import psdi.pssolutions.app.primavera.PVMessage;
import psdi.pssolutions.app.primavera.PVSessionSetRemote;
import psdi.pssolutions.app.primavera.dba.DBABuildRI;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PVLaborAppBean extends StatefulAppBean
{
    private PVLog log = PVLog.getInstance();

        public PVLaborAppBean()
    {
            super();
    }

        protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        log.setLoginUserName(sessionContext.getUserInfo().getUserName());
    }

    /**
     * Returns 1 only when a connect call leaves the client connected; every other path logs, shows
     * messages and returns -1. A RemoteException that is not caught inside the loop propagates to
     * the caller.
     */
    public int testConnection() throws RemoteException, MXException {
            // Counts passes, not connect attempts: a pass that only sleeps because the status is
            // not WAITING still uses up one of the three.
            int connectRetries = 3;
            DBABuildRI api = null;
            DataBean db = (DataBean) this.app.getAppBean();
            MXSession mxSession = null;
            mxSession = db.getMXSession();
            PVSessionSetRemote sess = null;
            try
            {
                    sess = (PVSessionSetRemote) mxSession.getMboSet("PVSESSION");
                    // 1=2 matches no row, so the set opens without loading records; this only
                    // proves PVSESSION can be obtained before the set is dropped.
                    sess.setWhere("1=2");
                    sess.reset();
                    sess = null;
            } catch (MXException mx)
            {
                    log.write("PVLaborActions.testConnection() Failed getMboSet's PVSESSION", 1);
                    log.write(mx.toString(), 1);
                    displayMessages(log);
                    return -1;
            }
            LaborRemote lab = null;
            try
            {
                    lab = (LaborRemote) db.getMbo();
            } catch (MXException mx)
            {
                    log.write("PVLaborActions.testConnection() Failed getMbo()", 1);
                    log.write(mx.toString(), 1);
                    displayMessages(log);
                    return -1;
            }

            PersonSetRemote personSet = (PersonSetRemote)lab.getMboSet("person");
            // Short-circuit evaluation means getMbo(0) runs only on a non-empty person set, which
            // also guards the person-to-user lookup below.
            if (personSet.isEmpty() || personSet.getMbo(0).getMboSet("user").isEmpty())
            {
                    log.error("PVLaborActions.testConnection(0)", "");
                    log.write("PVLaborActions.testConnection() Error: No user linked to this labor record.", 1);
                    displayMessages(log);
                    return -1;
            }
            String sUserName = ((MaxUserSetRemote)((PersonSetRemote)lab.getMboSet("person")).getMbo(0).getMboSet("user")).getMbo(0).getString("userid");
            String pvApiUserName = lab.getString("PVUSERNAME");
            String pvApiPass = lab.getString("PVUSERPASSWORD");
            String pvApiURL = lab.getString("PVDATASOURCE");
            String pvApiDBName = lab.getString("PSSPVPRIMDBNAME");
            // doConnect requests a new client on the next pass; doConnectTimeout stays true until
            // a connect succeeds and decides the result after the loop.
            int loopCount = 0;
            boolean doConnect = true;
            boolean doConnectTimeout = true;
            while (loopCount < connectRetries)
            {
                    try
                    {
                            loopCount++;
                            // A client is built on the first pass and after any pass that ended in
                            // a lookup or connection exception; otherwise the same client is
                            // polled again.
                            if (doConnect)
                            {
                                    doConnect = false;
                                    api = new DBABuildRI("//JdbcProxyServer");
                            }
                            // Example: if the status is never WAITING, passes 1 to 3 each log and
                            // sleep 100 ms, and the loop ends with doConnectTimeout still true, so
                            // testConnection(1) is reported.
                            String apiStatus = api.getStatus();
                            if (!apiStatus.equals("WAITING"))
                            {
                                    log.write("PVLaborActions.testConnection() User: " + sUserName + " Waiting on JDBCProxy. Status = "
                                                    + apiStatus, 9);
                                    // short pause before the next attempt
                                    Thread.sleep(100L);
                            } else
                            {
                                    // A connect that returns ends the loop: it breaks out when connected,
                                    // else returns -1. A connect that throws is caught below and the next
                                    // pass retries with a new client.
                                    String apiConnectMessage = api.connect(sUserName, pvApiURL, pvApiUserName, pvApiPass, pvApiDBName);
                                    // Transactions are initialised and stop-at-first-error is set
                                    // right after connect, before the connected state is checked.
                                    api.initTransactions();
                                    api.stopAtFirstError(true);
                                    if (api.isConnected())
                                    {
                                            doConnectTimeout = false;
                                            break;
                                    } else
                                    {
                                            // A message with this prefix selects the
                                            // testConnection(3) key with the database name as its
                                            // argument; any other failure text uses
                                            // testConnection(0).
                                            if (apiConnectMessage.startsWith("Can not connect to Primavera DB"))
                                            {
                                                    log.error("PVLaborActions.testConnection(3)", pvApiDBName);
                                            } else
                                            {
                                                    log.error("PVLaborActions.testConnection(0)", "");
                                            }
                                            log.write("PVLaborActions.testConnection() Error: Failed to connect to APIServer.", 1);
                                            displayMessages(log);
                                            return -1;
                                    }
                            }
                    } catch (InterruptedException interEx)
                    {
                            // An interruption during the pause is only logged; doConnect is
                            // unchanged, so the next pass polls the same client.
                            log.write("PVLaborActions.testConnection() Timeout on JDBCProxy interrupted", 1);
                    } catch (ConnectException connEx)
                    {
                            // Each of these exceptions forces a fresh DBABuildRI lookup on the
                            // next pass, with no added delay.
                            log.write("Unable to connect to APIProxy. You can start the proxy now.", 1);
                            doConnect = true;
                    } catch (NotBoundException e)
                    {
                            log.write("PVLaborActions.testConnection() JDBCProxy is Re-Spawning. Waiting 1/2 Sec", 1);
                            doConnect = true;
                    } catch (MalformedURLException malEx)
                    {
                            log.write("PVLaborActions.testConnection() JDBCProxy is Re-Spawning. Waiting 1/2 Sec", 1);
                            doConnect = true;
                    } catch (UnknownHostException uhEx)
                    {
                            log.write("PVLaborActions.testConnection() JDBCProxy is Re-Spawning. Waiting 1/2 Sec", 1);
                            doConnect = true;
                    }
            }
            // Still true only when no pass connected.
            if (doConnectTimeout)
            {
                    log.error("PVLaborActions.testConnection(1)", "");
                    log.write("PVLaborActions.testConnection() Error: The Connection has Timed out on APIProxy", 1);
                    displayMessages(log);
                    return -1;
            } else
            {
                    log.info("PVLaborActions.testConnection(2)", "");
                    log.write("PVLaborActions.testConnection() OK.", 1);
            }
            // Reached only after a successful connect, so api is set; the client is closed before
            // the success message is shown.
            api.close();
            displayMessages(log);
            return 1;
    }

    /**
     * Shows at most one message box per queue, in the order first error, first warning, first
     * info, under the primavera group. It then empties all three queues on the given log.
     */
    public void displayMessages(PVLog log)
    {
        Vector errors = log.errors;
        Vector warnings = log.warnings;
        Vector info = log.info;
        Enumeration errorList = errors.elements();
        if (errorList.hasMoreElements())
        {
            PVMessage message = (PVMessage)errorList.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
        }
        Enumeration warningList = warnings.elements();
        if (warningList.hasMoreElements())
        {
            PVMessage message = (PVMessage)warningList.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
        }
        Enumeration infoList = info.elements();
        if (infoList.hasMoreElements())
        {
            PVMessage message = (PVMessage)infoList.nextElement();
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "primavera", message.key, message.message);
        }
        errors.removeAllElements();
        warnings.removeAllElements();
        info.removeAllElements();
    }

}
