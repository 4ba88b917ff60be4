/* Stand-in for the scheduler client API's com.primavera.common.value.ValueObjectException: a value (e.g. a work-hours period list) that cannot be parsed. */
package com.primavera.common.value;

public class ValueObjectException extends Exception {
    public ValueObjectException(String message) {
        super(message);
    }
}
