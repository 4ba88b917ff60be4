/* Stand-in for the scheduler client API's com.primavera.bo.base.BOFieldException: a field value the server refuses. */
package com.primavera.bo.base;

public class BOFieldException extends com.primavera.ServerException {
    public BOFieldException(String message) {
        super(message);
    }
}
