package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hands change markers on to a marker sink, so that the marked files are picked up by the next
 * refresh.
 */
public final class MarkerWriter {

    private MarkerWriter() {
    }

    public static void write(@NotNull MarkerSink sink, @NotNull MarkerEntry entry) {
        // The annotations alone do not stop a null at run time, so nulls are rejected here before
        // they reach the sink.
        if (sink == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (entry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        sink.addMarker(entry);
    }
}
