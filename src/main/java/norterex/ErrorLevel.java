package norterex;

/**
 * Level that writes through LogSink.error.
 */
final class ErrorLevel extends LogLevel {

    ErrorLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.error(message);
    }
}
