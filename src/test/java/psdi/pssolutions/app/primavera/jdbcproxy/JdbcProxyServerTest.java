/*
 * Starts the proxy server as a separate JVM with the test classpath, a security policy and a log
 * file in the temp directory, and then waits for its ready line. Once the line appears, the test
 * looks the server up in the RMI registry on port 1099 and checks its test answer and connect with
 * a correct and a wrong password. The process is always killed at the end.
 */
package psdi.pssolutions.app.primavera.jdbcproxy;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The proxy server runs as its own program and answers RMI clients. */
class JdbcProxyServerTest {
    @Test
    void answersTestAndConnectOverRmi() throws Exception {
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.security.policy=" + getClass().getResource("/jdbcproxy.policy"),
                "-Dmxe.system.psslog=" + new File(System.getProperty("java.io.tmpdir"), "pss-proxy.log"),
                "-Dmxe.system.pvversion=8", JdbcProxyServer.class.getName()).redirectErrorStream(true).start();
        try {
            // Reading on another thread lets the 30-second limit apply. The future gives false
            // when the output ends, or reading fails, before the ready line appears.
            CompletableFuture<Boolean> ready = CompletableFuture.supplyAsync(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null;)
                        if (line.contains("Now waiting for Connections"))
                            return true;
                } catch (Exception e) {
                }
                return false;
            });
            assertTrue(ready.get(30, TimeUnit.SECONDS), "the server did not start");
            JdbcProxyI proxy = (JdbcProxyI) LocateRegistry.getRegistry("localhost", 1099).lookup("JdbcProxyServer");
            assertEquals("JdbcProxyServer Located and Running OK", proxy.test());
            // A successful connect returns a string that ends in "^CONNECTED", and a wrong
            // password must not produce that ending.
            assertTrue(proxy.connect("WILSON", "localhost", "planner", "planner", "PMDB").endsWith("^CONNECTED"));
            assertFalse(proxy.connect("WILSON", "localhost", "planner", "wrong", "PMDB").endsWith("^CONNECTED"));
        } finally {
            // Killing the process in finally means a failed assertion does not leave the server
            // running and holding the registry port.
            server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }
}
