/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.RelationshipType: the link type between two activities.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum RelationshipType {
    NULL(""), FINISH_TO_START("Finish to Start"), FINISH_TO_FINISH("Finish to Finish"),
    START_TO_START("Start to Start"), START_TO_FINISH("Start to Finish");

    private final String text;

    RelationshipType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
