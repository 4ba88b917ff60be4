package psdi.pssolutions.app.primavera.jdbcproxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * This class generates an RMISocketFactory to use instead of the default.
 * An anonymous port (0) is replaced by a fixed one.
 */

public class FixedPortRMISocketFactory extends RMISocketFactory 
{
    public Socket createSocket(String host, int port) throws IOException 
    {
    	if (port == 0 )
    		port = 1097;
    	
        Socket socket = new Socket(host, port);
        return socket;
    }

    public ServerSocket createServerSocket(int port) throws IOException 
    {
		if (port == 0 )
			port = 1098;

		ServerSocket server = new ServerSocket(port);
        return server;
    }

}
