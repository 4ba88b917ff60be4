/*
 * Stand-in for the host framework's psdi.util.MXApplicationException: an application error with
 * a message group, key and parameters.
 */
package psdi.util;

public class MXApplicationException extends MXException {

    public MXApplicationException(String group, String key) {
        super(group, key, null, null);
    }

    public MXApplicationException(String group, String key, Object[] params) {
        super(group, key, params, null);
    }

    public MXApplicationException(String group, String key, Object[] params, Throwable cause) {
        super(group, key, params, cause);
    }
}
