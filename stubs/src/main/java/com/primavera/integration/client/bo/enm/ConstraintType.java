/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.ConstraintType: the primary constraint of an activity.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum ConstraintType {
    NULL(""), START_ON("Start On"), START_ON_OR_BEFORE("Start On or Before"), START_ON_OR_AFTER("Start On or After"),
    FINISH_ON("Finish On"), FINISH_ON_OR_BEFORE("Finish On or Before"), FINISH_ON_OR_AFTER("Finish On or After"),
    MANDATORY_START("Mandatory Start"), MANDATORY_FINISH("Mandatory Finish"), AS_LATE_AS_POSSIBLE("As Late As Possible");

    private final String text;

    ConstraintType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
