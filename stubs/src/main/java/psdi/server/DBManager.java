/*
 * Stand-in for the host framework's psdi.server.DBManager: plain JDBC connections to the same
 * in-memory H2 database the business objects live in.
 */
package psdi.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import psdi.security.ConnectionKey;

public class DBManager {

    public Connection getConnection(ConnectionKey key) {
        try {
            return DriverManager.getConnection(MXServer.URL);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
