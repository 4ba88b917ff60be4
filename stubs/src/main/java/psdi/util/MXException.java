/*
 * Stand-in for the host framework's psdi.util.MXException: the checked exception of the host,
 * carrying a message group, a key and parameters.
 */
package psdi.util;

public class MXException extends Exception {

    private final String group;
    private final String key;
    private final Object[] params;

    public MXException(String group, String key, Object[] params, Throwable cause) {
        super(group + "/" + key + (params == null || params.length == 0 ? "" : " " + java.util.Arrays.toString(params)), cause);
        this.group = group;
        this.key = key;
        this.params = params == null ? new Object[0] : params;
    }

    public String getErrorGroup() {
        return group;
    }

    public String getErrorKey() {
        return key;
    }

    public Object[] getParameters() {
        return params;
    }
}
