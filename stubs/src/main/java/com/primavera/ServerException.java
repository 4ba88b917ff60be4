/* Stand-in for the scheduler client API's com.primavera.ServerException: a failure reported by the scheduling server (rules, licence, missing objects). */
package com.primavera;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
