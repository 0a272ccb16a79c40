package norterex;

/**
 * Forwards this logger interface to a LogSink, mapping each level to a sink method.
 */
class LoggerAdapter implements AppLogger {

    final LogSink log;
    final NorteRexLauncher owner;

    LoggerAdapter(NorteRexLauncher owner, LogSink log) {
        this.owner = owner;
        this.log = log;
    }

    public void trace(String message) {
        log.debug(message);
    }

    public void info(String message) {
        log.info(message);
    }

    public void warn(String message) {
        log.error(message);
    }

    public void error(String message, Throwable e) {
        log.error(message, e);
    }

    public void debug(String message) {
        log.trace(message);
    }
}
