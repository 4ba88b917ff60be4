/*
 * Stand-in for the host's web client and cron scheduler, as HostConsole commands (the user's actions on an
 * application): app, select, pick, appset, event, cron (described at the top of HostConsole).
 */
package psdi.console;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Turns application command lines into calls on a web-client bean and on cron tasks: command()
 * dispatches on the first word and returns false for a word it does not know, so HostConsole can
 * report it as unknown. open() must run before select, pick, appset and event, since it builds the
 * bean by reflection and also the ResultsBean, AppInstance and SessionContext they use, and it
 * clears any picked row. event() invokes a public no-argument bean method and treats an
 * MXException as a message box; given an answer, it fires the method again with messageReturn 8
 * for yes or 16 for no. Text the SessionContext writes to its stream reaches the console one line
 * at a time.
 */
class AppCommands {
    private static final String BEANS = "psdi.webclient.beans.pssolutions.primavera.";
    private static final String TASKS = "psdi.pssolutions.app.primavera.";
    private static final int YES = 8, NO = 16;

    private final HostConsole console;
    private final PrintStream out;
    private DataBean bean;
    private ResultsBean results;
    private AppInstance app;
    private SessionContext sessionContext;
    private MboRemote picked;

    AppCommands(HostConsole console) {
        this.console = console;
        // message boxes go to the console's output, a line at a time
        this.out = new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            public void write(int b) {
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                console.println(new String(line.toByteArray(), StandardCharsets.UTF_8));
                line.reset();
            }
        }, true);
    }

    boolean command(String cmd, String rest) throws Exception {
        switch (cmd) {
        case "app":
            open(rest.split("\\s+", 3));
            return true;
        case "select":
            results.clearSelection();
            for (String n : rest.split("\\s*,\\s*"))
                results.select(Integer.parseInt(n));
            console.println("selected " + results.getSelection().size() + " rows");
            return true;
        case "pick":
            pick(rest.split("\\s+"));
            return true;
        case "appset":
            String[] av = rest.split("\\s+", 2);
            MboRemote target = picked != null ? picked : bean.getMbo();
            target.setValue(av[0], av.length < 2 ? "" : av[1]);
            console.println(av[0].toUpperCase() + "=" + target.getString(av[0]));
            return true;
        case "event":
            String[] ea = rest.split("\\s+");
            event(ea[0], ea.length < 2 ? 0 : ea[1].equalsIgnoreCase("yes") ? YES : NO);
            return true;
        case "cron":
            cron(rest);
            return true;
        default:
            return false;
        }
    }

    private void open(String[] a) throws Exception {
        if (console.session == null)
            throw new IllegalStateException("login first");
        String cls = a[0].indexOf('.') < 0 ? BEANS + a[0] : a[0];
        MboSetRemote set = console.session.getMboSet(a[1]);
        set.setWhere(a.length > 2 ? a[2] : "");
        set.reset();
        bean = (DataBean) Class.forName(cls).getDeclaredConstructor().newInstance();
        results = new ResultsBean();
        app = new AppInstance(bean, results, a[0].substring(a[0].lastIndexOf('.') + 1).toLowerCase());
        sessionContext = new SessionContext(console.session, out);
        picked = null;
        results.create(app, sessionContext, set);
        bean.create(app, sessionContext, set);
        console.println(a[0] + " over " + set.getName() + ": " + set.count() + " rows");
    }

    private void pick(String[] a) throws Exception {
        if (a[0].isEmpty()) {
            picked = null;
            console.println("current record");
            return;
        }
        MboSetRemote rel = bean.getMbo().getMboSet(a[0]);
        if (rel instanceof psdi.mbo.NonPersistentMboSetRemote && rel.isEmpty())
            rel.add(); // a dialog over a non-persistent object opens on a new row
        int n = a.length > 1 ? Integer.parseInt(a[1]) : 0;
        picked = rel.getMbo(n);
        console.println(picked == null ? "no row " + n + " of " + a[0] + " (" + rel.count() + " rows)"
                : "picked " + a[0] + " row " + n + " of " + rel.count());
    }

    /** Fires a bean event by name; a message box thrown by it is shown and, when answered, the event is fired again with the answer. */
    private void event(String name, int answer) throws Exception {
        Method m = bean.getClass().getMethod(name);
        try {
            fire(m, -1);
        } catch (MXException e) {
            console.println("dialog: " + e.getErrorGroup() + "#" + e.getErrorKey()
                    + (e.getParameters() == null ? "" : " " + Arrays.asList(e.getParameters())));
            if (answer == 0)
                return;
            console.println("answer: " + (answer == YES ? "yes" : "no"));
            fire(m, answer);
        }
    }

    private void fire(Method m, int messageReturn) throws Exception {
        WebClientEvent ev = new WebClientEvent(m.getName(), app.getCurrentPageId(), null, sessionContext);
        ev.setMessageReturn(messageReturn);
        sessionContext.setCurrentEvent(ev);
        Object r;
        try {
            r = m.invoke(bean);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
        console.println(m.getName() + " returned " + r + (sessionContext.takeRefreshes() > 0 ? " (screen refreshed)" : ""));
    }

    /** cron CLASS PARAM=VALUE ...; a value with spaces goes in double quotes. */
    private void cron(String rest) throws Exception {
        int sp = rest.indexOf(' ');
        String name = sp < 0 ? rest : rest.substring(0, sp);
        SimpleCronTask task = (SimpleCronTask) Class.forName(name.indexOf('.') < 0 ? TASKS + name : name)
                .getDeclaredConstructor().newInstance();
        String p = sp < 0 ? "" : rest.substring(sp + 1).trim();
        while (!p.isEmpty()) {
            int eq = p.indexOf('=');
            String param = p.substring(0, eq).trim();
            p = p.substring(eq + 1);
            int end = p.startsWith("\"") ? p.indexOf('"', 1) : p.indexOf(' ');
            if (end < 0)
                end = p.length();
            task.setParamValue(param, p.startsWith("\"") ? p.substring(1, end) : p.substring(0, end));
            p = p.substring(Math.min(end + 1, p.length())).trim();
        }
        task.run();
        console.println("cron " + task.getName() + " done");
    }
}
