/*
 * Stand-in for the host framework's psdi.mbo.MboValueInfo: the description of an attribute (only
 * its name is used), handed to the skipCopyField hook.
 */
package psdi.mbo;

public class MboValueInfo {

    private final String name;

    public MboValueInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
