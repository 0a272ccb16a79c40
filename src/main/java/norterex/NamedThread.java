package norterex;

import java.io.IOException;

/**
 * A named daemon thread that serves connections until its socket fails.
 */
public abstract class NamedThread extends Thread {

    protected NamedThread(String name) {
        super(name);
        // A daemon, so a running accept loop never keeps the JVM from exiting.
        setDaemon(true);
    }

    /**
     * Accepts and hands on connections; returns or throws only when the thread should end.
     */
    protected abstract void acceptConnections() throws IOException;

    @Override
    public final void run() {
        try {
            acceptConnections();
        } catch (IOException e) {
            // Only IOException is caught and logged; any other exception escapes run.
            LogManager.getLogSink("norterex.server").error("Thread " + getName() + " stopped.", e);
        }
    }
}
