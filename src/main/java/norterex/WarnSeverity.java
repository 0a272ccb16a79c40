package norterex;

/**
 * Severity that writes through LogSink.warn.
 */
final class WarnSeverity extends SeverityLevel {

    WarnSeverity(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.warn(message);
    }
}
