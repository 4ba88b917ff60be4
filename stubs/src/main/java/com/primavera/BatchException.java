/* Stand-in for the scheduler client API's com.primavera.BatchException: a batch create that failed;
   nothing of the batch was stored. Maps each failed index to the list of its ServerExceptions. */
package com.primavera;

import java.util.Map;

public class BatchException extends ServerException {
    private final Map exceptionsByIndex;

    public BatchException(String message, Map exceptionsByIndex) {
        super(message);
        this.exceptionsByIndex = exceptionsByIndex;
    }

    public Map getExceptionsByIndex() {
        return exceptionsByIndex;
    }
}
