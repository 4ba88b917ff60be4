/*
 * Stand-in for the host's user interface: a console that plays the host's part and no more. It
 * starts MXServer (host schema, the project's install script, then the SQL data files named on
 * its command line) and runs one user action per line, from a file (-f FILE) or standard input:
 *   login USER | open OBJECT [where] | row N | rel RELATIONSHIP | back | add | set ATTR VALUE...
 *   show [ATTR...] | list ATTR | delete | save | call METHOD [ARG...] | sql SELECT... | exec SQL
 * (# starts a comment line; list prints the lookup list of a field; call runs a public method of
 * the current row, e.g. call duplicate)
 * Application commands (AppCommands), the user's actions on an application:
 *   app BEANCLASS OBJECT [where]  open an application: the bean (simple name = a project bean) over the
 *                                 object's set with the where clause of its list; its record is row 0
 *   select N[,N...]               select rows of the list
 *   pick RELATIONSHIP N | pick    make row N of the record's relationship current | back to the record
 *   appset ATTR VALUE             set a field of the picked row, else of the record
 *   event NAME [yes|no]           fire the bean's event; a message box it raises is answered yes/no
 *   cron CLASS PARAM=VALUE ...    run a cron task (simple name = a project class); "quote" spaced values
 * It can be driven in-process: new HostConsole(dataFiles).run(lines) returns what it printed.
 */
package psdi.console;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import psdi.mbo.MboEngine;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

public class HostConsole {

    protected final MXServer server;
    protected MXSession session;
    /** The open set (after open or rel) and the sets that rel left (back returns to them). */
    protected MboSetRemote set;
    protected final Deque<MboSetRemote> parents = new ArrayDeque<MboSetRemote>();
    private final StringBuilder out = new StringBuilder();
    /** Where main() shows each printed line at once (null when driven in-process). */
    private java.io.PrintStream live;
    private final AppCommands apps = new AppCommands(this);

    public HostConsole(String... dataFiles) throws Exception {
        server = MXServer.start();
        for (String f : dataFiles)
            server.runScript(f);
    }

    public static void main(String[] args) throws Exception {
        List<String> files = new ArrayList<String>();
        String commandFile = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-f") && i + 1 < args.length)
                commandFile = args[++i];
            else
                files.add(args[i]);
        }
        HostConsole console = new HostConsole(files.toArray(new String[0]));
        Reader in = commandFile == null ? new InputStreamReader(System.in) : new FileReader(commandFile);
        try (BufferedReader r = new BufferedReader(in)) {
            console.live = System.out;
            for (String line; (line = r.readLine()) != null;)
                console.run(line);
        }
        // the project's scheduler sessions are threads of their own; a failed connect leaves one running
        System.exit(0);
    }

    /** Runs the command lines; returns what they printed. */
    public String run(String commandLines) {
        out.setLength(0);
        for (String line : commandLines.split("\r?\n")) {
            String l = line.trim();
            if (l.isEmpty() || l.startsWith("#"))
                continue;
            println("> " + l);
            int sp = l.indexOf(' ');
            String cmd = (sp < 0 ? l : l.substring(0, sp)).toLowerCase();
            String rest = sp < 0 ? "" : l.substring(sp + 1).trim();
            try {
                command(cmd, rest);
            } catch (MXException e) {
                println("error: " + e.getErrorGroup() + "/" + e.getErrorKey() + " " + Arrays.toString(e.getParameters()));
            } catch (Exception e) {
                println("error: " + e);
            }
        }
        return out.toString();
    }

    protected void println(String s) {
        out.append(s).append('\n');
        if (live != null) {
            live.println(s);
            live.flush();
        }
    }

    protected MboRemote current() throws Exception {
        if (set == null || set.getMbo() == null)
            throw new IllegalStateException("no current row");
        return set.getMbo();
    }

    protected void command(String cmd, String rest) throws Exception {
        switch (cmd) {
        case "login":
            session = MXSession.getNewSession();
            session.setUserName(rest);
            session.connect();
            println("logged in as " + session.getUserInfo().getUserName());
            break;
        case "open":
            if (session == null)
                throw new IllegalStateException("login first");
            int sp = rest.indexOf(' ');
            set = session.getMboSet(sp < 0 ? rest : rest.substring(0, sp));
            set.setWhere(sp < 0 ? "" : rest.substring(sp + 1));
            set.reset();
            parents.clear();
            println(set.getName() + ": " + set.count() + " rows");
            set.getMbo(0);
            break;
        case "row":
            println(set.getMbo(Integer.parseInt(rest)) == null ? "no row " + rest : "row " + rest);
            break;
        case "rel":
            MboSetRemote child = current().getMboSet(rest);
            parents.push(set);
            set = child;
            println(rest + " -> " + set.getName() + ": " + set.count() + " rows");
            set.getMbo(0);
            break;
        case "back":
            set = parents.pop();
            println("back to " + set.getName());
            break;
        case "add":
            set.add();
            println("added row " + (set.count() - 1));
            break;
        case "set":
            int s2 = rest.indexOf(' ');
            String attr = s2 < 0 ? rest : rest.substring(0, s2);
            current().setValue(attr, s2 < 0 ? "" : rest.substring(s2 + 1));
            println(attr.toUpperCase() + "=" + current().getString(attr));
            break;
        case "show":
            MboRemote m = current();
            List<String> attrs = rest.isEmpty() ? MboEngine.attributeNames(set.getName()) : Arrays.asList(rest.split("\\s+"));
            for (String a : attrs)
                println(a.toUpperCase() + "=" + m.getString(a));
            break;
        case "list":
            Object[] list = MboEngine.getList(current(), rest);
            if (list == null)
                throw new IllegalArgumentException(rest + " has no lookup list");
            MboSetRemote ls = (MboSetRemote) list[0];
            println(rest.toUpperCase() + " list: " + ls.count() + " rows");
            for (int i = 0; list[1] != null && ls.getMbo(i) != null; i++)
                println(((String) list[1]).toUpperCase() + "=" + ls.getMbo(i).getString((String) list[1]));
            break;
        case "delete":
            current().delete();
            println("deleted");
            break;
        case "save":
            MboSetRemote root = parents.isEmpty() ? set : parents.getLast();
            root.save();
            println("saved");
            break;
        case "call":
            call(rest.isEmpty() ? new String[0] : rest.split("\\s+"));
            break;
        case "sql":
            try (Statement st = server.getConnection().createStatement(); ResultSet rs = st.executeQuery(rest)) {
                ResultSetMetaData md = rs.getMetaData();
                int n = 0;
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        row.append(i > 1 ? " " : "").append(md.getColumnLabel(i)).append('=').append(text(v));
                    }
                    println(row.toString());
                    n++;
                }
                println("(" + n + " rows)");
            }
            break;
        case "exec":
            println("ok (" + server.execute(rest) + ")");
            break;
        default:
            // application commands (app/select/pick/event/cron) are added by extraCommand
            if (!extraCommand(cmd, rest))
                println("unknown command: " + cmd);
        }
    }

    /** Runs the public method args[0] of the current row with the other args (text, int, long, boolean, double). */
    private void call(String[] args) throws Exception {
        MboRemote row = current();
        for (java.lang.reflect.Method m : row.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(args[0]) || types.length != args.length - 1)
                continue;
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String a = args[i + 1];
                values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == long.class ? Long.valueOf(a)
                        : types[i] == boolean.class ? Boolean.valueOf(a) : types[i] == double.class ? Double.valueOf(a) : a;
            }
            Object result;
            try {
                result = m.invoke(row, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
            if (result instanceof MboRemote) {
                int at = -1, was = 0;
                for (int i = 0; set.getMbo(i) != null; i++) {
                    if (set.getMbo(i) == result)
                        at = i;
                    if (set.getMbo(i) == row)
                        was = i;
                }
                set.getMbo(at >= 0 ? at : was);
                println(args[0] + ": " + (at >= 0 ? "row " + at : "a " + ((psdi.mbo.Mbo) result).getThisMboSet().getName() + " row"));
            } else {
                println(args[0] + (m.getReturnType() == void.class ? ": ok" : ": " + result));
            }
            return;
        }
        throw new IllegalArgumentException("no method " + args[0] + " with " + (args.length - 1) + " arguments");
    }

    /** Hook for further commands; returns false when cmd is not one of them. */
    protected boolean extraCommand(String cmd, String rest) throws Exception {
        return apps.command(cmd, rest);
    }

    private static String text(Object v) {
        if (v == null)
            return "";
        if (v instanceof java.util.Date)
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) v);
        if (v instanceof Double || v instanceof java.math.BigDecimal) {
            java.math.BigDecimal d = new java.math.BigDecimal(v.toString()).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        }
        return v.toString();
    }
}
