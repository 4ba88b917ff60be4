/* Stand-in for the scheduler client API's com.primavera.integration.network.NetworkException: a failure to reach the server. */
package com.primavera.integration.network;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
