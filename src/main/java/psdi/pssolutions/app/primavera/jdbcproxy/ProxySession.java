package psdi.pssolutions.app.primavera.jdbcproxy;

/**
 * stores details about an open session
 */

public class ProxySession extends Thread 
{
	private int		sessionId = -1;

	private String	mxUserId = null;
	private String	loginId  = null;
	private String	password = null;
	private String	apiURL   = null;
	
	private boolean	bConnected = false;   
	private volatile boolean	bRunning  = true;

	// Creates an API transaction set to be used for this API session
	// dedicated only to this session - each user session gets his/her own api instance
	// Transactions Class holds a JdbcProxyBuild reference
    
	private JdbcProxyBuild	trans = null;  
	private String	 primDBName = null;    

	ProxySession(int SessionId, boolean trace) 
	{
		super();
		this.sessionId = SessionId;
		trans = new JdbcProxyBuild(trace);	
	}

	/**
	 * Session (API) main program is defined here.
	 */

	public void run() 
	{
		while (bRunning) 
		{
			try 
			{
				Thread.currentThread().sleep(400);
			}
			catch (InterruptedException e) 
			{	
				System.err.println("JdbcProxyServer.main(): WARNING Jdbc Proxy has been interrupted!");
				return;
			}
		}		   
	}

	/**
	 * Closes the session
	 */
	
	public void close() 
	{
		trans.close();
		bRunning = false;
	}

	/**
	 * Connects a session to the specified database using a set of connection parameteres.
	 *
	 * @return String
	 */
	
	public String connect(String MxUserId, String url, String loginId, String password, String primDBName ) 
	{
		String result = null;
		this.mxUserId = MxUserId;
		this.apiURL = url.toLowerCase();
		this.loginId = loginId;
		this.password = password;

		this.primDBName = primDBName;
		
		if (bConnected == false) 
		{
			// try and make the connection 
            			
			result = trans.connect(this.apiURL, this.loginId, this.password, this.primDBName);

			if (result.equals("CONNECTED")) 
				bConnected = true;			

			// add the current session_id to the result for REG keeping
			
			return this.sessionId + "^"+ result;
		}

		// connection already open

		System.out.println("APIProxyServer.connect(): already connected to API using URL = "+ url);
		return "CONNECTED";
	}

	/**
	 * 
	 * @return the SessionId
	 */

	public int getSessionId()
	{
		return this.sessionId;
	}

	/**
	 * 
	 * @return the MXUserId
	 */

	public String getMxUserId()
	{
		return this.mxUserId;
	}

	/**
	 * 
	 * @return the ProxyBuild
	 */
	
	public JdbcProxyBuild getApi()
	{
		return this.trans;
	}
        
    
}
