/* Stand-in for the scheduler client API's com.primavera.common.value.EndDate: a date that is used as a
   finish; it is a java.util.Date, so date getters can be read as dates. */
package com.primavera.common.value;

import java.util.Date;

public class EndDate extends Date {
    public EndDate(Date date) {
        super(date.getTime());
    }
}
