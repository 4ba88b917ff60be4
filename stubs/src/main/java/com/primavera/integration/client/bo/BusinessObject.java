/* Stand-in for the scheduler client API's com.primavera.integration.client.bo.BusinessObject: the
   common base of the scheduler's objects. Each object is one field map; its class's typed getters and
   setters read and write that map. Saved objects are rows (field maps) of an in-memory database
   instance, one per database id, shared by every session logged in to it; ObjectIds are unique ints
   per instance. The protected statics below are the store the subclasses (and the session, the global
   object manager and the delete helper) use: create (also by batch), load by id and by where clause,
   update and delete. */
package com.primavera.integration.client.bo;

import com.primavera.BatchException;
import com.primavera.ServerException;
import com.primavera.bo.base.BusinessRuleException;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.Session;
import com.primavera.integration.network.NetworkException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Saved objects live only in static in-memory maps keyed by database id, and they stay there until
 * the JVM exits. No server or database is involved, as it is in the real API.
 */
public abstract class BusinessObject {
    /** One database instance: rows per class name, and the last ObjectId given. */
    private static final class Db {
        final Map<String, Map<ObjectId, Map<String, Object>>> tables = new HashMap<>();
        int lastId;

        Map<ObjectId, Map<String, Object>> table(String cls) {
            return tables.computeIfAbsent(cls, k -> new LinkedHashMap<>());
        }
    }

    /** A logged-in session: its database and its batch mode. */
    private static final class Binding {
        final Db db;
        boolean failOnFirst = true;

        Binding(Db db) {
            this.db = db;
        }
    }

    private static final Map<String, Db> DATABASES = new HashMap<>();
    private static final Map<Session, Binding> SESSIONS = Collections.synchronizedMap(new WeakHashMap<>());
    /** Fields that tie a row to its owner: deleting the owner deletes the row. */
    private static final List<String> OWNER_FIELDS = Arrays.asList("ProjectObjectId", "WBSObjectId", "ActivityObjectId",
            "PredecessorActivityObjectId", "SuccessorActivityObjectId", "ResourceObjectId", "RoleObjectId",
            "CodeTypeObjectId", "ActivityCodeObjectId", "ForeignObjectId");

    private final Session session;
    private ObjectId id;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> changed = new HashMap<>();

    protected BusinessObject(Session session) {
        this.session = session;
    }

    protected BusinessObject(Session session, ObjectId id) {
        this.session = session;
        this.id = id;
    }

    public ObjectId getObjectId() {
        return id;
    }

    // ---- the field map ------------------------------------------------------------------------

    protected Session session() {
        return session;
    }

    /** The field's value: as set or loaded here, else as saved (a handle reads through). */
    protected Object get(String field) {
        if (values.containsKey(field))
            return values.get(field);
        if (id != null && SESSIONS.get(session) != null) {
            Db db = SESSIONS.get(session).db;
            synchronized (db) {
                Map<String, Object> row = db.table(table(getClass())).get(id);
                if (row != null)
                    return row.get(field);
            }
        }
        return null;
    }

    protected void set(String field, Object value) {
        values.put(field, value);
        changed.put(field, value);
    }

    /** A saved object of another class, or null (for getters that show a related object's field). */
    protected Object related(String cls, ObjectId relatedId, String field) {
        Binding b = relatedId == null ? null : SESSIONS.get(session);
        if (b == null)
            return null;
        synchronized (b.db) {
            Map<String, Object> row = b.db.table(cls).get(relatedId);
            return row == null ? null : row.get(field);
        }
    }

    /** The saved rows of a class whose field holds this object's id. */
    protected List<Map<String, Object>> owned(String cls, String field) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Binding b = id == null ? null : SESSIONS.get(session);
        if (b != null)
            synchronized (b.db) {
                for (Map<String, Object> row : b.db.table(cls).values())
                    if (id.equals(row.get(field)))
                        rows.add(new HashMap<>(row));
            }
        return rows;
    }

    // ---- sessions (used by Session) -------------------------------------------------------------

    /** Attaches a logged-in session to its database instance; a new instance starts with the seed rows
     *  {class name, ObjectId, field map}. */
    protected static void bind(Session s, String databaseId, List<Object[]> seedRows) {
        Db db;
        synchronized (DATABASES) {
            db = DATABASES.get(databaseId);
            if (db == null) {
                db = new Db();
                for (Object[] seed : seedRows) {
                    ObjectId oid = (ObjectId) seed[1];
                    @SuppressWarnings("unchecked")
                    Map<String, Object> row = new HashMap<>((Map<String, Object>) seed[2]);
                    row.put("ObjectId", oid);
                    db.table((String) seed[0]).put(oid, row);
                    db.lastId = Math.max(db.lastId, oid.getPrimaryKeyValues()[0]);
                }
                DATABASES.put(databaseId, db);
            }
        }
        SESSIONS.put(s, new Binding(db));
    }

    protected static void unbind(Session s) {
        SESSIONS.remove(s);
    }

    protected static void failOnFirst(Session s, boolean flag) {
        Binding b = SESSIONS.get(s);
        if (b != null)
            b.failOnFirst = flag;
    }

    private static Binding binding(Session s) throws ServerException {
        Binding b = s == null ? null : SESSIONS.get(s);
        if (b == null)
            throw new ServerException("The session is not logged in.");
        return b;
    }

    private static String table(Class<?> c) {
        return c.getSimpleName();
    }

    // ---- create ---------------------------------------------------------------------------------

    protected ObjectId createObject() throws BusinessObjectException, ServerException, NetworkException {
        Db db = binding(session).db;
        synchronized (db) {
            Map<String, Object> row = newRow(db);
            String error = violation(db, row, Collections.emptyList());
            if (error != null)
                throw new BusinessRuleException(error);
            insert(db, row);
            return id;
        }
    }

    /** Creates all or none: on any refused object nothing is stored and a BatchException maps each
     *  refused index (only the first one when the session fails on first) to its exceptions. */
    protected static ObjectId[] createAll(Session s, BusinessObject[] objects) throws ServerException {
        Binding b = binding(s);
        synchronized (b.db) {
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<Integer, List<ServerException>> failures = new LinkedHashMap<>();
            for (int i = 0; i < objects.length; i++) {
                Map<String, Object> row = objects[i].newRow(b.db);
                String error = objects[i].violation(b.db, row, rows);
                if (error != null) {
                    failures.put(i, new ArrayList<>(List.of(new BusinessRuleException(error))));
                    if (b.failOnFirst)
                        break;
                } else
                    rows.add(row);
            }
            if (!failures.isEmpty())
                throw new BatchException(failures.size() + " of " + objects.length + " objects were refused.", failures);
            ObjectId[] ids = new ObjectId[objects.length];
            for (int i = 0; i < objects.length; i++)
                ids[i] = objects[i].insert(b.db, rows.get(i));
            return ids;
        }
    }

    private Map<String, Object> newRow(Db db) {
        Map<String, Object> row = new HashMap<>(values);
        complete(db, row);
        return row;
    }

    private ObjectId insert(Db db, Map<String, Object> row) {
        if (id == null)
            id = (ObjectId) row.get("ObjectId");
        if (id == null)
            id = new ObjectId(++db.lastId);
        row.put("ObjectId", id);
        db.table(table(getClass())).put(id, row);
        if (getClass().getSimpleName().equals("Role")) { // a role comes with its rate
            Map<String, Object> rate = new HashMap<>();
            rate.put("RoleObjectId", id);
            rate.put("ObjectId", new ObjectId(++db.lastId));
            db.table("RoleRate").put((ObjectId) rate.get("ObjectId"), rate);
        }
        values.put("ObjectId", id);
        changed.clear();
        return id;
    }

    /** Fills the fields the server derives: the project of an activity or WBS node (from its WBS) and of a
     *  relationship (from its successor), a UDF value's id. */
    private void complete(Db db, Map<String, Object> row) {
        String cls = table(getClass());
        if ((cls.equals("Activity") || cls.equals("WBS")) && row.get("ProjectObjectId") == null) {
            Map<String, Object> wbs = db.table("WBS").get(row.get(cls.equals("WBS") ? "ParentObjectId" : "WBSObjectId"));
            if (wbs != null)
                row.put("ProjectObjectId", wbs.get("ProjectObjectId"));
        }
        if (cls.equals("Relationship") && db.table("Activity").get(row.get("SuccessorActivityObjectId")) != null)
            row.put("ProjectObjectId", db.table("Activity").get(row.get("SuccessorActivityObjectId")).get("ProjectObjectId"));
        if (cls.equals("UDFValue") && id == null && row.get("UDFTypeObjectId") != null && row.get("ForeignObjectId") != null)
            row.put("ObjectId", new ObjectId(new int[] { ((ObjectId) row.get("UDFTypeObjectId")).getPrimaryKeyValues()[0],
                    ((ObjectId) row.get("ForeignObjectId")).getPrimaryKeyValues()[0] }));
        if (cls.equals("UDFValue") && id != null && id.getPrimaryKeyValues().length == 2) {
            row.put("UDFTypeObjectId", new ObjectId(id.getPrimaryKeyValues()[0]));
            row.put("ForeignObjectId", new ObjectId(id.getPrimaryKeyValues()[1]));
        }
    }

    /** The rule a new row breaks, or null. 'pending' holds the rows accepted earlier in the same batch. */
    private String violation(Db db, Map<String, Object> row, List<Map<String, Object>> pending) {
        String cls = table(getClass());
        Object oid = id != null ? id : row.get("ObjectId");
        if (oid != null && db.table(cls).containsKey(oid))
            return cls + " " + oid + " already exists.";
        String[][] refs = { { "ProjectObjectId", "Project" }, { "WBSObjectId", "WBS" }, { "ActivityObjectId", "Activity" },
                { "PredecessorActivityObjectId", "Activity" }, { "SuccessorActivityObjectId", "Activity" },
                { "ParentEPSObjectId", "EPS" }, { "CalendarObjectId", "Calendar" }, { "CodeTypeObjectId", "ActivityCodeType" },
                { "ActivityCodeObjectId", "ActivityCode" }, { "ExpenseCategoryObjectId", "ExpenseCategory" },
                { "UDFTypeObjectId", "UDFType" }, { "ParentObjectId", cls }, { "PrimaryRoleObjectId", "Role" },
                { "RoleObjectId", "Role" }, { "ResourceObjectId", "Resource" } };
        for (String[] ref : refs)
            if (row.get(ref[0]) != null && !db.table(ref[1]).containsKey(row.get(ref[0]))
                    && !(cls.equals("WBS") && ref[0].equals("ParentObjectId") && row.get(ref[0]).equals(row.get("ProjectObjectId"))))
                return cls + ": " + ref[0] + " " + row.get(ref[0]) + " is not a " + ref[1] + ".";
        switch (cls) {
        case "Project":
        case "Resource":
        case "Role":
            if (isEmpty(row.get("Id")))
                return cls + ": the Id is required.";
            if (cls.equals("Project") && row.get("ParentEPSObjectId") == null)
                return "Project " + row.get("Id") + ": the parent EPS is required.";
            if (cls.equals("Project")) {
                Integer max = (Integer) db.table("GlobalPreferences").values().stream().map(p -> p.get("MaxProjectIdLength"))
                        .filter(v -> v != null).findFirst().orElse(null);
                if (max != null && row.get("Id").toString().length() > max)
                    return "Project " + row.get("Id") + ": the Id is longer than " + max + " characters.";
            }
            return duplicate(db, cls, row, pending, "Id", null) ? cls + " Id " + row.get("Id") + " already exists." : null;
        case "WBS":
            return row.get("ProjectObjectId") == null ? "WBS " + row.get("Code") + ": the project is required." : null;
        case "Activity":
            if (row.get("ProjectObjectId") == null)
                return "Activity " + row.get("Id") + ": the WBS or project is required.";
            if (isEmpty(row.get("Id")))
                return "Activity: the Id is required.";
            return duplicate(db, cls, row, pending, "Id", "ProjectObjectId")
                    ? "Activity Id " + row.get("Id") + " already exists in the project." : null;
        case "Relationship":
            return row.get("PredecessorActivityObjectId") == null || row.get("SuccessorActivityObjectId") == null
                    ? "Relationship: both activities are required." : null;
        case "ResourceAssignment":
        case "ActivityExpense":
        case "ActivityCodeAssignment":
            return row.get("ActivityObjectId") == null ? cls + ": the activity is required." : null;
        case "ResourceRate":
            return row.get("ResourceObjectId") == null ? "ResourceRate: the resource is required." : null;
        case "ActivityCode":
            return row.get("CodeTypeObjectId") == null ? "ActivityCode: the code type is required." : null;
        case "UDFValue":
            return row.get("ObjectId") == null && id == null ? "UDFValue: the UDF type and the object are required." : null;
        case "Calendar":
        case "ExpenseCategory":
        case "ActivityCodeType":
            if (isEmpty(row.get("Name")))
                return cls + ": the Name is required.";
            return duplicate(db, cls, row, pending, "Name", null) ? cls + " " + row.get("Name") + " already exists." : null;
        default:
            return null;
        }
    }

    private static boolean isEmpty(Object v) {
        return v == null || v.toString().trim().equals("");
    }

    private static boolean duplicate(Db db, String cls, Map<String, Object> row, List<Map<String, Object>> pending,
            String key, String scope) {
        List<Map<String, Object>> others = new ArrayList<>(db.table(cls).values());
        others.addAll(pending);
        for (Map<String, Object> other : others)
            if (row.get(key).equals(other.get(key)) && (scope == null || String.valueOf(row.get(scope)).equals(String.valueOf(other.get(scope)))))
                return true;
        return false;
    }

    // ---- update and delete ------------------------------------------------------------------------

    /** Writes the fields set since the last save; nothing set is harmless. */
    protected void updateObject() throws BusinessObjectException, ServerException, NetworkException {
        if (changed.isEmpty())
            return;
        if (id == null)
            throw new BusinessObjectException(table(getClass()) + " is not saved yet; create it first.");
        Db db = binding(session).db;
        synchronized (db) {
            Map<String, Object> row = db.table(table(getClass())).get(id);
            if (row == null)
                throw new ServerException(table(getClass()) + " " + id + " does not exist.");
            row.putAll(changed);
            changed.clear();
        }
    }

    /** Deletes a saved object and what it owns; an object never saved (or gone) is left alone. */
    protected static void delete(Session s, BusinessObject o) throws ServerException {
        Db db = binding(s).db;
        synchronized (db) {
            if (o.id != null)
                remove(db, table(o.getClass()), o.id);
        }
    }

    private static void remove(Db db, String cls, ObjectId oid) {
        if (db.table(cls).remove(oid) == null)
            return;
        for (Map.Entry<String, Map<ObjectId, Map<String, Object>>> t : db.tables.entrySet())
            for (Map<String, Object> row : new ArrayList<>(t.getValue().values()))
                if (oid.equals(row.get("ParentObjectId")) && t.getKey().equals(cls)
                        || OWNER_FIELDS.stream().anyMatch(f -> oid.equals(row.get(f))))
                    remove(db, t.getKey(), (ObjectId) row.get("ObjectId"));
    }

    // ---- loads ----------------------------------------------------------------------------------

    /** The saved object with the id, or null. */
    protected static <T extends BusinessObject> T loadObject(Session s, Class<T> c, ObjectId oid) throws ServerException {
        Db db = binding(s).db;
        synchronized (db) {
            Map<String, Object> row = oid == null ? null : db.table(table(c)).get(oid);
            return row == null ? null : instance(s, c, row);
        }
    }

    /** The saved object with the id; a missing one is an error. */
    protected static <T extends BusinessObject> T loadExisting(Session s, Class<T> c, ObjectId oid) throws ServerException {
        T o = loadObject(s, c, oid);
        if (o == null)
            throw new ServerException(table(c) + " " + oid + " does not exist.");
        return o;
    }

    protected static BOIterator loadObjects(Session s, Class<? extends BusinessObject> c, ObjectId[] ids) throws ServerException {
        List<BusinessObject> found = new ArrayList<>();
        for (ObjectId oid : ids) {
            BusinessObject o = loadObject(s, c, oid);
            if (o != null)
                found.add(o);
        }
        return new BOIterator(c, found);
    }

    /** The saved objects of a class that match the where clause (null or "" for all), in the order-by
     *  order ("Field [ASC|DESC], ..."; null or "" for creation order); with an owner field, only those
     *  whose owner field holds the owner id. */
    protected static BOIterator loadObjects(Session s, Class<? extends BusinessObject> c, String where, String orderBy,
            String ownerField, ObjectId owner) throws BusinessObjectException, ServerException {
        Db db = binding(s).db;
        List<BusinessObject> found = new ArrayList<>();
        synchronized (db) {
            List<String[]> terms = parseWhere(c, where);
            for (Map<String, Object> row : db.table(table(c)).values()) {
                if (ownerField != null && !owner.equals(row.get(ownerField)))
                    continue;
                BusinessObject o = instance(s, c, row);
                boolean ok = true;
                for (String[] t : terms)
                    ok &= o.matches(t);
                if (ok)
                    found.add(o);
            }
        }
        if (orderBy != null && !orderBy.trim().equals("")) {
            List<String[]> keys = new ArrayList<>();
            for (String part : orderBy.trim().split("\\s*,\\s*")) {
                String[] fd = part.split("\\s+");
                field(c, fd[0]);
                keys.add(fd);
            }
            found.sort((a, b) -> {
                for (String[] k : keys) {
                    // Rows are sorted by each field's text, so numbers and dates sort as strings;
                    // for example, a value of 10 comes before 9. The real database sorts these
                    // values by type.
                    int r = a.text(k[0]).compareTo(b.text(k[0]));
                    if (r != 0)
                        return k.length > 1 && k[1].equalsIgnoreCase("DESC") ? -r : r;
                }
                return 0;
            });
        }
        return new BOIterator(c, found);
    }

    private static <T extends BusinessObject> T instance(Session s, Class<T> c, Map<String, Object> row) {
        try {
            Constructor<T> ctor = c.getDeclaredConstructor(Session.class);
            ctor.setAccessible(true);
            BusinessObject o = ctor.newInstance(s);
            o.id = (ObjectId) row.get("ObjectId");
            o.values.putAll(row);
            return c.cast(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- where clauses: <F> = 'x', UPPER(<F>) = 'x', <F> [NOT] LIKE 'p%', joined by AND -------------

    private static final Pattern TERM = Pattern.compile(
            "\\s*(?:(UPPER)\\(\\s*(\\w+)\\s*\\)|(\\w+))\\s*(=|NOT\\s+LIKE|LIKE)\\s*'((?:[^']|'')*)'\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("\\G(?i:AND)(?=\\s)");

    /**
     * Only the term forms named above are accepted, joined by AND. Any other clause, such as one
     * with OR, throws WhereClauseException. The real API passes its where clause to the database
     * as an SQL condition.
     */
    private static List<String[]> parseWhere(Class<?> c, String where) throws BusinessObjectException {
        List<String[]> terms = new ArrayList<>();
        if (where == null || where.trim().equals(""))
            return terms;
        Matcher m = TERM.matcher(where);
        int pos = 0;
        while (true) {
            m.region(pos, where.length());
            if (!m.lookingAt())
                throw new WhereClauseException("Cannot read the where clause at: " + where.substring(pos));
            String f = m.group(2) != null ? m.group(2) : m.group(3);
            field(c, f);
            terms.add(new String[] { f, m.group(1) != null ? "UPPER" : "", m.group(4).toUpperCase().replaceAll("\\s+", " "),
                    m.group(5).replace("''", "'") });
            pos = m.end();
            if (pos == where.length())
                return terms;
            Matcher and = AND.matcher(where);
            and.region(pos, where.length());
            if (!and.lookingAt())
                throw new WhereClauseException("Expected AND in the where clause at: " + where.substring(pos));
            pos = and.end();
        }
    }

    /** A field a where clause or order-by may name: one the class has a getter or setter for. */
    private static void field(Class<?> c, String f) throws WhereClauseFieldException {
        for (Method m : c.getMethods())
            if (m.getName().equals("get" + f) || m.getName().equals("set" + f))
                return;
        throw new WhereClauseFieldException(table(c) + " has no field " + f + ".");
    }

    private boolean matches(String[] term) {
        String v = text(term[0]);
        if (term[1].equals("UPPER"))
            v = v.toUpperCase();
        // The '=' test compares the field's text exactly, so a number or a date matches only its
        // toString form. The real database compares typed values instead.
        if (term[2].equals("="))
            return v.equals(term[3]);
        StringBuilder re = new StringBuilder();
        for (char ch : term[3].toCharArray())
            re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        return v.matches(re.toString()) != term[2].startsWith("NOT");
    }

    /** A field as text: its value, else what its getter derives (e.g. a code's type name); "" if none. */
    private String text(String f) {
        Object v = get(f);
        if (v == null)
            try {
                v = getClass().getMethod("get" + f).invoke(this);
            } catch (ReflectiveOperationException | RuntimeException e) {
                v = null;
            }
        return v == null ? "" : v.toString();
    }
}
