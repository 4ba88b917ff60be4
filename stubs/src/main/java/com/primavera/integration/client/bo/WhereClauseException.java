/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.WhereClauseException: a where clause of a form the server does not understand. */
package com.primavera.integration.client.bo;

public class WhereClauseException extends BusinessObjectException {
    public WhereClauseException(String message) {
        super(message);
    }
}
