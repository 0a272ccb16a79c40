package norterex;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.ILogger;

/**
 * Routes JFace status messages to the "jface" log.
 */
class JFaceLogger implements ILogger {

    private final LogSink log;
    final NorteRexLauncher owner;

    JFaceLogger(NorteRexLauncher owner) {
        this.owner = owner;
        log = LogManager.getLogSink("jface");
    }

    public void log(IStatus status) {
        if (status == null) {
            return;
        }

        int severity = status.getSeverity();

        // IStatus WARNING, ERROR and INFO map to the matching log level; OK and CANCEL are not
        // logged.
        if (severity == 2) {
            log.warn(status.getMessage(), status.getException());
        } else if (severity == 4) {
            log.error(status.getMessage(), status.getException());
        } else if (severity == 1) {
            log.info(status.getMessage(), status.getException());
        }
    }
}
