package norterex;

/**
 * Level that writes through LogSink.warn.
 */
final class WarnLevel extends LogLevel {

    WarnLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.warn(message);
    }
}
