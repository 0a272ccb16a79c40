package norterex;

/**
 * Severity that writes through LogSink.info.
 */
final class InfoSeverity extends SeverityLevel {

    InfoSeverity(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.info(message);
    }
}
