package psdi.pssolutions.app.primavera.jdbcproxy;

import com.primavera.ServerException;
import com.primavera.integration.client.ClientException;
import com.primavera.integration.client.GlobalObjectManager;
import com.primavera.integration.client.RMIURL;
import com.primavera.integration.client.Session;
import com.primavera.integration.common.DatabaseInstance;
import com.primavera.integration.network.NetworkException;
import com.primavera.integration.network.RMIConnectionException;

import psdi.pssolutions.app.primavera.PVStringFunctions;

/**
* A manager class for a persistent Primavera API connection.
*/

public class JdbcProxyConnection 
{
	private GlobalObjectManager	gom		= null;
	private Session 			session	= null;
	
    private String 				apiHost = null;
    private int 				apiPort = -1;

    private String 				apiUserId = null;
    private String 				apiPassword = null;

    private String 				apiURL = null;
    private String				primDBName = null;

    
	/**
	* Gracefully terminates the connection.
	*/
	
	public void close() 
	{
		if (gom != null) 
		{  
			session.logout();
			session = null;
			gom = null;
			System.gc();
		} 
		else 
		{
			System.err.println(	"JdbcProxyConnection.close() Attempting to Close a Null Primavera API session");
		}
	}

	/**
	* Does nothing.
	*/
	
	public void commit() 
	{
	}

	/**
	* (Re)connect to the API.
	* The URL is either "localhost" for a local API or "host:port" for a remote API server.
	*/

	public String connect(String apiURL, String apiUserId, String apiPassword, String primName ) 
	{
		int     bLOCALHOST = 0;

		this.apiURL = apiURL;
        this.apiHost = PVStringFunctions.cut(apiURL, 1, ':');

        String      sPort = PVStringFunctions.cut(apiURL, 2, ':');

		if (apiURL.toUpperCase().equals("LOCALHOST")) 
			bLOCALHOST = 1;
		else 
			apiPort = Integer.parseInt(sPort);

		this.apiUserId = apiUserId;
		this.apiPassword = apiPassword;
		primDBName = primName.trim(); // strip off the extra junk somewhere

		// Now initialise the connection
        
		try 
		{
			if (bLOCALHOST == 1) 
				this.apiURL = RMIURL.getRmiUrl(0);
			else 
				this.apiURL	= RMIURL.getRmiUrl(1, this.apiHost, this.apiPort);

			// get the database instance's info

			DatabaseInstance[] dbInstances = Session	.getDatabaseInstances(this.apiURL);
  
			String databaseId = null;
			String databaseName = null;
			boolean bFound = false;

			for (int i = 0; i < dbInstances.length; i++) 
			{
				databaseId = dbInstances[i].getDatabaseId();
				databaseName = dbInstances[i].getDatabaseName().trim();

				if (primDBName.equals(databaseName)) 
				{	
					// we found the match user DBId
					bFound = true;	
					break;
				}
			}

			if (bFound == false) 
			{
				return "Can not connect to Primavera DB: " + primDBName;
			}

			// get the log in session

			session = Session.login(this.apiURL, databaseId, apiUserId,	apiPassword);

	        // At this point we have a primavera API session
	        
	        gom = session.getGlobalObjectManager();		// Referance to our Global Object Manager            
			
			return "CONNECTED";
		}
		catch (RMIConnectionException e)
		{
			e.printStackTrace();
			return "Please start the API Server for API URL:" + "\n" + this.apiURL + "Message from API Server:" + "\n" + e.getMessage();	
		}
		catch (ServerException e)
		{
			e.printStackTrace();
			return "There is a problem with your license. eg Too many concurrent users. Message from API Server:" + "\n" + e.getMessage();	
		}
		catch (NetworkException e)
		{
			e.printStackTrace();
			return "Please start the API Server for API URL:" + "\n" + this.apiURL + "Message from API Server:" + "\n" + e.getMessage();	
		}
		catch (ClientException e)
		{
			e.printStackTrace();
			return "Message from API Server:" + "\n" + e.getMessage();	
		}
	}

	/**
	* 
	* @return the Primavera API Global Object Manager
	*/
	
	public GlobalObjectManager getGlobalObjectManager() 
	{
		return gom;
	}
	
	public Session getAPISession() 
	{
		return session;
	}

	/**
	* 
	* @return the password.
	*/
	
	public String getPassword() 
	{
		return apiPassword;
	}

	/**
	* 
	* @return the userId.
	*/
	
	public String getUserId() 
	{
		return apiUserId;
	}

	/**
	* 
	* @return true if the connection is closed, else false.
	*/
	
	public boolean isClosed() 
	{        
		if (gom == null)
		{
			return true;
		}
			
		return false;
	}

	/**
	* (Re)connect to the API.
	*/
	
	public void reConnect() 
	{
		if (gom == null) 
			connect(this.apiURL, this.apiUserId, this.apiPassword, this.primDBName);
	}

	/**
	* Does nothing.
	*/
	
	public void rollback() 
	{
	}

	/**
	* 
	* @return a debugging description of the connection.
	*/
	
	public String toString() 
	{
		StringBuffer sql = new StringBuffer();
		
		sql.append("API: ");
		sql.append("Host = <").append(apiHost).append(">  ");
		sql.append("Port = <").append(apiPort).append(">");
		sql.append(" URL = <").append(apiURL).append(">\n");
		sql.append("     User = <").append(apiUserId).append(">");
		sql.append(" Password = <").append(apiPassword).append(">\n");
		
		return sql.toString();
	}
}
