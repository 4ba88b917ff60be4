/*
 * Stand-in for the host framework's psdi.mbo.MAXTableDomain: field class of a table-domain
 * lookup. The value must match a row of the domain object (the relationship where, or
 * "source = :this attribute" from the key map); action copies the mapped attributes from that
 * row; getList offers the object's rows that meet the list criteria.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MAXTableDomain extends MboValueAdapter {

    private String objectName;
    private String relationWhere;
    private String listCriteria;
    private String[] targets;
    private String[] sources;
    private final List<String> listWheres = new ArrayList<String>();
    private boolean inList;

    public MAXTableDomain(MboValue mboValue) {
        super(mboValue);
    }

    public void setRelationship(String objectName, String where) {
        this.objectName = objectName;
        this.relationWhere = where;
    }

    /** Picking a row copies sources[i] of the row into targets[i] of this object. */
    public void setLookupKeyMapInOrder(String[] targets, String[] sources) {
        this.targets = targets;
        this.sources = sources;
    }

    public void setListCriteria(String where) {
        this.listCriteria = where;
    }

    /** A where added to the list (the condition is not modelled: it always applies). */
    public void addConditionalListWhere(String attr, String condition, String where) {
        listWheres.add(where);
    }

    /** The domain object's rows that meet where (":attr" binds from this object; blank = all). */
    public MboSetRemote getMboSet(String where) throws MXException, RemoteException {
        return getMboSet(where, null);
    }

    public MboSetRemote getMboSet(String where, String orderBy) throws MXException, RemoteException {
        Mbo mbo = getMboValue().getMbo();
        if (objectName == null && !inList) {
            // a field class that names its domain object only in getList(): take it from there
            inList = true;
            try {
                getList();
            } finally {
                inList = false;
            }
        }
        if (objectName == null)
            throw new MXApplicationException("system", "nodomain", new Object[] { getMboValue().getName() });
        MboSet set = (MboSet) MboEngine.open(objectName, mbo.getUserInfo(), mbo.getMboServer());
        set.relate(mbo, null, null);
        if (!MboEngine.blank(where))
            set.setWhere(MboEngine.bind(where, mbo, mbo.getUserInfo(), null));
        if (!MboEngine.blank(orderBy))
            set.setOrderBy(orderBy);
        return set;
    }

    public MboSetRemote getList() throws MXException, RemoteException {
        StringBuilder w = new StringBuilder();
        List<String> parts = new ArrayList<String>(listWheres);
        if (!MboEngine.blank(listCriteria))
            parts.add(0, listCriteria);
        for (String p : parts)
            w.append(w.length() == 0 ? "" : " and ").append(parts.size() == 1 ? p : "(" + p + ")");
        return getMboSet(w.toString());
    }

    /** The attribute of the domain object that fills this one (null when the key map does not say). */
    String listKey() {
        for (int i = 0; targets != null && i < targets.length; i++) {
            if (targets[i].equalsIgnoreCase(getMboValue().getName()))
                return sources[i];
        }
        return null;
    }

    private String validationWhere() {
        if (!MboEngine.blank(relationWhere))
            return relationWhere;
        String attr = getMboValue().getName();
        for (int i = 0; targets != null && i < targets.length; i++) {
            if (targets[i].equalsIgnoreCase(attr))
                return sources[i] + " = :" + attr;
        }
        return null;
    }

    private MboRemote match() throws MXException, RemoteException {
        String where = validationWhere();
        if (objectName == null || where == null || getMboValue().isNull())
            return null;
        return getMboSet(where).getMbo(0);
    }

    public void validate() throws MXException, RemoteException {
        if (objectName == null || validationWhere() == null || getMboValue().isNull())
            return;
        if (match() == null)
            throw new MXApplicationException("system", "notvalid", new Object[] { getMboValue().getName(), getMboValue().getString() });
    }

    public void action() throws MXException, RemoteException {
        MboRemote row = match();
        if (row == null)
            return;
        Mbo mbo = getMboValue().getMbo();
        for (int i = 0; i < targets.length; i++) {
            if (!targets[i].equalsIgnoreCase(getMboValue().getName()))
                mbo.getMboValue(targets[i]).set(((Mbo) row).getMboValue(sources[i]).current(),
                        MboConstants.NOVALIDATION | MboConstants.NOACCESSCHECK | MboConstants.NOACTION);
        }
    }
}
