/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.ActivityStatus: the status of an activity.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum ActivityStatus {
    NULL(""), NOT_STARTED("Not Started"), IN_PROGRESS("In Progress"), COMPLETED("Completed");

    private final String text;

    ActivityStatus(String text) {
        this.text = text;
    }

    /** The constant named by its name or display text (any case); null if none. */
    public static ActivityStatus getActivityStatus(String name) {
        for (ActivityStatus v : values())
            if (v.name().equalsIgnoreCase(name) || v.text.equalsIgnoreCase(name))
                return v;
        return null;
    }
    public String toString() {
        return text;
    }
}
