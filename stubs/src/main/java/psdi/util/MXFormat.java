/*
 * Stand-in for the host framework's psdi.util.MXFormat (the asset-management server is not
 * available here): the static formatting helpers that the project calls, and nothing more.
 */
package psdi.util;

public class MXFormat {

    public static int stringToInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
