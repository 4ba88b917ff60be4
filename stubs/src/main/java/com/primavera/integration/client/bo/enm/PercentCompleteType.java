/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.PercentCompleteType: how an activity's percent complete is measured.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum PercentCompleteType {
    NULL(""), DURATION("Duration"), PHYSICAL("Physical"), UNITS("Units");

    private final String text;

    PercentCompleteType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
