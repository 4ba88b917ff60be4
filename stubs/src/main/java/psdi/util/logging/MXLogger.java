/*
 * Stand-in for the host framework's psdi.util.logging.MXLogger: the logger that the project
 * obtains from MXLoggerFactory. It writes to standard error.
 */
package psdi.util.logging;

public interface MXLogger {

    void error(Object message);

    void error(Object message, Throwable t);

    void info(Object message);
}
