/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.BusinessObjectException: a misuse of a business object (unknown field, unsaved object). */
package com.primavera.integration.client.bo;

public class BusinessObjectException extends Exception {
    public BusinessObjectException(String message) {
        super(message);
    }
}
