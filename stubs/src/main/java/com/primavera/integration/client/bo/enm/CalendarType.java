/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.CalendarType: the kind of a calendar.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum CalendarType {
    GLOBAL("Global");

    private final String text;

    CalendarType(String text) {
        this.text = text;
    }

    /** The constant named by its name or display text (any case); null if none. */
    public static CalendarType getCalendarType(String name) {
        for (CalendarType v : values())
            if (v.name().equalsIgnoreCase(name) || v.text.equalsIgnoreCase(name))
                return v;
        return null;
    }
    public String toString() {
        return text;
    }
}
