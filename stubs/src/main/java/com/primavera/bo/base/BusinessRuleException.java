/* Stand-in for the scheduler client API's com.primavera.bo.base.BusinessRuleException: a business rule the server enforces on create or update. */
package com.primavera.bo.base;

public class BusinessRuleException extends com.primavera.ServerException {
    public BusinessRuleException(String message) {
        super(message);
    }
}
