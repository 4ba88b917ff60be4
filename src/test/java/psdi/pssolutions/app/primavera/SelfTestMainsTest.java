/*
 * Runs the self-test main methods of the conversion, string and transaction helpers and checks
 * what they print, along with a few direct conversion calls. output swaps System.out for an
 * in-memory UTF-8 stream around one call and returns the captured text.
 */
package psdi.pssolutions.app.primavera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import psdi.pssolutions.app.primavera.dba.Transaction;

/** The self-test programs print their results. */
class SelfTestMainsTest {

    /**
     * Lets a lambda that wraps a main method throw checked exceptions, which Runnable cannot.
     */
    interface Main {
        void run() throws Exception;
    }

    static String output(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            main.run();
        } finally {
            // Restores the real stream even when the call throws, so later tests print normally
            // again.
            System.setOut(old);
        }
        // Decoded with the same charset the PrintStream wrote in, so non-ASCII output survives.
        return buffer.toString("UTF-8");
    }

    @Test
    void conversionQuotesSqlAndParsesIntegers() throws Exception {
        assertEquals("YO: smith\n", output(() -> Conversion.main(new String[0])));
        assertEquals("O''Brien", Conversion.parseSQLString("O'Brien"));
        // The escaped character run is expected to end up as the same doubled quote that a real
        // quote produces.
        assertEquals("O''Brien", Conversion.parseSQLString("O\u00ac\u00ac\u00acBrien"));
        assertEquals(42, Conversion.parseInt(" 42"));
        // Text that is not a number gives 0 instead of an exception, while a leading space is
        // accepted.
        assertEquals(0, Conversion.parseInt("x"));
    }

    @Test
    void stringFunctionsPrintTheirResults() throws Exception {
        String out = output(() -> PVStringFunctions.main(new String[0]));
        assertTrue(out.startsWith("12345\n"));
        assertTrue(out.contains("WONUM=10234\n"));
        assertTrue(out.contains("<XX15>\n<15XX>\n"));
        assertTrue(out.contains("cut(sString, 3, '.') = <3333>"));
    }

    @Test
    void transactionPrintsTheActivitiesSelect() throws Exception {
        String out = output(() -> Transaction.main(new String[0]));
        assertTrue(out.contains("Transaction Name: SELECT_Activities  Direction: IMPORT"));
        assertTrue(out.contains("MBO: WorkOrder  PBO: Project.loadAllActivities"));
        assertTrue(out.contains("MX: PCComplete/Double PV: PercentComplete/Double()"));
    }
}
