package norterex;

/**
 * Severity that writes through LogSink.error.
 */
final class ErrorSeverity extends SeverityLevel {

    ErrorSeverity(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.error(message);
    }
}
