package norterex;

/**
 * Level that writes through LogSink.debug.
 */
final class DebugLevel extends LogLevel {

    DebugLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.debug(message);
    }
}
