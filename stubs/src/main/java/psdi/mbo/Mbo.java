/*
 * Stand-in for the host framework's psdi.mbo.Mbo: one business object (a row of its object's
 * table, or an in-memory row of a non-persistent object). Values are read and written through
 * MboValue; relationship sets are opened and cached per name and owned by this object; the hooks
 * init/add/save/delete that the project overrides are called by the set as the host calls them.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Holds one object's values as MboValue entries keyed by upper-case attribute name, built in the
 * constructor from the set's attribute info, so lookups ignore case and an unknown name raises a
 * system/noattribute error. initialize attaches the declared field class to each value, or a
 * SynonymDomain where only a domain is given, runs every adapter's initValue, then calls add() for
 * a new object and init(). Relationship sets are opened once per upper-case name and cached in
 * related, so saveRelated and finishRelated reach each of them. toBeSaved is false for an object
 * that was both added and deleted, and commitValues clears added and modified.
 */
public class Mbo implements MboRemote, MboConstants {

    private final MboSet set;
    final LinkedHashMap<String, MboValue> values = new LinkedHashMap<String, MboValue>();
    private final Map<String, MboSet> related = new LinkedHashMap<String, MboSet>();
    boolean added;
    boolean deleted;
    boolean modified;

    public Mbo(MboSet ms) throws MXException, RemoteException {
        set = ms;
        if (ms != null && ms.info != null) {
            for (MboEngine.AttrInfo a : ms.info.attrs.values())
                values.put(a.name, new MboValue(this, a));
        }
    }

    String getName() {
        return set.info.name;
    }

    boolean hasAttribute(String attr) {
        return values.containsKey(attr.toUpperCase());
    }

    /** Reads this object's column values from the current row. */
    void loadRow(ResultSet rs) throws SQLException, MXException {
        for (MboValue v : values.values()) {
            if (v.attr.column) {
                Object o = rs.getObject(v.attr.name);
                v.load(o instanceof java.sql.Clob ? ((java.sql.Clob) o).getSubString(1, (int) ((java.sql.Clob) o).length()) : o);
            }
        }
    }

    /**
     * Runs what the host runs when an object is built: the field classes are created and their
     * initValue runs, then (for a new object) the add() hook, then init().
     */
    void initialize(boolean isNew) throws MXException, RemoteException {
        for (MboValue v : values.values()) {
            MboEngine.AttrInfo a = v.attr;
            if (a.fieldClass != null) {
                try {
                    v.adapters.add((MboValueAdapter) Class.forName(a.fieldClass).getConstructor(MboValue.class).newInstance(v));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof MXException)
                        throw (MXException) e.getCause();
                    throw new MXApplicationException("system", "fieldclass", new Object[] { a.name, a.fieldClass, e.getCause().toString() }, e.getCause());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new MXApplicationException("system", "fieldclass", new Object[] { a.name, a.fieldClass, e.toString() }, e);
                }
            } else if (a.domain != null) {
                v.adapters.add(new SynonymDomain(v));
            }
        }
        for (MboValue v : new ArrayList<MboValue>(values.values())) {
            for (MboValueAdapter ad : new ArrayList<MboValueAdapter>(v.adapters))
                ad.initValue();
        }
        if (isNew)
            add();
        init();
    }

    /** Saves the sets opened through this object's relationships. */
    void saveRelated() throws MXException, RemoteException {
        for (MboSet s : new ArrayList<MboSet>(related.values()))
            s.saveWrites();
    }

    void finishRelated() throws MXException, RemoteException {
        for (MboSet s : new ArrayList<MboSet>(related.values()))
            s.finishSave();
    }

    /** Marks every value as saved. */
    void commitValues() {
        for (MboValue v : values.values())
            v.commit();
        added = false;
        modified = false;
    }

    // ---- hooks -------------------------------------------------------------------------------

    public void init() throws MXException {
    }

    public void add() throws MXException, RemoteException {
    }

    /** The save hook; the set writes the row after it has run. */
    protected void save() throws MXException, RemoteException {
    }

    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException {
    }

    protected boolean skipCopyField(MboValueInfo info) throws RemoteException, MXException {
        return false;
    }

    // ---- state -------------------------------------------------------------------------------

    public MboSetRemote getThisMboSet() throws MXException, RemoteException {
        return set;
    }

    MboSet thisSet() {
        return set;
    }

    public boolean toBeAdded() throws MXException, RemoteException {
        return added;
    }

    public boolean toBeDeleted() throws MXException, RemoteException {
        return deleted;
    }

    public boolean toBeUpdated() throws MXException, RemoteException {
        return modified;
    }

    public boolean toBeSaved() throws MXException, RemoteException {
        return added ? !deleted : deleted || modified;
    }

    public void delete() throws MXException, RemoteException {
        delete(0L);
    }

    /**
     * Here delete only sets the deleted flag: the access argument is ignored and canDelete() is
     * never called, unlike the host's delete, which calls canDelete() before marking the object.
     */
    public void delete(long access) throws MXException, RemoteException {
        deleted = true;
    }

    public void undelete() throws MXException, RemoteException {
        deleted = false;
    }

    /** A new object in the same set with this one's values, except the unique id and skipped fields. */
    public MboRemote duplicate() throws MXException, RemoteException {
        Mbo copy = (Mbo) set.addAtEnd();
        for (MboValue v : values.values()) {
            if (v.attr.name.equals(set.info.idColumn) || skipCopyField(new MboValueInfo(v.attr.name)))
                continue;
            copy.values.get(v.attr.name).set(v.current, NOVALIDATION | NOACCESSCHECK | NOACTION);
        }
        return copy;
    }

    // ---- values ------------------------------------------------------------------------------

    public MboValue getMboValue(String attr) throws MXException, RemoteException {
        MboValue v = values.get(attr.toUpperCase());
        if (v == null)
            throw new MXApplicationException("system", "noattribute", new Object[] { attr, getName() });
        return v;
    }

    public Object getMboInitialValue(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getInitialValue();
    }

    public String getString(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getString();
    }

    public int getInt(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getInt();
    }

    public double getDouble(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getDouble();
    }

    public float getFloat(String attr) throws MXException, RemoteException {
        return (float) getMboValue(attr).getDouble();
    }

    public boolean getBoolean(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getBoolean();
    }

    public Date getDate(String attr) throws MXException, RemoteException {
        return getMboValue(attr).getDate();
    }

    public boolean isNull(String attr) throws MXException, RemoteException {
        return getMboValue(attr).isNull();
    }

    public void setValue(String attr, String value) throws MXException, RemoteException {
        getMboValue(attr).set(value, 0L);
    }

    public void setValue(String attr, String value, long access) throws MXException, RemoteException {
        getMboValue(attr).set(value, access);
    }

    public void setValue(String attr, boolean value) throws MXException, RemoteException {
        getMboValue(attr).set(Boolean.valueOf(value), 0L);
    }

    public void setValue(String attr, boolean value, long access) throws MXException, RemoteException {
        getMboValue(attr).set(Boolean.valueOf(value), access);
    }

    public void setValue(String attr, double value) throws MXException, RemoteException {
        getMboValue(attr).set(Double.valueOf(value), 0L);
    }

    public void setValue(String attr, double value, long access) throws MXException, RemoteException {
        getMboValue(attr).set(Double.valueOf(value), access);
    }

    public void setValue(String attr, int value) throws MXException, RemoteException {
        getMboValue(attr).set(Integer.valueOf(value), 0L);
    }

    public void setValue(String attr, int value, long access) throws MXException, RemoteException {
        getMboValue(attr).set(Integer.valueOf(value), access);
    }

    public void setValue(String attr, Date value) throws MXException, RemoteException {
        getMboValue(attr).set(value, 0L);
    }

    public void setValue(String attr, Date value, long access) throws MXException, RemoteException {
        getMboValue(attr).set(value, access);
    }

    public void setValueNull(String attr) throws MXException, RemoteException {
        getMboValue(attr).set(null, 0L);
    }

    public void setValueNull(String attr, long access) throws MXException, RemoteException {
        getMboValue(attr).set(null, access);
    }

    public void setFieldFlag(String attr, long flag, boolean state) throws MXException {
        MboValue v = values.get(attr.toUpperCase());
        if (v == null)
            throw new MXApplicationException("system", "noattribute", new Object[] { attr, getName() });
        v.setFlag(flag, state);
    }

    public void setFieldFlag(String[] attrs, long flag, boolean state) throws MXException {
        for (String a : attrs)
            setFieldFlag(a, flag, state);
    }

    // ---- relationships and context -----------------------------------------------------------

    /** The set of a relationship of this object (MAXRELATIONSHIP), owned by it, opened once per name. */
    public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException {
        String key = relationship.toUpperCase();
        MboSet s = related.get(key);
        if (s != null)
            return s;
        String[] rel = MboEngine.relationship(getName(), relationship);
        if (rel == null)
            throw new MXApplicationException("system", "norelationship", new Object[] { relationship, getName() });
        s = (MboSet) MboEngine.open(rel[1], getUserInfo(), set.getMboServer());
        s.relate(this, rel[0], rel[2]);
        related.put(key, s);
        return s;
    }

    /** An ad-hoc relationship: the object's rows that meet where (":attr" binds from this object). */
    public MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException {
        String key = name.toUpperCase();
        MboSet s = related.get(key);
        if (s != null)
            return s;
        s = (MboSet) MboEngine.open(objectName, getUserInfo(), set.getMboServer());
        s.relate(this, name, where);
        related.put(key, s);
        return s;
    }

    public MboRemote getOwner() throws MXException, RemoteException {
        return set.getOwner();
    }

    public MboServerInterface getMboServer() {
        return set.getMboServer();
    }

    public UserInfo getUserInfo() throws MXException, RemoteException {
        return set.getUserInfo();
    }

    public String getUserName() throws MXException, RemoteException {
        return set.getUserName();
    }

    public ProfileRemote getProfile() throws MXException, RemoteException {
        return set.getProfile();
    }

    public Translate getTranslator() throws RemoteException {
        return MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    /** {site, org} of this object (null where it has no such attribute). */
    public String[] getSiteOrg() throws MXException, RemoteException {
        return new String[] { hasAttribute("SITEID") ? getString("SITEID") : null,
                hasAttribute("ORGID") ? getString("ORGID") : null };
    }

    /** This object's site or org, whichever level the MAXVARS setting is kept at (null: system level). */
    public String getOrgSiteForMaxvar(String varName) throws MXException, RemoteException {
        String scope = MXServer.getMXServer().getMaxVarScope(varName);
        String[] so = getSiteOrg();
        if ("SITE".equals(scope))
            return so[0];
        if ("ORG".equals(scope))
            return so[1];
        return null;
    }

    List<String> attributeNames() {
        return new ArrayList<String>(values.keySet());
    }
}
