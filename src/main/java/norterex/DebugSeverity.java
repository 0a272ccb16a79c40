package norterex;

/**
 * Severity that writes through LogSink.debug.
 */
final class DebugSeverity extends SeverityLevel {

    DebugSeverity(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.debug(message);
    }
}
