/*
 * Extends Robolectric's runner so the first test class constructed starts the ForecastStub
 * process, all later classes in the JVM reuse it, and a shutdown hook stops it. A test can call
 * servers(false) and then servers(true) to take the servers down and bring them back. The class
 * loader config keeps org.apache.http and StubRunner itself out of Robolectric's instrumented
 * loader. As a result, tests and the runner see the same static stub field.
 */
package com.weather.meteorology.fastweather;

import java.net.Socket;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the stand-in servers of stubs/ up, once per JVM. The Apache client stays
 * outside the sandbox so that its TLS socket factory works.
 */
public class StubRunner extends RobolectricTestRunner {

    static Process stub;

    static {
        // Stops the child process when the JVM exits, so it does not keep holding ports 80 and
        // 443.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> servers(false)));
    }

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        servers(true);
    }

    /** Starts the stand-in servers (ForecastStub) in a process of their own, or stops them. */
    public static synchronized void servers(boolean up) {
        try {
            // The null check makes a repeated servers(true) do nothing while the process runs.
            if (up && stub == null) {
                stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                        System.getProperty("java.class.path"), "ForecastStub").inheritIO().start();
                // Tries up to 100 times, 100 ms apart (about 10 seconds), until port 443 accepts.
                // ForecastStub starts HTTPS after HTTP, so once 443 accepts, both ports are up.
                for (int i = 0; i < 100; i++) {
                    try (Socket s = new Socket("127.0.0.1", 443)) {
                        return;
                    } catch (java.io.IOException notYet) {
                        Thread.sleep(100);
                    }
                }
                throw new IllegalStateException("the stand-in servers did not start");
            } else if (!up && stub != null) {
                // Waiting for the process to end frees the ports before a later servers(true)
                // starts a new one.
                stub.destroy();
                stub.waitFor();
                stub = null;
            }
        } catch (InterruptedException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass(StubRunner.class.getName())
                .build();
    }
}
