/* Stand-in for the scheduler client API's com.primavera.common.value.BeginDate: a date that is used as a
   start; it is a java.util.Date, so date getters can be read as dates. */
package com.primavera.common.value;

import java.util.Date;

public class BeginDate extends Date {
    public BeginDate(Date date) {
        super(date.getTime());
    }
}
