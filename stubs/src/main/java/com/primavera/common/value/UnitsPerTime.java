/* Stand-in for the scheduler client API's com.primavera.common.value.UnitsPerTime: units per hour (e.g. 1.0 = one full-time resource). */
package com.primavera.common.value;

public class UnitsPerTime {
    private final double value;

    public UnitsPerTime(double value) {
        this.value = value;
    }

    public String toString() {
        return Double.toString(value);
    }

    public boolean equals(Object o) {
        return o instanceof UnitsPerTime && (((UnitsPerTime) o).value == value);
    }

    public int hashCode() {
        return Double.hashCode(value);
    }
}
