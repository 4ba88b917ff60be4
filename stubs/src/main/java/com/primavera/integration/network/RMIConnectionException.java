/* Stand-in for the scheduler client API's com.primavera.integration.network.RMIConnectionException: no server answers at the URL. */
package com.primavera.integration.network;

public class RMIConnectionException extends NetworkException {
    public RMIConnectionException(String message) {
        super(message);
    }
}
