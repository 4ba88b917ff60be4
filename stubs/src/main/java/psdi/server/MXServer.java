/*
 * Stand-in for the host framework's psdi.server.MXServer: the in-process server singleton. It
 * opens the in-memory H2 database (Oracle mode), runs the host schema (classpath host/schema.sql)
 * and the project's install script (classpath install/pvinstall.sql), and hands out business-object
 * sets, the MAXPROPVALUE configuration, MAXVARS, users and the data dictionary.
 */
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;
import java.util.TreeSet;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboEngine;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class MXServer implements MXServerRemote {

    public static final String URL = "jdbc:h2:mem:host;MODE=Oracle;DB_CLOSE_DELAY=-1;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE";

    private static MXServer server;

    private final Connection conn;
    private final AppService appService = new AppService(this);
    private final DBManager dbManager = new DBManager();
    private final MaxVarService maxVarService = new MaxVarService();
    private final Translate translate = new Translate();

    private MXServer() throws SQLException {
        conn = DriverManager.getConnection(URL);
    }

    public static synchronized MXServer getMXServer() throws RemoteException {
        if (server == null)
            start();
        return server;
    }

    /**
     * Starts the server on an empty database: drops whatever an earlier start left, then runs the
     * host schema and the project's install script (those found on the classpath).
     */
    public static synchronized MXServer start() {
        try {
            if (server == null)
                server = new MXServer();
            try (Statement st = server.conn.createStatement()) {
                st.execute("DROP ALL OBJECTS");
            }
            for (String script : new String[] { "host/schema.sql", "install/pvinstall.sql" }) {
                if (MXServer.class.getClassLoader().getResource(script) != null)
                    server.runScript("classpath:" + script);
                else
                    System.err.println("MXServer: " + script + " not on the classpath, skipped");
            }
            return server;
        } catch (SQLException e) {
            throw new IllegalStateException("MXServer start failed: " + e.getMessage(), e);
        }
    }

    /** Runs an SQL script (a file name, or classpath:name) with H2's RUNSCRIPT. */
    public void runScript(String file) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("RUNSCRIPT FROM ?")) {
            ps.setString(1, file);
            ps.execute();
        } finally {
            MboEngine.clearCache();
        }
    }

    /** Runs one plain SQL statement; returns the update count (or -1 for a query). */
    public int execute(String sql) throws SQLException {
        try (Statement st = conn.createStatement()) {
            return st.execute(sql) ? -1 : st.getUpdateCount();
        } finally {
            MboEngine.clearCache();
        }
    }

    /** The one connection the business objects use (auto-commit). */
    public Connection getConnection() {
        return conn;
    }

    public MboSetRemote getMboSet(String name, UserInfo userInfo) throws MXException, RemoteException {
        return MboEngine.open(name, userInfo, appService);
    }

    public Properties getConfig() throws RemoteException {
        Properties p = new Properties();
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT PROPNAME, PROPVALUE FROM MAXPROPVALUE")) {
            while (rs.next()) {
                if (rs.getString(2) != null)
                    p.setProperty(rs.getString(1), rs.getString(2));
            }
        } catch (SQLException e) {
            throw new RemoteException("MAXPROPVALUE", e);
        }
        return p;
    }

    public String getProperty(String name) throws RemoteException {
        return getConfig().getProperty(name);
    }

    public Date getDate() throws RemoteException {
        return new Date();
    }

    public DBManager getDBManager() throws RemoteException {
        return dbManager;
    }

    public MaximoDD getMaximoDD() throws RemoteException {
        return new MaximoDD() {
            public Translate getTranslator() {
                return translate;
            }
        };
    }

    public Object lookup(String service) throws MXException, RemoteException {
        if ("MAXVARS".equalsIgnoreCase(service))
            return maxVarService;
        throw new MXApplicationException("system", "noservice", new Object[] { service });
    }

    public UserInfo getSystemUserInfo() throws MXException, RemoteException {
        try {
            return getUserInfo("MAXADMIN");
        } catch (MXException e) {
            return new UserInfo("MAXADMIN", "MAXADMIN", null, null, null);
        }
    }

    /** The user with this login id or user id (case-insensitive), from MAXUSER and SITE. */
    public UserInfo getUserInfo(String user) throws MXException {
        String sql = "SELECT U.USERID, U.LOGINID, U.PERSONID, U.DEFSITE, S.ORGID FROM MAXUSER U"
                + " LEFT JOIN SITE S ON S.SITEID = U.DEFSITE WHERE UPPER(U.LOGINID) = UPPER(?) OR UPPER(U.USERID) = UPPER(?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, user);
            ps.setString(2, user);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    return new UserInfo(rs.getString(1), rs.getString(2) == null ? rs.getString(1) : rs.getString(2),
                            rs.getString(3), rs.getString(4), rs.getString(5));
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        throw new MXApplicationException("access", "invaliduser", new Object[] { user });
    }

    /** True when MAXUSER holds this password for the user (a null stored password accepts any). */
    public boolean checkPassword(String user, String password) throws MXException {
        String sql = "SELECT PASSWORD FROM MAXUSER WHERE UPPER(LOGINID) = UPPER(?) OR UPPER(USERID) = UPPER(?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, user);
            ps.setString(2, user);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && (rs.getString(1) == null || rs.getString(1).equals(password));
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    /** Org ids of ORGANIZATION, sorted. */
    public TreeSet getOrgs() throws MXException {
        TreeSet<String> orgs = new TreeSet<String>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT ORGID FROM ORGANIZATION")) {
            while (rs.next())
                orgs.add(rs.getString(1));
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        return orgs;
    }

    /** A MAXVARS value: the row for this site or org first, else the row with neither. */
    public String getMaxVar(String varName, String orgOrSite) throws MXException {
        String sql = "SELECT VARVALUE FROM MAXVARS WHERE UPPER(VARNAME) = UPPER(?)"
                + " AND (SITEID = ? OR ORGID = ? OR (SITEID IS NULL AND ORGID IS NULL))"
                + " ORDER BY CASE WHEN SITEID = ? THEN 0 WHEN ORGID = ? THEN 1 ELSE 2 END";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, varName);
            for (int i = 2; i <= 5; i++)
                ps.setString(i, orgOrSite);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    /** The scope of a MAXVARS setting: "SITE" if its row names a site, "ORG" if an org, else null. */
    public String getMaxVarScope(String varName) throws MXException {
        String sql = "SELECT SITEID, ORGID FROM MAXVARS WHERE UPPER(VARNAME) = UPPER(?)";
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, varName);
            try (ResultSet rs = ps.executeQuery()) {
                String scope = null;
                while (rs.next()) {
                    if (rs.getString(1) != null)
                        return "SITE";
                    if (rs.getString(2) != null)
                        scope = "ORG";
                }
                return scope;
            }
        } catch (SQLException e) {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }
}
