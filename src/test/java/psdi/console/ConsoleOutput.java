package psdi.console;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** What the console printed, checked part by part. */
public class ConsoleOutput {

    public static void has(String out, String... parts) {
        for (String p : parts)
            assertTrue(out.contains(p), p + "\n---\n" + out);
    }
}
