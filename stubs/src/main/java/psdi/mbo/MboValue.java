/*
 * Stand-in for the host framework's psdi.mbo.MboValue: one attribute value of a business object,
 * with its initial (as read), previous and current values, flags, and the field classes that run
 * on it (validate, then action, on setValue).
 */
package psdi.mbo;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MboValue {

    private final Mbo mbo;
    final MboEngine.AttrInfo attr;
    Object initial;
    Object previous;
    Object current;
    boolean modified;
    private boolean readOnly;
    private boolean required;
    final Set<Long> flags = new HashSet<Long>();
    final List<MboValueAdapter> adapters = new ArrayList<MboValueAdapter>();

    MboValue(Mbo mbo, MboEngine.AttrInfo attr) {
        this.mbo = mbo;
        this.attr = attr;
        this.required = attr.required;
    }

    public Mbo getMbo() {
        return mbo;
    }

    public String getName() {
        return attr.name;
    }

    public String getAttributeName() {
        return attr.name;
    }

    /**
     * The title is always the attribute name in this stub, whereas Maximo returns the column title
     * the data dictionary holds for the attribute.
     */
    public String getColumnTitle() throws MXException, RemoteException {
        return attr.name;
    }

    Object current() {
        return current;
    }

    /** Sets the value as read from the database (not a change). */
    void load(Object v) throws MXException {
        initial = previous = current = convert(v);
        modified = false;
    }

    public String getString() throws MXException, RemoteException {
        return render(current, attr.type);
    }

    public int getInt() throws MXException, RemoteException {
        return (int) toDouble(current);
    }

    public double getDouble() throws MXException, RemoteException {
        return toDouble(current);
    }

    public Date getDate() throws MXException, RemoteException {
        return current instanceof Date ? (Date) current : null;
    }

    public boolean getBoolean() throws MXException, RemoteException {
        if (current instanceof Boolean)
            return ((Boolean) current).booleanValue();
        if (current instanceof Number)
            return ((Number) current).doubleValue() != 0;
        return current != null && (current.equals("Y") || current.equals("1") || current.toString().equalsIgnoreCase("true"));
    }

    public boolean isNull() throws MXException, RemoteException {
        return current == null;
    }

    public boolean isModified() throws MXException, RemoteException {
        return modified;
    }

    /** The value before the last change, as text ("" for null). */
    public Object getPreviousValue() throws MXException, RemoteException {
        return render(previous, attr.type);
    }

    /** The value as read from the database (or set when added), as text ("" for null). */
    public Object getInitialValue() throws MXException, RemoteException {
        return render(initial, attr.type);
    }

    public Object getCurrentValue() throws MXException, RemoteException {
        return render(current, attr.type);
    }

    public void setReadOnly(boolean state) throws MXException, RemoteException {
        readOnly = state;
    }

    public void setRequired(boolean state) throws MXException, RemoteException {
        required = state;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    boolean isRequired() {
        return required;
    }

    void setFlag(long flag, boolean state) {
        // Only READONLY changes a state here, and every other flag is just recorded in the set,
        // REQUIRED included; in Maximo the REQUIRED flag also makes the value required.
        if (flag == MboConstants.READONLY)
            readOnly = state;
        if (state)
            flags.add(Long.valueOf(flag));
        else
            flags.remove(Long.valueOf(flag));
    }

    public void setValue(String value, long access) throws MXException, RemoteException {
        set(value, access);
    }

    /**
     * Changes the value: no change when equal; refused when read-only (unless NOACCESSCHECK);
     * then the field classes' validate (unless NOVALIDATION; a failure restores the old value)
     * and action (unless NOACTION).
     */
    void set(Object raw, long access) throws MXException, RemoteException {
        Object nv = convert(raw);
        if (Objects.equals(nv, current))
            return;
        if (readOnly && (access & MboConstants.NOACCESSCHECK) == 0)
            throw new MXApplicationException("system", "readonly", new Object[] { attr.name, mbo.getName() });
        Object oldPrevious = previous, oldCurrent = current;
        boolean oldModified = modified, oldMboModified = mbo.modified;
        previous = current;
        current = nv;
        modified = true;
        mbo.modified = true;
        if ((access & MboConstants.NOVALIDATION) == 0) {
            try {
                for (MboValueAdapter a : new ArrayList<MboValueAdapter>(adapters))
                    a.validate();
            } catch (MXException | RemoteException | RuntimeException e) {
                previous = oldPrevious;
                current = oldCurrent;
                modified = oldModified;
                mbo.modified = oldMboModified;
                throw e;
            }
        }
        if ((access & MboConstants.NOACTION) == 0) {
            for (MboValueAdapter a : new ArrayList<MboValueAdapter>(adapters))
                a.action();
        }
    }

    /** Marks the current value as the saved one. */
    void commit() {
        initial = previous = current;
        modified = false;
    }

    /** Converts a Java value or text to this attribute's stored form ("" is null). */
    Object convert(Object v) throws MXException {
        if (v == null)
            return null;
        if (v instanceof String && ((String) v).isEmpty())
            return null;
        try {
            switch (attr.type) {
            case MboEngine.INT:
                if (v instanceof Boolean)
                    return Long.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
                if (v instanceof Number)
                    return Long.valueOf(((Number) v).longValue());
                // Number text is parsed with commas dropped and a point as the decimal separator
                // whatever the user's locale, unlike Maximo, which reads it by the user's locale.
                return Long.valueOf(new BigDecimal(v.toString().trim().replace(",", "")).longValue());
            case MboEngine.DOUBLE:
                if (v instanceof Boolean)
                    return Double.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
                if (v instanceof Number)
                    return Double.valueOf(((Number) v).doubleValue());
                return Double.valueOf(v.toString().trim().replace(",", ""));
            case MboEngine.DATE:
                if (v instanceof Date)
                    return new Date(((Date) v).getTime());
                return parseDate(v.toString().trim());
            case MboEngine.YORN:
                if (v instanceof Boolean)
                    return v;
                if (v instanceof Number)
                    return Boolean.valueOf(((Number) v).intValue() != 0);
                String s = v.toString().trim();
                if (s.equalsIgnoreCase("Y") || s.equals("1") || s.equalsIgnoreCase("true"))
                    return Boolean.TRUE;
                if (s.equalsIgnoreCase("N") || s.equals("0") || s.equalsIgnoreCase("false"))
                    return Boolean.FALSE;
                throw new IllegalArgumentException(s);
            default:
                if (v instanceof Boolean)
                    return ((Boolean) v).booleanValue() ? "Y" : "N";
                if (v instanceof Date)
                    return render(v, MboEngine.DATE);
                if (v instanceof Number)
                    return render(v, v instanceof Double || v instanceof Float || v instanceof BigDecimal ? MboEngine.DOUBLE : MboEngine.INT);
                return v.toString();
            }
        } catch (RuntimeException e) {
            throw new MXApplicationException("system", "invalidvalue", new Object[] { attr.name, v.toString() });
        }
    }

    private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "MM/dd/yyyy HH:mm", "MM/dd/yyyy" };

    private static Date parseDate(String s) {
        for (String f : DATE_FORMATS) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setLenient(false);
            try {
                return df.parse(s);
            } catch (ParseException e) {
                // next format
            }
        }
        throw new IllegalArgumentException(s);
    }

    /** Text of a stored value: "" for null, Y/N for flags, yyyy-MM-dd HH:mm:ss for dates. */
    static String render(Object v, int type) {
        if (v == null)
            return "";
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? "Y" : "N";
        // Dates always come out in this one fixed pattern, unlike Maximo, where getString formats
        // a date for the user's locale.
        if (v instanceof Date)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15)
                return Long.toString((long) d);
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }
        return v.toString();
    }

    private static double toDouble(Object v) {
        if (v == null)
            return 0;
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof Date)
            return ((Date) v).getTime();
        try {
            return Double.parseDouble(v.toString().trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
