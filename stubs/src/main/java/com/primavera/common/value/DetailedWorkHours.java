/* Stand-in for the scheduler client API's com.primavera.common.value.DetailedWorkHours: the working
   minutes of one day. Built from a period list "h:m-h:m;h:m-h:m;..." (every listed period on), then
   periods are turned on or off; an end time is inclusive ("8:0-16:59" is eight hours). */
package com.primavera.common.value;

public class DetailedWorkHours {
    private final boolean[] minutes = new boolean[24 * 60];

    public DetailedWorkHours(String periodList) throws ValueObjectException {
        for (String period : periodList.split(";")) {
            if (period.trim().equals(""))
                continue;
            String[] se = period.split("-");
            if (se.length != 2)
                throw new ValueObjectException("Invalid work period: " + period);
            turnTimeOn(se[0], se[1]);
        }
    }

    public void turnTimeOn(String start, String end) throws ValueObjectException {
        mark(start, end, true);
    }

    public void turnTimeOff(String start, String end) throws ValueObjectException {
        mark(start, end, false);
    }

    private void mark(String start, String end, boolean on) throws ValueObjectException {
        int from = minute(start), to = minute(end);
        if (to < from)
            throw new ValueObjectException("Work period ends before it starts: " + start + "-" + end);
        for (int m = from; m <= to; m++)
            minutes[m] = on;
    }

    private static int minute(String time) throws ValueObjectException {
        String[] hm = time.trim().split(":");
        try {
            int h = Integer.parseInt(hm[0].trim()), m = hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0;
            if (hm.length > 2 || h < 0 || m < 0 || m > 59 || h * 60 + m > 24 * 60)
                throw new NumberFormatException();
            return Math.min(h * 60 + m, 24 * 60 - 1);
        } catch (NumberFormatException e) {
            throw new ValueObjectException("Invalid time: " + time);
        }
    }

    /** The working periods, as "h:mm-h:mm" with inclusive ends, joined by ";". */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int m = 0; m < minutes.length; m++) {
            if (minutes[m] && (m == 0 || !minutes[m - 1])) {
                int e = m;
                while (e + 1 < minutes.length && minutes[e + 1])
                    e++;
                sb.append(sb.length() == 0 ? "" : ";").append(String.format("%d:%02d-%d:%02d", m / 60, m % 60, e / 60, e % 60));
            }
        }
        return sb.toString();
    }
}
