package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented here by NoOpHighlighter, which only deselects rows and whose clear does nothing.
 */
public interface MergeHighlighter extends SnapshotSink {

    void highlight(@NotNull HighlightContext context, @NotNull LineGroup group);

    void clear();

}
