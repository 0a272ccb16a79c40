package norterex;

/**
 * Severity that writes through LogSink.fatal.
 */
final class FatalSeverity extends SeverityLevel {

    FatalSeverity(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.fatal(message);
    }
}
