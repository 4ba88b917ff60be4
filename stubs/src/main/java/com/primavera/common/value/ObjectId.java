/* Stand-in for the scheduler client API's com.primavera.common.value.ObjectId: the id of a business
   object, a plain int; composite ids (a UDF value: type id and object id) hold two. */
package com.primavera.common.value;

import java.util.Arrays;

public class ObjectId {
    private final int[] keys;

    public ObjectId(int id) {
        this.keys = new int[] { id };
    }

    public ObjectId(int[] keys) {
        this.keys = keys.clone();
    }

    public int[] getPrimaryKeyValues() {
        return keys.clone();
    }

    /** Reads back toString(); null for null, "" or text that is no id. */
    public static ObjectId fromString(String s) {
        if (s == null || s.trim().equals(""))
            return null;
        String[] parts = s.trim().split(":");
        int[] keys = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++)
                keys[i] = Integer.parseInt(parts[i]);
        } catch (NumberFormatException e) {
            return null;
        }
        return new ObjectId(keys);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length; i++)
            sb.append(i == 0 ? "" : ":").append(keys[i]);
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof ObjectId && Arrays.equals(keys, ((ObjectId) o).keys);
    }

    public int hashCode() {
        return Arrays.hashCode(keys);
    }
}
