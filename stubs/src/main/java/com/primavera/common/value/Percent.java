/* Stand-in for the scheduler client API's com.primavera.common.value.Percent: a percentage held as a fraction (0.5 = 50%). */
package com.primavera.common.value;

public class Percent {
    private final double value;

    public Percent(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }

    public boolean equals(Object o) {
        return o instanceof Percent && (((Percent) o).value == value);
    }

    public int hashCode() {
        return Double.hashCode(value);
    }
}
