/*
 * Stand-in for the host framework's psdi.util.logging.MXLoggerFactory: hands out named loggers
 * that print "[name] LEVEL message" to standard error.
 */
package psdi.util.logging;

public class MXLoggerFactory {

    public static MXLogger getLogger(final String name) {
        return new MXLogger() {
            public void error(Object message) {
                System.err.println("[" + name + "] ERROR " + message);
            }

            public void error(Object message, Throwable t) {
                System.err.println("[" + name + "] ERROR " + message + ": " + t);
            }

            public void info(Object message) {
                System.err.println("[" + name + "] INFO " + message);
            }
        };
    }
}
