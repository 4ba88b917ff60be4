/*
 * Stand-in for the host framework's psdi.mbo.SqlFormat: an SQL text with ":1", ":2".. placeholders
 * (and ":attr" binds from the object it was made with) rendered as SQL literals by format().
 */
package psdi.mbo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class SqlFormat {

    private final String sql;
    private final MboRemote mbo;
    private final UserInfo userInfo;
    private final Map<Integer, String> params = new HashMap<Integer, String>();

    public SqlFormat(String sql) {
        this(null, null, sql);
    }

    public SqlFormat(MboRemote mbo, String sql) {
        this(mbo, null, sql);
    }

    public SqlFormat(UserInfo userInfo, String sql) {
        this(null, userInfo, sql);
    }

    private SqlFormat(MboRemote mbo, UserInfo userInfo, String sql) {
        this.mbo = mbo;
        this.userInfo = userInfo;
        this.sql = sql;
    }

    /** Parameter index is the value of attribute attr of object objectName (typed as that attribute). */
    public void setObject(int index, String objectName, String attr, String value) {
        int type = MboEngine.ALN;
        try {
            MboEngine.AttrInfo a = MboEngine.info(objectName).attrs.get(attr.toUpperCase());
            if (a != null)
                type = a.type;
        } catch (Exception e) {
            // unknown object: the value is taken as text
        }
        Object v = value == null || value.isEmpty() ? null : value;
        if (v != null && (type == MboEngine.INT || type == MboEngine.DOUBLE))
            v = Double.valueOf(value.trim());
        else if (v != null && type == MboEngine.YORN)
            v = Boolean.valueOf(value.equalsIgnoreCase("Y") || value.equals("1") || value.equalsIgnoreCase("true"));
        params.put(Integer.valueOf(index), MboEngine.literal(v));
    }

    public void setDate(int index, Date date) {
        params.put(Integer.valueOf(index), MboEngine.literal(date));
    }

    public String format() {
        try {
            UserInfo ui = userInfo != null ? userInfo : mbo != null ? mbo.getUserInfo() : null;
            return MboEngine.bind(sql, (Mbo) mbo, ui, params);
        } catch (Exception e) {
            throw new IllegalStateException("SqlFormat: " + e, e);
        }
    }
}
