/* Stand-in for the scheduler client API's com.primavera.common.value.Unit: a number of work units (hours). */
package com.primavera.common.value;

public class Unit {
    private final double value;

    public Unit(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }

    public boolean equals(Object o) {
        return o instanceof Unit && (((Unit) o).value == value);
    }

    public int hashCode() {
        return Double.hashCode(value);
    }
}
