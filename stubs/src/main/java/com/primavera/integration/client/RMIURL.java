/* Stand-in for the scheduler client API's com.primavera.integration.client.RMIURL: builds the server
   URL; mode 0 is the server in this JVM, mode 1 a server at host:port. The stand-in is in-process
   either way: no address is ever called. */
package com.primavera.integration.client;

public class RMIURL {
    private RMIURL() {
    }

    public static String getRmiUrl(int mode) {
        return "rmi://localhost";
    }

    public static String getRmiUrl(int mode, String host, int port) {
        return mode == 0 ? getRmiUrl(0) : "rmi://" + host + ":" + port;
    }
}
