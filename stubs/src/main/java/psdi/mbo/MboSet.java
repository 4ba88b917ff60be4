/*
 * Stand-in for the host framework's psdi.mbo.MboSet: a set of business objects of one object,
 * read from its H2 table with a real query (relationship where with ":attr" binds from the owner,
 * setWhere, setQbe and appendToWhere, ANDed; setOrderBy). save() runs the set's validate, each
 * changed object's save hook, then writes inserts, updates and deletes, then saves the sets opened
 * through its objects' relationships, like the host does.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Fetches rows lazily: the first navigation, count, add or save after creation or reset runs one
 * SELECT. Each row is built by getMboInstance, loaded, and initialized only after all rows are
 * read. A single cursor index is shared by getMbo, getMbo(int), moveFirst, moveNext and remove,
 * and the getString-style shortcuts read through it. Rows are written by their unique id, else the
 * primary key, else every column. The values used are those first read, so a changed key still
 * finds its row. reset, close and clear all just drop the fetched rows, unsaved changes included.
 */
public abstract class MboSet implements MboSetRemote {

    private final MboServerInterface server;
    MboEngine.ObjectInfo info;
    private UserInfo userInfo;
    private String where = "";
    private String orderBy;
    private final Map<String, String> qbe = new LinkedHashMap<String, String>();
    private final Set<Long> flags = new HashSet<Long>();
    private Mbo owner;
    private String relationName;
    private String relationWhere;
    private List<Mbo> mbos;
    private int current;

    public MboSet(MboServerInterface ms) throws RemoteException {
        server = ms;
    }

    protected abstract Mbo getMboInstance(MboSet ms) throws MXException, RemoteException;

    void setup(MboEngine.ObjectInfo info, UserInfo ui) {
        this.info = info;
        this.userInfo = ui;
    }

    void relate(Mbo owner, String name, String relWhere) {
        this.owner = owner;
        this.relationName = name;
        this.relationWhere = relWhere;
    }

    MboServerInterface getMboServer() {
        return server;
    }

    private boolean persistent() {
        return info.persistent && !(this instanceof NonPersistentMboSet);
    }

    /** The fetched objects; the query runs on first use after creation or reset. */
    List<Mbo> mbos() throws MXException, RemoteException {
        if (mbos != null)
            return mbos;
        mbos = new ArrayList<Mbo>();
        current = 0;
        if (!persistent())
            return mbos;
        String w = completeWhere();
        String sql = "SELECT * FROM " + info.table + (w.isEmpty() ? "" : " WHERE " + w)
                + (MboEngine.blank(orderBy) ? "" : " ORDER BY " + orderBy);
        sql = MboEngine.rewrite(sql);
        List<Mbo> rows = new ArrayList<Mbo>();
        try (Statement st = MboEngine.conn().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                Mbo m = getMboInstance(this);
                m.loadRow(rs);
                rows.add(m);
            }
        } catch (SQLException e) {
            mbos = null;
            throw MboEngine.sqlError(e, sql);
        }
        mbos.addAll(rows);
        for (Mbo m : rows)
            m.initialize(false);
        return mbos;
    }

    /** The where the query runs with: relationship where, setWhere, QBE and appendToWhere, ANDed. */
    public String getCompleteWhere() throws MXException, RemoteException {
        return completeWhere();
    }

    final String completeWhere() throws MXException, RemoteException {
        List<String> parts = new ArrayList<String>();
        if (!MboEngine.blank(relationWhere))
            parts.add(MboEngine.bind(relationWhere, owner, userInfo, null));
        if (!MboEngine.blank(where))
            parts.add(where.trim());
        for (Map.Entry<String, String> q : qbe.entrySet()) {
            String v = q.getValue();
            // Only the "=" prefix is recognised here. Other forms the host's query by example
            // accepts, such as ">" or "!=", are matched as contained text instead.
            if (v.startsWith("="))
                parts.add(q.getKey() + " = " + MboEngine.literal(v.substring(1)));
            else
                parts.add("UPPER(" + q.getKey() + ") LIKE " + MboEngine.literal("%" + v.toUpperCase() + "%"));
        }
        String app = appendToWhere();
        if (!MboEngine.blank(app))
            parts.add(app.trim());
        if (parts.size() == 1)
            return parts.get(0);
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            sb.append(sb.length() == 0 ? "" : " and ").append('(').append(p).append(')');
        return sb.toString();
    }

    protected String appendToWhere() throws MXException, RemoteException {
        return "";
    }

    public void validate() throws MXException, RemoteException {
    }

    // ---- navigation --------------------------------------------------------------------------

    public MboRemote getMbo() throws MXException, RemoteException {
        List<Mbo> list = mbos();
        return current >= 0 && current < list.size() ? list.get(current) : null;
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException {
        List<Mbo> list = mbos();
        if (index < 0 || index >= list.size())
            return null;
        current = index;
        return list.get(index);
    }

    public MboRemote moveFirst() throws MXException, RemoteException {
        mbos();
        current = 0;
        return getMbo();
    }

    public MboRemote moveNext() throws MXException, RemoteException {
        List<Mbo> list = mbos();
        if (current < list.size())
            current++;
        return getMbo();
    }

    public int count() throws MXException, RemoteException {
        return mbos().size();
    }

    public boolean isEmpty() throws MXException, RemoteException {
        return count() == 0;
    }

    // ---- query -------------------------------------------------------------------------------

    public void setWhere(String where) throws MXException, RemoteException {
        this.where = where == null ? "" : where;
    }

    public String getWhere() throws MXException, RemoteException {
        return where;
    }

    public void setOrderBy(String orderBy) throws MXException, RemoteException {
        this.orderBy = orderBy;
    }

    /** Query by example: "=value" matches exactly, other text matches as a contained part. */
    public void setQbe(String attr, String value) throws MXException, RemoteException {
        if (MboEngine.blank(value))
            qbe.remove(attr.toUpperCase());
        else
            qbe.put(attr.toUpperCase(), value);
    }

    /** Drops the fetched objects (and unsaved changes); the next use runs the query again. */
    public void reset() throws MXException, RemoteException {
        mbos = null;
        current = 0;
    }

    public void close() throws MXException, RemoteException {
        mbos = null;
        current = 0;
    }

    public void clear() throws MXException, RemoteException {
        mbos = null;
        current = 0;
    }

    /**
     * Flags are only recorded and nothing here reads them, so unlike the host, flags such as
     * NOSAVE change nothing in this stub.
     */
    public void setFlag(long flag, boolean state) throws MXException, RemoteException {
        if (state)
            flags.add(Long.valueOf(flag));
        else
            flags.remove(Long.valueOf(flag));
    }

    // ---- changes -----------------------------------------------------------------------------

    public MboRemote add() throws MXException, RemoteException {
        // The new object goes to the end of the set, whereas the host's add() places it at the
        // start and only addAtEnd appends.
        return addAtEnd();
    }

    /**
     * A new object: defaults (MAXATTRIBUTE.DEFAULTVALUE, the user's site and org), the unique id
     * from MAXSEQ, then the field classes' initValue, the add() hook and init().
     */
    public MboRemote addAtEnd() throws MXException, RemoteException {
        List<Mbo> list = mbos();
        Mbo m = getMboInstance(this);
        m.added = true;
        for (MboValue v : m.values.values()) {
            String d = v.attr.dflt;
            if (d != null)
                v.load(d.equalsIgnoreCase("&SYSDATE&") ? new Date()
                        : d.equalsIgnoreCase("&USERNAME&") ? userInfo.getUserName() : d);
        }
        if (userInfo != null) {
            if (m.hasAttribute("SITEID") && m.values.get("SITEID").current == null && m.values.get("SITEID").attr.column)
                m.values.get("SITEID").load(userInfo.getInsertSite());
            if (m.hasAttribute("ORGID") && m.values.get("ORGID").current == null && m.values.get("ORGID").attr.column)
                m.values.get("ORGID").load(userInfo.getInsertOrg());
        }
        if (info.idColumn != null && m.values.get(info.idColumn).current == null)
            m.values.get(info.idColumn).load(Long.valueOf(nextId()));
        list.add(m);
        current = list.size() - 1;
        try {
            m.initialize(true);
        } catch (MXException | RemoteException | RuntimeException e) {
            list.remove(m);
            current = 0;
            throw e;
        }
        return m;
    }

    private long nextId() throws MXException {
        String sql = "SELECT NEXT VALUE FOR MAXSEQ";
        try (Statement st = MboEngine.conn().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        } catch (SQLException e) {
            sql = "SELECT COALESCE(MAX(" + info.idColumn + "), 0) + 1 FROM " + info.table;
            try (Statement st = MboEngine.conn().createStatement(); ResultSet rs = st.executeQuery(sql)) {
                rs.next();
                return rs.getLong(1);
            } catch (SQLException e2) {
                throw MboEngine.sqlError(e2, sql);
            }
        }
    }

    public void deleteAll() throws MXException, RemoteException {
        for (Mbo m : new ArrayList<Mbo>(mbos()))
            m.delete();
    }

    /** Takes the object out of this set (nothing is deleted). */
    public void remove(MboRemote mbo) throws MXException, RemoteException {
        List<Mbo> list = mbos();
        int i = list.indexOf(mbo);
        if (i >= 0) {
            list.remove(i);
            if (current > i)
                current--;
        }
    }

    /** Adds to target a copy of each object of this set (except the unique id and the fields its skipCopyField names). */
    public void copy(MboSetRemote target) throws MXException, RemoteException {
        for (Mbo m : new ArrayList<Mbo>(mbos())) {
            if (m.deleted)
                continue;
            Mbo n = (Mbo) target.add();
            String id = n.thisSet().info.idColumn;
            for (MboValue v : m.values.values()) {
                if (!v.attr.name.equals(id) && n.hasAttribute(v.attr.name) && !m.skipCopyField(new MboValueInfo(v.attr.name)))
                    n.getMboValue(v.attr.name).set(v.current, MboConstants.NOVALIDATION | MboConstants.NOACCESSCHECK | MboConstants.NOACTION);
            }
        }
    }

    public void commit() throws MXException, RemoteException {
        save();
    }

    public void save() throws MXException, RemoteException {
        saveWrites();
        finishSave();
    }

    /** Hooks and writes of this set, then of the sets opened through its objects' relationships. */
    void saveWrites() throws MXException, RemoteException {
        if (mbos == null)
            return;
        validate();
        for (Mbo m : new ArrayList<Mbo>(mbos)) {
            if (m.toBeSaved())
                m.save();
        }
        for (Mbo m : new ArrayList<Mbo>(mbos)) {
            if (m.toBeSaved() && persistent())
                write(m);
        }
        for (Mbo m : new ArrayList<Mbo>(mbos)) {
            if (!m.deleted)
                m.saveRelated();
        }
    }

    /** After the writes: deleted objects leave the set, the others' values become the saved ones. */
    void finishSave() throws MXException, RemoteException {
        if (mbos == null)
            return;
        for (Mbo m : new ArrayList<Mbo>(mbos)) {
            if (m.deleted) {
                remove(m);
            } else {
                m.finishRelated();
                m.commitValues();
            }
        }
    }

    private void write(Mbo m) throws MXException {
        List<Object> params = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder();
        if (m.deleted) {
            sql.append("DELETE FROM ").append(info.table).append(" WHERE ");
            keyWhere(m, sql, params);
        } else if (m.added) {
            StringBuilder vals = new StringBuilder();
            sql.append("INSERT INTO ").append(info.table).append(" (");
            for (MboValue v : m.values.values()) {
                if (!v.attr.column || v.current == null)
                    continue;
                if (!params.isEmpty()) {
                    sql.append(", ");
                    vals.append(", ");
                }
                sql.append(v.attr.name);
                vals.append('?');
                params.add(v.current);
            }
            if (params.isEmpty())
                return;
            sql.append(") VALUES (").append(vals).append(')');
        } else {
            sql.append("UPDATE ").append(info.table).append(" SET ");
            for (MboValue v : m.values.values()) {
                if (!v.attr.column || java.util.Objects.equals(v.current, v.initial))
                    continue;
                sql.append(params.isEmpty() ? "" : ", ").append(v.attr.name).append(" = ?");
                params.add(v.current);
            }
            if (params.isEmpty())
                return;
            sql.append(" WHERE ");
            keyWhere(m, sql, params);
        }
        try (PreparedStatement ps = MboEngine.conn().prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                Object p = params.get(i);
                if (p instanceof Date)
                    ps.setTimestamp(i + 1, new Timestamp(((Date) p).getTime()));
                else if (p instanceof Boolean)
                    ps.setInt(i + 1, ((Boolean) p).booleanValue() ? 1 : 0);
                else
                    ps.setObject(i + 1, p);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw MboEngine.sqlError(e, sql.toString());
        }
    }

    /** The row as read: by the unique id column, else the primary key, else all its read values. */
    private void keyWhere(Mbo m, StringBuilder sql, List<Object> params) {
        List<String> keys = new ArrayList<String>();
        if (info.idColumn != null)
            keys.add(info.idColumn);
        else if (!info.keyColumns.isEmpty())
            keys.addAll(info.keyColumns);
        else
            for (MboValue v : m.values.values())
                if (v.attr.column)
                    keys.add(v.attr.name);
        boolean first = true;
        for (String k : keys) {
            Object init = m.values.get(k).initial;
            sql.append(first ? "" : " AND ").append(k);
            first = false;
            if (init == null) {
                sql.append(" IS NULL");
            } else {
                sql.append(" = ?");
                params.add(init);
            }
        }
    }

    // ---- context -----------------------------------------------------------------------------

    public String getName() throws MXException, RemoteException {
        return info.name;
    }

    public String getRelationName() throws MXException, RemoteException {
        return relationName;
    }

    public MboRemote getOwner() throws MXException, RemoteException {
        return owner;
    }

    public UserInfo getUserInfo() throws RemoteException {
        return userInfo;
    }

    public String getUserName() throws MXException, RemoteException {
        return userInfo == null ? null : userInfo.getUserName();
    }

    public ProfileRemote getProfile() throws MXException, RemoteException {
        return userInfo.getProfile();
    }

    public String getString(String attr) throws MXException, RemoteException {
        MboRemote m = getMbo();
        return m == null ? "" : m.getString(attr);
    }

    public int getInt(String attr) throws MXException, RemoteException {
        MboRemote m = getMbo();
        return m == null ? 0 : m.getInt(attr);
    }

    public boolean getBoolean(String attr) throws MXException, RemoteException {
        MboRemote m = getMbo();
        return m != null && m.getBoolean(attr);
    }
}
