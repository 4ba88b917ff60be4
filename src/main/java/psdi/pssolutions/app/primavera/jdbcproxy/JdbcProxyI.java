/*
 * Declares the remote calls a client makes on the proxy server over RMI. Apart from the test,
 * status and stop calls, every method takes the integer session id that connect reports. The
 * server looks the session up by that id and passes the call to that session's transaction
 * builder.
 */
package psdi.pssolutions.app.primavera.jdbcproxy;

import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.pssolutions.app.primavera.dba.TransactionSet;

/**
 * Remote Interface for instance of the JDBC Proxy Server
 */
public interface JdbcProxyI extends Remote
{
    public String test() throws RemoteException;
    public String getStatus() throws RemoteException;
    public String getStatus(String s) throws RemoteException;
	/**
	 * Ends the server's wait loop only; sessions still in the table are not closed by it.
	 */
	public void stop() throws RemoteException;
  
    public void setTransactions(int SessionId,TransactionSet transactions) throws RemoteException;
    public TransactionSet getTransactions(int SessionId) throws RemoteException;

    /**
     * For a new session the result is the session id, a '^' and the connect outcome, such as
     * "CONNECTED". The caller passes that id to the later calls.
     */
    public String connect(String user_id,String apiUrl,String apiUserName,String apiPassword,String primDbName) throws RemoteException;
    public void commit(int Session_id) throws RemoteException;
    public void rollback(int Session_id) throws RemoteException;
    
    public void close(int Session_id) throws RemoteException;
    /**
     * False for an unknown or already closed id rather than an error.
     */
    public boolean isOpen(int Session_id) throws RemoteException;

    public void closeTransactions(int Session_id) throws RemoteException;
    public boolean execTransactions(int Session_id) throws RemoteException;
    public void initTransactions(int Session_id) throws RemoteException;
      
    public void stopAtFirstError(int Session_id, boolean stopAtFirstError) throws RemoteException;
	public String getUserId(int Session_id) throws RemoteException;
    public boolean execBatchInsertTransactions(int Session_id) throws RemoteException;

	public Session getSession(int Session_id) throws RemoteException;
	public GlobalObjectManager getGlobalObjectManager(int Session_id) throws RemoteException;
}
