package psdi.pssolutions.app.primavera.jdbcproxy;

import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.Session;

import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Hashtable;

import psdi.pssolutions.app.primavera.dba.TransactionSet;

/**
 * RMI proxy server that hands out Primavera API sessions to MX Java clients.
 * Each connect() creates its own ProxySession, stored against an integer key.
 */
public class JdbcProxyServer implements JdbcProxyI
{	
	// Remote Interface reference - Single Instance of the RMI interface

	private static JdbcProxyServer server = null;

	// ------------------------------------------------------
	// G L O B A L   V A R S
	// ------------------------------------------------------

	protected static boolean DEBUG = true;

	public final int QUERY_OK  = 1;
	public final int INSERT_OK = 2;
	public final int UPDATE_OK = 3;
	
	public final int QUERY_ERR  = -1;
	public final int INSERT_ERR = -2;
	public final int UPDATE_ERR = -3;

	public final int NULL_INSERT_ERR = -4;
	public final int NULL_UPDATE_ERR = -5;

	public final int CANT_OPEN_JDBC_ERR = -6;
	public final int NULL_TABLE_NAME_ERR = -7;
	public final int NO_ID_FOUND_ERR = -8;
	public final int GT_ONE_ROW_ERR = -9;
		
	public final int DBABUILD_SYSTEM_ERR = -100;

	private final SecureRandom sessionIdSource 	= new SecureRandom();

	private Hashtable sessions 				= new Hashtable();	

	private static volatile boolean bRunning	= true;
	private static boolean trace			= false;

	// Singleton Private Constructor

	private JdbcProxyServer() 
	{
	}

	public static synchronized JdbcProxyServer getInstance() 
	{
		if (server == null)
			server = new JdbcProxyServer();
		return server;
	}

	/**
	 * Main public initialiser
	 */

	public static void main(String args[]) 
	{
		JdbcProxyServer server 	= null;
		String hostname = null;

		Registry rmiRegistry = null;
		
		if (args.length == 1 && args[0].toUpperCase().equals("TRACE")) 
		{
			trace = true;
		}

		if (System.getSecurityManager() == null) 
		{
			System.setSecurityManager(new RMISecurityManager());
		}

		try 
		{
			RMISocketFactory.setSocketFactory(new FixedPortRMISocketFactory());
			server = new JdbcProxyServer();	 
			UnicastRemoteObject.exportObject(server, 0);
			hostname = InetAddress.getLocalHost().getHostName();	 

			rmiRegistry = LocateRegistry.getRegistry(1099);			 
			
			try 
			{
				rmiRegistry.list();			 
				System.out.println("\n\n" + 
								   "==========================================================\n" +  
								   "A registry has been created on Port 1099." );
				
			}
			catch (ConnectException c) 
			{
				System.out.println("\n\n" + 
						   "==========================================================\n" +  
						   "Still not create registry on Port 1099." );
				
				System.out.println("Create a new registry on Port 1099.");
				rmiRegistry = LocateRegistry.createRegistry(1099);
			}					   					   
				
			Naming.rebind("//" + hostname + "/JdbcProxyServer", server);

			System.out.println("\n\n" + 
							   "==========================================================\n" +  
							   "JdbcProxyServer bound in registry as: //" + 
							   hostname + "/JdbcProxyServer");
 
		} 
		catch (Exception e) 
		{
			System.out.println("JdbcProxyServer err: "+ e.getMessage());
			e.printStackTrace();
			return;
		}

		// now the live loop to keep it running

		System.out.println(	"\nSuccessfully connected JdbcProxyServer to the local RMI Registry. \n" +
							"Now waiting for Connections\n\n");

		while (bRunning) 
		{
			try 
			{
				Thread.currentThread().sleep(400);
			}
			catch (InterruptedException ee) 
			{	
				System.err.println("JdbcProxyServer.main(): WARNING Jdbc Proxy has been interrupted!");
				return;
			}
		}
		System.gc();
	}

	/**
	 * A Test Service
	 */
	
	public String test() throws RemoteException 
	{
		System.out.println("Ive been Pinged");
	    return "JdbcProxyServer Located and Running OK";
	}	  

	/**
	 * A Test Service
	 */
	
	public String getStatus() throws RemoteException 
	{
		return "WAITING";
	}	  

	/**
	 * A Test Service
	 */
	
	public String getStatus(String s) throws RemoteException 
	{
		System.out.println("JDBCProxyServer received parameter: "+s);
		return s;			 
	}	  

	/**
	 * Sets the transactions for a given session
	 *  
	 * @param 	Session_id 
	 * @retrun	void
	 */

	public void setTransactions( int Session_id, TransactionSet transactions
	) 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().setTransactions(transactions);;
			 
		return;        
	}

	/**
	 * Gets the transactions for a given session
	 *  
	 * @param 	Session_id 
	 * @retrun	TransactionSet
	 */

	public TransactionSet getTransactions(int Session_id) 
	{
		String key = "" + Session_id;

		return ((ProxySession) sessions.get(key)).getApi().getTransactions();
	}

	/**
	 * Opens a new session and connects it to the Primavera API.
	 * Each Primavera connection is stored against an integer key.
	 *  
	 * @param 	user_id, apiUrl, apiUserName, apiPassword, primDbName 
	 * @retrun	String the result of the session's connect
	 */

	public String connect(String user_id,String apiUrl,String apiUserName,String apiPassword,String primDbName) throws RemoteException 
	{
		ProxySession proxy = null;
		String n_id = null;

		proxy = new ProxySession(newSessionId(),trace);
		proxy.start();
		n_id = proxy.getSessionId() + "";
		sessions.put(n_id, proxy);
		
		String result = proxy.connect(user_id,apiUrl,apiUserName,apiPassword,primDbName);
		
		System.out.println( new Date() + " APIProxy Open session Id: " + n_id + 
							" for MXUser: "+ user_id +
							" using APIUser: " + apiUserName + " using API URL: " + apiUrl + 
							" Primavera DB Name: " + primDbName);	
				
		return result;
	}

	/**
	 * Picks an unpredictable positive session id not already in use.
	 */

	private synchronized int newSessionId()
	{
		int id;
		do
		{
			id = sessionIdSource.nextInt(Integer.MAX_VALUE - 1) + 1;
		}
		while (sessions.containsKey("" + id));
		return id;
	}

	/**
	 * Closes the API and deregisters the specified JdbcProxy
	 *  
	 * @param 	Session_id the user session
	 * @retrun	void
	 */
							
	public void close(int Session_id) 
	{
		String key = "" + Session_id;
		
		ProxySession proxySession = ((ProxySession) sessions.remove(key));
		
		if (proxySession == null)
			return;
		
		System.out.println( new Date() + " APIProxy Close session Id: " 
				+ key + " for MXUser: " + proxySession.getMxUserId() );
					
		proxySession.close();
		System.gc();
	}

	/**
	 * Commits the transactions for this user session
	 *  
	 * @param 	Session_id the user session
	 * @retrun	void
	 */
							
	public void commit(int Session_id) 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().commit();
	}

	/**
	 * Rollsback the transactions for this user session
	 *  
	 * @param 	Session_id the user session
	 * @retrun	void
	 */
	
	public void rollback(int Session_id) 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().rollback();
	}

	/**
	 * Stops the server's main loop
	 *  
	 * @retrun	void
	 */
	
	public void stop() 
	{
		bRunning = false;
		System.gc();
	}

	/**
	 * Is the connection status Open for this user session
	 *  
	 * @param 	Session_id the user session
	 * @retrun	boolean
	 */

	public boolean isOpen(int Session_id) throws RemoteException 
	{
		String key = "" + Session_id;

		ProxySession proxySession = (ProxySession) sessions.get(key);
		return proxySession != null && proxySession.getApi().isOpen();
	}

	/**
	 * Closes the transactions for this user session
	 *  
	 * @param 	Session_id the user session
	 * @retrun	void
	 */

	public void closeTransactions(int Session_id) throws RemoteException 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().closeTransactions();	
	}

	/**
	 * Executes the transactions for this user session
	 *  
	 * @param 	Session_id the user session
	 * @retrun	boolean
	 */

	public boolean execTransactions(int Session_id) throws RemoteException 
	{
		String key = "" + Session_id;

		return ((ProxySession) sessions.get(key)).getApi().execTransactions();	
	}

	/**
	 * initTransactions
	 *  
	 * @param 	Session_id the user Session_id
	 * @retrun	void
	 */

	public void initTransactions(int Session_id) throws RemoteException 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().initTransactions();	
	}

	/**
	 * stopAtFirstError
	 *  
	 * @param Session_id
	 * @param	stopAtFirstError
	 * @retrun	void
	 */

	public void stopAtFirstError(int Session_id, boolean stopAtFirstError) throws RemoteException 
	{
		String key = "" + Session_id;

		((ProxySession) sessions.get(key)).getApi().stopAtFirstError(stopAtFirstError);	
	}

	/**
	 * finds the account info
	 *  
	 * @param 	Session_id
	 * @retrun	String
	 */

	public String getUserId(int Session_id) throws RemoteException 
	{
		String key = "" + Session_id;

		return ((ProxySession) sessions.get(key)).getApi().getConnection().getUserId();
    }
    
    /**
     * Executes the batch insert transactions for this user session.
     * 
     * @param Session_id the user session
     * @return the result of the batch insert
     */
    
    public boolean execBatchInsertTransactions(int Session_id)
    {   
        String key = "" + Session_id;
    
        return ((ProxySession) sessions.get(key)).getApi().execBatchInsertTransactions();
    }

	/**
	 * Helper to grab a reference to the session for a session Id
	 *  
	 * @param Session_id
	 * @retrun	Session
	 */

	public Session getSession(int Session_id)
	{
		String key = "" + Session_id;

		return ((ProxySession) sessions.get(key)).getApi().getConnection().getAPISession();
	}
	
	/**
	 * Helper to grab a reference to GlobalObjectManager
	 *  
	 * @param Session_id
	 * @retrun	GlobalObjectManager
	 */

	public GlobalObjectManager getGlobalObjectManager(int Session_id)
	{
		String key = "" + Session_id;

		return ((ProxySession) sessions.get(key)).getApi().getConnection().getGlobalObjectManager();
	}    
}
