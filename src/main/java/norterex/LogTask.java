package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The logging of the application once the error reporter is installed: each sink writes to the
 * sink of the delegate factory and hands the same messages to the reporter, which keeps them for
 * its error reports.
 */
public final class LogTask implements LogSinkFactory {
    /**
     * Its sinks get each message before the reporter's do.
     */
    private final LogSinkFactory delegate;
    private final LogSinkFactory reporter;

    public LogTask(@NotNull LogSinkFactory delegate, @NotNull LogSinkFactory reporter) {
        if (delegate == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (reporter == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.delegate = delegate;
        this.reporter = reporter;
    }

    /**
     * The factory whose sinks receive every message.
     */
    @NotNull
    public LogSinkFactory getDelegate() {
        return delegate;
    }

    @Override
    public LogSink getLogSink(String name) {
        // Each call wraps fresh lookups, so both factories are asked for a sink of the same name
        // every time.
        LogSink sink = delegate.getLogSink(name);
        // The delegate's sink comes first. An exception thrown while it writes keeps that message
        // from the reporter's sink.
        return new TeeSink(sink, reporter.getLogSink(name));
    }

    /**
     * Writes each message to both sinks; a level is enabled when either sink has it enabled.
     */
    private static final class TeeSink implements LogSink {
        private final LogSink first;
        private final LogSink second;

        TeeSink(LogSink first, LogSink second) {
            this.first = first;
            this.second = second;
        }

        /**
         * Either sink enabling the level is enough. A caller guarding on it still builds messages
         * that one of the sinks may drop.
         */
        public boolean isTraceEnabled() {
            return first.isTraceEnabled() || second.isTraceEnabled();
        }

        public boolean isDebugEnabled() {
            return first.isDebugEnabled() || second.isDebugEnabled();
        }

        public boolean isInfoEnabled() {
            return first.isInfoEnabled() || second.isInfoEnabled();
        }

        /**
         * Writes pass through unguarded; each sink decides for itself whether to keep the message.
         */
        public void trace(Object message) {
            first.trace(message);
            second.trace(message);
        }

        public void trace(Object message, Throwable t) {
            first.trace(message, t);
            second.trace(message, t);
        }

        public void debug(Object message) {
            first.debug(message);
            second.debug(message);
        }

        public void debug(Object message, Throwable t) {
            first.debug(message, t);
            second.debug(message, t);
        }

        public void info(Object message) {
            first.info(message);
            second.info(message);
        }

        public void info(Object message, Throwable t) {
            first.info(message, t);
            second.info(message, t);
        }

        public void warn(Object message) {
            first.warn(message);
            second.warn(message);
        }

        public void warn(Object message, Throwable t) {
            first.warn(message, t);
            second.warn(message, t);
        }

        public void error(Object message) {
            first.error(message);
            second.error(message);
        }

        public void error(Object message, Throwable t) {
            first.error(message, t);
            second.error(message, t);
        }

        public void fatal(Object message) {
            first.fatal(message);
            second.fatal(message);
        }

        public void fatal(Object message, Throwable t) {
            first.fatal(message, t);
            second.fatal(message, t);
        }
    }
}
