/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.DurationType: which of duration, units and units/time an activity keeps fixed.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum DurationType {
    NULL(""), FIXED_UNITS("Fixed Units"), FIXED_UNITS_PER_TIME("Fixed Units/Time"),
    FIXED_DURATION_AND_UNITS("Fixed Duration and Units"), FIXED_DURATION_AND_UNITS_PER_TIME("Fixed Duration and Units/Time");

    private final String text;

    DurationType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
