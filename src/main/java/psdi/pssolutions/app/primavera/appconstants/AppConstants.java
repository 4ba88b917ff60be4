package psdi.pssolutions.app.primavera.appconstants;

/**
 *  Class Name: AppConstants
 *  Usage:      (used to hold constants used across all the Primavera modules)
 * 
 *
 */
public class AppConstants {
    
    /**
     * Compile-time constants are inlined into the classes that read them, so changing a value
     * means recompiling those classes as well.
     */
    public final static int MAX_TRANSACTIONS = 500;
    public final static int MAX_SQL_PARAMETERS = 100;

}
