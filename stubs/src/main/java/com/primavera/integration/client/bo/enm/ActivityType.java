/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.ActivityType: the type of an activity.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum ActivityType {
    NULL(""), TASK_DEPENDENT("Task Dependent"), RESOURCE_DEPENDENT("Resource Dependent"), MILESTONE("Start Milestone"),
    FINISH_MILESTONE("Finish Milestone"), WBS_SUMMARY("WBS Summary");

    private final String text;

    ActivityType(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
