package norterex;

/**
 * Level that writes through LogSink.trace.
 */
final class TraceLevel extends LogLevel {

    TraceLevel(String label) {
        super(label);
    }

    @Override
    public void log(LogSink logger, Object message) {
        logger.trace(message);
    }
}
