/*
 * Drives the parts of the Android system that Robolectric leaves to the test: an external stub
 * server process, and the running of started intent services and main-looper tasks. Each test
 * class calls startServer from BeforeClass, and the socket probe makes repeat calls cheap. settle
 * alternates services, looper idling and a condition check, pausing 50 ms between rounds, until
 * the condition holds or the deadline passes. settleFor is the same loop with a condition that
 * never holds.
 */
package com.jalvenia.transportation;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the tests: the stand-in server, and the Android system's part of running the app
 * (started intent services, the main looper) until a condition holds.
 */
public final class AppTestSupport {
    /**
     * Read from the http.proxyPort system property, 8089 when unset. The same number is passed to
     * the server process as its argument.
     */
    private static final int PORT = Integer.getInteger("http.proxyPort", 8089);
    /**
     * Set only when this JVM started the server; a server that is already listening is left alone.
     */
    private static Process server;

    private AppTestSupport() {
    }

    /** Starts stubs/server/StubServer.java once for the whole test run, unless it already runs. */
    public static synchronized void startServer() throws Exception {
        // A successful connect means something listens on the port, and that counts as the server
        // running. try-with-resources closes the probe socket at once.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (java.io.IOException notRunning) {
            // start it below
        }
        String java = System.getProperty("java.home") + "/bin/java";
        server = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(PORT))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The hook destroys the child process when this JVM exits, including through System.exit
        // in AppStart.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Blocks until the server prints a line starting with "listening"; output before that line
        // is discarded.
        while ((line = out.readLine()) != null && !line.startsWith("listening")) {
            // wait for the server
        }
        // A null line means the server's output ended before any listening line was printed.
        if (line == null) {
            throw new IllegalStateException("stand-in server did not start");
        }
    }

    /**
     * Runs the started intent services and the main looper until the condition holds or the time
     * is up; returns the condition's last answer.
     */
    public static boolean settle(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked once more after the deadline passes, so a condition met at the
        // last moment still returns true. With 5000 ms the loop makes roughly 100 rounds of 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Services run first, so results they post to the main looper are handled by the idle
            // call in the same round.
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Lets the main looper and the background work run for a while. */
    public static void settleFor(long millis) throws Exception {
        settle(() -> false, millis);
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains every start intent recorded so far, including ones started while an earlier
        // service was handled. Classes that are not IntentService subclasses are taken off the
        // queue without being run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<IntentService>) cls, intent).create().handleIntent().destroy();
            }
        }
    }
}
