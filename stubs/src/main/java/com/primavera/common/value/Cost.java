/* Stand-in for the scheduler client API's com.primavera.common.value.Cost: an amount of money. */
package com.primavera.common.value;

public class Cost {
    private final double value;

    public Cost(double value) {
        this.value = value;
    }

    public Cost(Number value) {
        this(value.doubleValue());
    }

    public String toString() {
        return Double.toString(value);
    }

    public boolean equals(Object o) {
        return o instanceof Cost && (((Cost) o).value == value);
    }

    public int hashCode() {
        return Double.hashCode(value);
    }
}
