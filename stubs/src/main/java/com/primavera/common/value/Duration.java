/* Stand-in for the scheduler client API's com.primavera.common.value.Duration: a duration in hours. */
package com.primavera.common.value;

public class Duration {
    private final double value;

    public Duration(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }

    public boolean equals(Object o) {
        return o instanceof Duration && (((Duration) o).value == value);
    }

    public int hashCode() {
        return Double.hashCode(value);
    }
}
