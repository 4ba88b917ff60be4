/*
 * Stand-in plumbing for the host framework's business-object engine (no counterpart the project
 * names): reads the configuration rows (MAXOBJECT, MAXATTRIBUTE, MAXRELATIONSHIP) and the tables'
 * JDBC metadata, builds the registered MboSet class for an object, resolves ":attr" binds and
 * rewrites the one Oracle date expression H2 does not run.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Caches each object's configuration under its upper-cased name until clearCache. info reads
 * MAXOBJECT for the set class, table and persistence. For a persistent object it then reads the
 * table's columns from an empty query and its primary key from JDBC metadata. Last it overlays
 * MAXATTRIBUTE rows, which add memory-only attributes, mark columns YORN and set field class,
 * domain, default and required. A column named table name plus ID becomes the unique id. open
 * builds the registered set class, or GenericMboSet when none is named, through its
 * MboServerInterface constructor. Relationship lookups are cached as well, misses included. In
 * bind, quoted text is kept, number binds come from params, ":USER" is the login user unless the
 * row has a USER attribute, and an unknown bind becomes NULL.
 */
public final class MboEngine {

    static final int ALN = 0, INT = 1, DOUBLE = 2, DATE = 3, YORN = 4;

    /** One attribute of an object: type, field class, domain, default, column or memory-only. */
    static final class AttrInfo {
        String name;
        int type = ALN;
        String fieldClass;
        String domain;
        String dflt;
        boolean required;
        boolean column;
    }

    /** One object: its set class, table, persistence and attributes. */
    static final class ObjectInfo {
        String name;
        String setClass;
        String table;
        boolean persistent = true;
        final LinkedHashMap<String, AttrInfo> attrs = new LinkedHashMap<String, AttrInfo>();
        String idColumn;
        final List<String> keyColumns = new ArrayList<String>();
    }

    private static final Map<String, ObjectInfo> objects = new HashMap<String, ObjectInfo>();
    private static final Map<String, String[]> relationships = new HashMap<String, String[]>();

    private MboEngine() {
    }

    /** Forgets the configuration read so far (after a script or statement changed it). */
    public static synchronized void clearCache() {
        objects.clear();
        relationships.clear();
    }

    static Connection conn() {
        try {
            return MXServer.getMXServer().getConnection();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    static MXException sqlError(SQLException e, String sql) {
        return new MXApplicationException("system", "sql", new Object[] { e.getMessage(), sql }, e);
    }

    /** Builds the set registered for the object (case-insensitive name) for this user. */
    public static MboSetRemote open(String name, UserInfo ui, MboServerInterface server) throws MXException {
        ObjectInfo info = info(name);
        MboSet set;
        try {
            if (info.setClass == null)
                set = new GenericMboSet(server);
            else
                set = (MboSet) Class.forName(info.setClass).getConstructor(MboServerInterface.class).newInstance(server);
        } catch (ReflectiveOperationException | RemoteException e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            if (t instanceof MXException)
                throw (MXException) t;
            throw new MXApplicationException("system", "setclass", new Object[] { info.name, info.setClass, t.toString() }, t);
        }
        set.setup(info, ui);
        return set;
    }

    /** Names of the attributes of an object (its columns and memory-only attributes). */
    public static List<String> attributeNames(String objectName) throws MXException {
        return new ArrayList<String>(info(objectName).attrs.keySet());
    }

    /**
     * The lookup list of an attribute (its table-domain field class's getList()) as
     * {set, key attribute of the listed rows}; null when the attribute has no table domain.
     */
    public static Object[] getList(MboRemote mbo, String attr) throws MXException, RemoteException {
        for (MboValueAdapter a : ((Mbo) mbo).getMboValue(attr).adapters) {
            if (a instanceof MAXTableDomain)
                return new Object[] { ((MAXTableDomain) a).getList(), ((MAXTableDomain) a).listKey() };
        }
        return null;
    }

    /** Runs the field classes' initValue of a row again, for a row filled after it was built (a PM's forecast rows). */
    public static void initValues(MboRemote mbo) throws MXException, RemoteException {
        for (MboValue v : new ArrayList<MboValue>(((Mbo) mbo).values.values()))
            for (MboValueAdapter a : new ArrayList<MboValueAdapter>(v.adapters))
                a.initValue();
    }

    static synchronized ObjectInfo info(String name) throws MXException {
        String key = name.toUpperCase();
        ObjectInfo info = objects.get(key);
        if (info != null)
            return info;
        info = new ObjectInfo();
        Connection c = conn();
        String sql = "SELECT OBJECTNAME, CLASSNAME, ENTITYNAME, PERSISTENT FROM MAXOBJECT WHERE UPPER(OBJECTNAME) = ?";
        try {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                ps.setString(1, key);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next())
                        throw new MXApplicationException("system", "noobject", new Object[] { name });
                    info.name = rs.getString(1).toUpperCase();
                    info.setClass = blank(rs.getString(2)) ? null : rs.getString(2).trim();
                    info.table = blank(rs.getString(3)) ? info.name : rs.getString(3).toUpperCase();
                    info.persistent = rs.getObject(4) == null || rs.getInt(4) != 0;
                }
            }
            if (info.persistent) {
                sql = "SELECT * FROM " + info.table + " WHERE 1=0";
                try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                    ResultSetMetaData md = rs.getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        AttrInfo a = new AttrInfo();
                        a.name = md.getColumnName(i).toUpperCase();
                        a.column = true;
                        a.type = typeOf(md.getColumnType(i), md.getScale(i));
                        info.attrs.put(a.name, a);
                    }
                }
                if (info.attrs.containsKey(info.table + "ID"))
                    info.idColumn = info.table + "ID";
                DatabaseMetaData dm = c.getMetaData();
                try (ResultSet rs = dm.getPrimaryKeys(null, null, info.table)) {
                    while (rs.next())
                        info.keyColumns.add(rs.getString("COLUMN_NAME").toUpperCase());
                }
            }
            sql = "SELECT ATTRIBUTENAME, MAXTYPE, CLASSNAME, DOMAINID, DEFAULTVALUE, REQUIRED, PERSISTENT FROM MAXATTRIBUTE WHERE UPPER(OBJECTNAME) = ?";
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                ps.setString(1, info.name);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        String an = rs.getString(1).toUpperCase();
                        AttrInfo a = info.attrs.get(an);
                        String maxType = rs.getString(2);
                        if (a == null) {
                            a = new AttrInfo();
                            a.name = an;
                            a.type = maxType == null ? ALN : typeOf(maxType);
                            info.attrs.put(an, a);
                        } else if ("YORN".equalsIgnoreCase(maxType)) {
                            a.type = YORN;
                        }
                        a.fieldClass = blank(rs.getString(3)) ? null : rs.getString(3).trim();
                        a.domain = blank(rs.getString(4)) ? null : rs.getString(4).trim();
                        a.dflt = rs.getString(5);
                        a.required = rs.getInt(6) != 0;
                    }
                }
            }
        } catch (SQLException e) {
            throw sqlError(e, sql);
        }
        objects.put(key, info);
        return info;
    }

    private static int typeOf(int sqlType, int scale) {
        switch (sqlType) {
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            return INT;
        case Types.DECIMAL: case Types.NUMERIC:
            return scale == 0 ? INT : DOUBLE;
        case Types.DOUBLE: case Types.FLOAT: case Types.REAL: 
            return DOUBLE;
        case Types.DATE: case Types.TIMESTAMP: case Types.TIME: case Types.TIMESTAMP_WITH_TIMEZONE:
            return DATE;
        case Types.BOOLEAN: case Types.BIT:
            return YORN;
        default:
            return ALN;
        }
    }

    private static int typeOf(String maxType) {
        String t = maxType.toUpperCase();
        if (t.equals("YORN"))
            return YORN;
        if (t.equals("INTEGER") || t.equals("SMALLINT") || t.equals("BIGINT"))
            return INT;
        if (t.equals("DECIMAL") || t.equals("FLOAT") || t.equals("DURATION") || t.equals("AMOUNT"))
            return DOUBLE;
        if (t.startsWith("DATE") || t.equals("TIME"))
            return DATE;
        return ALN;
    }

    /** The relationship {NAME, CHILD, WHERECLAUSE} of a parent object, or null. */
    static synchronized String[] relationship(String parent, String name) throws MXException {
        String key = parent.toUpperCase() + "." + name.toUpperCase();
        if (relationships.containsKey(key))
            return relationships.get(key);
        String sql = "SELECT NAME, CHILD, WHERECLAUSE FROM MAXRELATIONSHIP WHERE UPPER(PARENT) = ? AND UPPER(NAME) = ?";
        String[] rel = null;
        try (PreparedStatement ps = conn().prepareStatement(sql)) {
            ps.setString(1, parent.toUpperCase());
            ps.setString(2, name.toUpperCase());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    rel = new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
            }
        } catch (SQLException e) {
            throw sqlError(e, sql);
        }
        relationships.put(key, rel);
        return rel;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Replaces binds outside quoted literals: ":1".. from params, ":USER" by the login user id,
     * any other ":attr" by the value of that attribute of mbo (as an SQL literal).
     */
    static String bind(String sql, Mbo mbo, UserInfo ui, Map<Integer, String> params) throws MXException, RemoteException {
        if (sql == null)
            return null;
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        int n = sql.length();
        for (int i = 0; i < n; i++) {
            char ch = sql.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
                out.append(ch);
                continue;
            }
            if (ch != ':' || quoted || i + 1 >= n || !(Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
                out.append(ch);
                continue;
            }
            int j = i + 1;
            while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
                j++;
            String name = sql.substring(i + 1, j);
            if (Character.isDigit(name.charAt(0))) {
                String v = params == null ? null : params.get(Integer.valueOf(name));
                out.append(v == null ? "NULL" : v);
            } else if (name.equalsIgnoreCase("USER") && (mbo == null || !mbo.hasAttribute("USER"))) {
                out.append(literal(ui == null ? null : ui.getUserName()));
            } else if (mbo != null && mbo.hasAttribute(name)) {
                out.append(literal(mbo.getMboValue(name).current()));
            } else {
                out.append("NULL");
            }
            i = j - 1;
        }
        return out.toString();
    }

    /** An SQL literal for a stored value. */
    static String literal(Object v) {
        if (v == null)
            return "NULL";
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "1" : "0";
        if (v instanceof Number)
            return MboValue.render(v, v instanceof Double ? DOUBLE : INT);
        if (v instanceof Date)
            return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        return "'" + v.toString().replace("'", "''") + "'";
    }

    private static final Pattern SYSDATE_DIFF = Pattern.compile(
            "\\(\\s*sysdate\\s*-\\s*([A-Za-z_][A-Za-z0-9_.]*)\\s*\\)\\s*>\\s*(\\d+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE);

    /** Rewrites what the project's Oracle SQL needs and H2 does not run: (sysdate-COL)>N. */
    static String rewrite(String sql) {
        Matcher m = SYSDATE_DIFF.matcher(sql);
        return m.replaceAll("$1 < sysdate - $2");
    }
}
