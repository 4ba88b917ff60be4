/* Stand-in for the scheduler client API's com.primavera.integration.client.ClientException: a refused login (unknown user, wrong password, unknown database). */
package com.primavera.integration.client;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
