/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.UDFSubjectArea: the kind of object a user-defined field belongs to; getValue() is the text where clauses compare.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum UDFSubjectArea {
    ACTIVITY("Activity"), RESOURCE_ASSIGNMENT("Resource Assignment");

    private final String text;

    UDFSubjectArea(String text) {
        this.text = text;
    }

    public String getValue() {
        return text;
    }

    public String toString() {
        return text;
    }
}
