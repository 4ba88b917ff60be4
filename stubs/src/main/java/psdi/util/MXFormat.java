/*
 * Stand-in for the host framework's psdi.util.MXFormat (the asset-management server is not
 * available here): the static formatting helpers that the project calls, and nothing more.
 */
package psdi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MXFormat {

    public static int stringToInt(String value) throws MXException {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new MXApplicationException("system", "invalidint", new Object[] { value }, e);
        }
    }

    /** Renders a date as an SQL timestamp text, "yyyy-MM-dd HH:mm:ss". */
    public static String dateTimeToSQLString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
