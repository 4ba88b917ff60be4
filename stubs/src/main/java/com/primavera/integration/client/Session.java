/* Stand-in for the scheduler client API's com.primavera.integration.client.Session: a login to one
   database instance of the server. The server here is in-process: its database instances, users and
   passwords, and the objects a new instance starts with (EPS and OBS nodes, UDF types, preferences),
   come from the data file named by the system property "scheduler.datafile" (a file path; default:
   the class-path resource /scheduler/scheduler-data.txt). Format, one entry per line ('#' comments):
     database|<id>|<name>
     user|<database id>|<user name>|<password>
     object|<database id>|<class>|<ObjectId>|<Field>=<value>|...
   Field values: names ending in ObjectId are ids, in Date are dates (yyyy-MM-dd), SubjectArea is a
   UDFSubjectArea constant, Max...Length is an int; the rest is text. */
package com.primavera.integration.client;

import com.primavera.ServerException;
import com.primavera.common.value.BeginDate;
import com.primavera.common.value.ObjectId;
import com.primavera.integration.client.bo.BusinessObject;
import com.primavera.integration.client.bo.enm.UDFSubjectArea;
import com.primavera.integration.common.DatabaseInstance;
import com.primavera.integration.network.NetworkException;
import com.primavera.integration.network.RMIConnectionException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {
    /** Reaches the store's session binding. */
    private static final class Store extends BusinessObject {
        private Store() {
            super(null);
        }

        static void open(Session s, String databaseId, List<Object[]> seedRows) {
            bind(s, databaseId, seedRows);
        }

        static void close(Session s) {
            unbind(s);
        }

        static void batchMode(Session s, boolean failOnFirst) {
            failOnFirst(s, failOnFirst);
        }
    }

    private Session() {
    }

    /** The data file's entries, split at '|'. */
    private static List<String[]> data() throws ServerException {
        String path = System.getProperty("scheduler.datafile");
        List<String[]> lines = new ArrayList<>();
        try (InputStream in = path != null ? new FileInputStream(path) : Session.class.getResourceAsStream("/scheduler/scheduler-data.txt")) {
            if (in == null)
                throw new IOException("no /scheduler/scheduler-data.txt on the class path");
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null;)
                if (!line.trim().equals("") && !line.trim().startsWith("#"))
                    lines.add(line.trim().split("\\|", -1));
        } catch (IOException e) {
            throw new ServerException("The server cannot read its data file: " + e.getMessage());
        }
        return lines;
    }

    private static void reach(String rmiUrl) throws RMIConnectionException {
        if (rmiUrl == null || !rmiUrl.startsWith("rmi://"))
            throw new RMIConnectionException("No server at " + rmiUrl);
    }

    public static DatabaseInstance[] getDatabaseInstances(String rmiUrl) throws ServerException, NetworkException, ClientException {
        reach(rmiUrl);
        List<DatabaseInstance> found = new ArrayList<>();
        for (String[] e : data())
            if (e[0].equals("database"))
                found.add(new DatabaseInstance(e[1], e[2]));
        return found.toArray(new DatabaseInstance[0]);
    }

    public static Session login(String rmiUrl, String databaseId, String user, String pwd)
            throws ServerException, NetworkException, ClientException {
        reach(rmiUrl);
        // The data file is read again on every login and every database listing. The real API gets
        // its users and database instances from the server instead.
        List<String[]> data = data();
        boolean known = false, valid = false;
        List<Object[]> seeds = new ArrayList<>();
        for (String[] e : data) {
            if (e.length < 2 || !e[1].equals(databaseId))
                continue;
            known |= e[0].equals("database");
            valid |= e[0].equals("user") && e[2].equals(user) && e[3].equals(pwd);
            if (e[0].equals("object")) {
                Map<String, Object> fields = new HashMap<>();
                for (int i = 4; i < e.length; i++) {
                    String name = e[i].substring(0, e[i].indexOf('=')), v = e[i].substring(e[i].indexOf('=') + 1);
                    fields.put(name, value(name, v));
                }
                seeds.add(new Object[] { e[2], ObjectId.fromString(e[3]), fields });
            }
        }
        if (!known)
            throw new ClientException("Unknown database instance " + databaseId + ".");
        if (!valid)
            throw new ClientException("Invalid user name or password for user " + user + ".");
        Session s = new Session();
        // The object lines of the data file seed an instance only the first time its database id
        // is bound in this JVM. Later logins reuse the rows already in memory, so edits to those
        // lines have no effect until the JVM restarts. The real server reads its own database.
        Store.open(s, databaseId, seeds);
        return s;
    }

    private static Object value(String name, String v) throws ServerException {
        if (v.equals(""))
            return null;
        if (name.endsWith("ObjectId"))
            return ObjectId.fromString(v);
        if (name.endsWith("Date"))
            try {
                return new BeginDate(new SimpleDateFormat("yyyy-MM-dd").parse(v));
            } catch (ParseException e) {
                throw new ServerException("Bad date in the data file: " + v);
            }
        if (name.equals("SubjectArea"))
            return UDFSubjectArea.valueOf(v);
        if (name.startsWith("Max") && name.endsWith("Length"))
            return Integer.valueOf(v);
        return v;
    }

    public GlobalObjectManager getGlobalObjectManager() throws ServerException, NetworkException, ClientException {
        return new GlobalObjectManager(this);
    }

    public void setBatchFailOnFirstFlag(boolean flag) {
        Store.batchMode(this, flag);
    }

    public void logout() {
        Store.close(this);
    }
}
