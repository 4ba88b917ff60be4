/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.WhereClauseFieldException: a where clause naming a field the object does not have. */
package com.primavera.integration.client.bo;

public class WhereClauseFieldException extends BusinessObjectException {
    public WhereClauseFieldException(String message) {
        super(message);
    }
}
