/*
 * Appends timestamped lines to a text log whose location comes from the mxe.system.psslog system
 * property. It also keeps error, warning and info messages in public vectors for callers to read.
 * The static block reads the directory, file name, verbosity and global-log switch once per class
 * load. getInstance then hands out either one shared instance (global log) or a new one per call.
 * Every file write needs a login user name set first through setLoginUserName; without one, write
 * only prints a notice to standard output and returns.
 */
package psdi.pssolutions.app.primavera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

public class PVLog {

    private PageContext pageContext = null;
    public Vector errors = new Vector();
    public Vector warnings = new Vector();
    public Vector info = new Vector();
    private String loginUserName = null;
    private static String logDir = "";
    private static String logFileName = "";
    private static String logSeparator;
    /**
     * Verbosity threshold from mxe.system.pssverbosity, default 9; only levels above 2 are checked
     * against it.
     */
    private static int iVerbosity = 0;
    /**
     * Decides both whether one instance is shared and whether file names carry a user prefix.
     */
    private static boolean globalLog = false;
    /**
     * Shared instance for the global case, created while holding the lock object.
     */
    private static PVLog logInstance = null;
    private static Integer lock = new Integer(1);

    public String logfile = null;
    public String sVerbosity = null;

    static {
        String logFullPath = System.getProperty("mxe.system.psslog");
        File f = new File(logFullPath);
        logDir = f.getParentFile().getAbsolutePath();
        logFileName = f.getName();
        logSeparator = File.separator;
        String sVerbosity = System.getProperty("mxe.system.pssverbosity", "9");
        iVerbosity = Integer.parseInt(sVerbosity);
        String sGlobalLog = System.getProperty("mxe.system.globallog", "Y");
        // Any value other than N or n, including the default Y, turns the global log on.
        if (sGlobalLog.equalsIgnoreCase("N"))
            globalLog = false;
        else globalLog = true;
    }

    public static PVLog getInstance() {
        // Without a global log each caller gets its own instance, so a user name set on one never
        // reaches another; with it, the single instance's user name is shared by all holders.
        if (!globalLog) return new PVLog();
        if (logInstance == null) {
            synchronized (lock) {
                if (logInstance == null) {
                    logInstance = new PVLog();
                }
            }
        }
        return logInstance;
    }

    private PVLog() {
        logfile = System.getProperty("mxe.system.psslog");
        sVerbosity = System.getProperty("mxe.system.pssverbosity");
        // check logfile existence
        File f = new File(logfile);

        // Creates the missing parent directory of the configured path so the append in write can
        // open the file.
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();
    }


    /**
     * set login user name
     *
     * @param loginName
     */
    public void setLoginUserName(String loginName) {
        this.loginUserName = loginName;
    }

    public String getLoginUserName() {
        return this.loginUserName;
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    public void setPageContext(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Stores the pair as a PVMessage in errors, with the exception text prefixed by a newline, and
     * writes both at level 1, which passes the verbosity check at any setting.
     */
    public void error(String message, String exception) {
        String s[] = new String[1];
        s[0] = "\n" + exception;
        errors.addElement(new PVMessage(message, s));
        write(message + "\n" + exception, 1);
    }

    public void warning(String message, String exception) {
        String s[] = new String[1];
        s[0] = "\n" + exception;
        warnings.addElement(new PVMessage(message, s));
        write(message + "\n" + exception, 2);
    }

    /**
     * Unlike the two-argument form, this only writes to the file and adds nothing to warnings.
     */
    public void warning(String message) {
        write(message, 2);
    }

    /**
     * Only collects the message in info; nothing is written to the file.
     */
    public void info(String message) {
        String s[] = new String[1];
        s[0] = "";
        info.addElement(new PVMessage(message, s));
    }

    public void info(String message, String exception) {
        // Goes through error, so the pair lands in errors and in the file at level 1.
        this.error(message, exception);
    }

    public void trace(String line) {
        write(line, 9);
    }

    public void write(String line, int level) {
        try {
            if (loginUserName == null || loginUserName.equals("")) {
                System.out.println("PVLog(): No login user.");
                return;
            }
            if (logDir == null || logDir.equals("") || logFileName == null || logFileName.equals("")) {
                System.out.println("PVLog(): The log path is invalid.");
                return;
            }
            // Levels 1 and 2 are always written; higher levels need the threshold to reach them.
            // Example: with verbosity 5, a trace at level 9 is dropped while a warning at level 2
            // is kept.
            if (iVerbosity < level && level > 2) return;
            String finalLogFile = null, finalLogFileFullPath = null;
            FileOutputStream b = null;
            // Per-user files get the user name as a prefix: path logs/pss.log and user ADMIN give
            // logs/ADMIN_pss.log, while with the global log every user writes to logs/pss.log.
            if (!globalLog) finalLogFile = logDir + logSeparator + loginUserName + "_" + logFileName;
            else finalLogFile = logDir + logSeparator + logFileName;
            finalLogFileFullPath = finalLogFile;
            if (finalLogFileFullPath != null) {
                // Opened in append mode and closed in the finally block below, so each call opens
                // and closes the file once.
                b = new FileOutputStream(finalLogFileFullPath, true);
                try {
                    Date date = new Date();
                    line = date.toString() + " " + ": " + line;
                    // Each entry is Date.toString(), a space, a colon and the text, ended by CRLF
                    // and encoded with the platform default charset.
                    byte[] LogData = (line + "\r\n").getBytes();
                    b.write(LogData);
                } finally {
                    b.close();
                }
            }
        } catch (IOException e) {
            // Write failures are reported on standard output only and never reach the caller.
            System.out.println("Error Writing PSS Log");
        }
    } // end write

    public void write(String line) {
        // Defaults to level 1, so this overload is never filtered by verbosity.
        write(line, 1);
    } // end write

} // end class PVLog
