package norterex;

import java.util.logging.Level;

import org.tmatesoft.svn.util.SVNLogType;

/**
 * Sends each message to the delegate first and then to the SVNKit debug log.
 */
final class TeeLogger implements AppLogger {
    final AppLogger delegate;
    final SvnDebugLogger sink;

    TeeLogger(AppLogger delegate, SvnDebugLogger sink) {
        this.delegate = delegate;
        this.sink = sink;
    }

    @Override public void trace(String message) {
        this.delegate.trace(message);
        this.sink.log(SVNLogType.DEFAULT, message, Level.FINE);
    }

    @Override public void info(String message) {
        this.delegate.info(message);
        this.sink.log(SVNLogType.DEFAULT, message, Level.INFO);
    }

    @Override public void warn(String message) {
        this.delegate.warn(message);
        // Warnings are logged at SEVERE in the debug log, the same level as errors.
        this.sink.log(SVNLogType.DEFAULT, message, Level.SEVERE);
    }

    @Override public void error(String message, Throwable error) {
        this.delegate.error(message, error);
        this.sink.log(SVNLogType.DEFAULT, message, Level.SEVERE);
        // The throwable is written as a second, separate debug-log entry after the message.
        this.sink.log(SVNLogType.DEFAULT, error, Level.SEVERE);
    }

    @Override public void debug(String message) {
        this.delegate.debug(message);
        this.sink.log(SVNLogType.DEFAULT, message, Level.FINEST);
    }
}
