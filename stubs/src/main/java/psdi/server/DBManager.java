/*
 * Stand-in for the host framework's psdi.server.DBManager: plain JDBC connections to the same
 * in-memory H2 database the business objects live in.
 */
package psdi.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import psdi.security.ConnectionKey;

public class DBManager {

    private final Map<String, Connection> connections = new HashMap<>();

    public Connection getConnection(ConnectionKey key) {
        try {
            Connection connection = DriverManager.getConnection(MXServer.URL);
            connections.put(key.getUserName(), connection);
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void freeConnection(ConnectionKey key) {
        Connection connection = connections.remove(key.getUserName());
        try {
            if (connection != null)
                connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
