package norterex;

/**
 * Level that writes through LogSink.fatal.
 */
final class FatalLevel extends LogLevel {

    FatalLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.fatal(message);
    }
}
