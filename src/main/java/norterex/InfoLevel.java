package norterex;

/**
 * Level that writes through LogSink.info.
 */
final class InfoLevel extends LogLevel {

    InfoLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.info(message);
    }
}
