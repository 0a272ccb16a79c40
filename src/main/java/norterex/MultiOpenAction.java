package norterex;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

/**
 * Opens each repository ref inside the prepare phase, then returns one listener that runs every
 * follow-up in the same order.
 */
public final class MultiOpenAction implements Preparable<PrepareTarget> {
    private static final LogSink LOG = LogManager.getLogSink("q.open");

    @NotNull
    private final List<RepositoryRef> items;
    @NotNull
    private final RefHandler handler;

    public MultiOpenAction(@NotNull final List<RepositoryRef> items, @NotNull final RefHandler handler) {
        this.items = items;
        this.handler = handler;
    }

    @Override
    @SneakyThrows
    public InitListener prepare(@NotNull final PrepareTarget target, @NotNull final ProgressReporter progressReporter, @NotNull final Cancellable cancellable,
                                @NotNull final Context context) throws OperationException {
        MultiOpenAction.LOG.info("Open " + this.items);
        final List<InitListener> listeners = new ArrayList<>();
        for (final ProjectLocation item : new ProgressIterable<>(this.items, progressReporter)) {
            // The cancel check runs before each item, so cancelling stops before the next open and
            // leaves earlier opens in place.
            CancelledException.throwIfCancelled(cancellable);
            final InitListener listener = this.handler.open(item, context);
            // Handlers that return null add no follow-up.
            if (listener != null) {
                listeners.add(listener);
            }
        }
        return new CompositeOperation(this, listeners);
    }
}
