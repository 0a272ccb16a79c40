package norterex;

import com.trilead.ssh2.DebugLogger;

/**
 * Routes Trilead SSH debug output into the application log.
 */
class TrileadLogger implements DebugLogger {

    private LogSink logger;
    final NorteRexLauncher owner;

    TrileadLogger(NorteRexLauncher owner) {
        this.owner = owner;
    }

    public void log(int level, String name, String message) {
        LogSink sink;
        // The sink is fetched lazily under the lock, so concurrent calls share one instance.
        synchronized (this) {
            if (logger == null) {
                logger = LogManager.getLogSink("norterex.ssh.trilead");
            }
            sink = logger;
        }

        // Levels up to 10 log as errors; higher levels log as debug.
        if (level <= 10) {
            sink.error(name + ": " + message);
        } else {
            sink.debug(name + ": " + message);
        }
    }
}
