/*
 * Stand-in for the host framework's psdi.mbo.Translate: translates synonym-domain values
 * (SYNONYMDOMAIN rows: MAXVALUE is the internal value, VALUE the external one).
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.util.MXException;

public class Translate {

    /** The internal value of an external value ("" for blank; the value itself when not in the domain). */
    public String toInternalString(String domain, String value) throws MXException, RemoteException {
        if (value == null || value.trim().isEmpty())
            return "";
        String sql = "SELECT MAXVALUE FROM SYNONYMDOMAIN WHERE UPPER(DOMAINID) = UPPER(?) AND UPPER(VALUE) = UPPER(?)"
                + " ORDER BY CASE WHEN VALUE = ? THEN 0 ELSE 1 END, SITEID NULLS FIRST, ORGID NULLS FIRST";
        String v = first(sql, domain, value, value, null);
        return v == null ? value : v;
    }

    /** The default external value of an internal value, for the object's site and org if it has them. */
    public String toExternalDefaultValue(String domain, String internal, MboRemote mbo) throws MXException, RemoteException {
        String site = null, org = null;
        if (mbo != null) {
            String[] so = mbo.getSiteOrg();
            site = so[0];
            org = so[1];
        }
        String sql = "SELECT VALUE FROM SYNONYMDOMAIN WHERE UPPER(DOMAINID) = UPPER(?) AND UPPER(MAXVALUE) = UPPER(?)"
                + " AND (SITEID IS NULL OR SITEID = ?) AND (ORGID IS NULL OR ORGID = ?)"
                + " ORDER BY DEFAULTS DESC, SITEID NULLS LAST, ORGID NULLS LAST";
        String v = first(sql, domain, internal, site, org);
        return v == null ? internal : v;
    }

    /** True when the domain has rows and none has this external value. */
    boolean notInDomain(String domain, String value) throws MXException {
        String sql = "SELECT SUM(CASE WHEN VALUE = ? THEN 1 ELSE 0 END), COUNT(*) FROM SYNONYMDOMAIN WHERE UPPER(DOMAINID) = UPPER(?)";
        try (PreparedStatement ps = MboEngine.conn().prepareStatement(sql)) {
            ps.setString(1, value);
            ps.setString(2, domain);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(2) > 0 && rs.getInt(1) == 0;
            }
        } catch (SQLException e) {
            throw MboEngine.sqlError(e, sql);
        }
    }

    private static String first(String sql, String... args) throws MXException {
        try (PreparedStatement ps = MboEngine.conn().prepareStatement(sql)) {
            for (int i = 0; i < args.length && i < ps.getParameterMetaData().getParameterCount(); i++)
                ps.setString(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw MboEngine.sqlError(e, sql);
        }
    }
}
