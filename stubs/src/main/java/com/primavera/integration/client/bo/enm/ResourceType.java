/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.enm.ResourceType: the kind of a resource.
   toString() gives the display text. */
package com.primavera.integration.client.bo.enm;

public enum ResourceType {
    LABOR("Labor"), NONLABOR("Nonlabor");

    private final String text;

    ResourceType(String text) {
        this.text = text;
    }

    /** The constant named by its name or display text (any case); null if none. */
    public static ResourceType getResourceType(String name) {
        for (ResourceType v : values())
            if (v.name().equalsIgnoreCase(name) || v.text.equalsIgnoreCase(name))
                return v;
        return null;
    }
    public String toString() {
        return text;
    }
}
