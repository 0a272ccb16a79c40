package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A source of log entries: the graph whose history it reads, the roots of that history, and the
 * iterator over the entries, opened once per read.
 */
public interface LogSource {
    @NotNull
    ProjectLocation getGraph();

    @NotNull
    RootInfo getRootInfo();

    /**
     * Starts reading the entries; the caller may push an entry back to read it again.
     */
    @NotNull
    PushbackEntryIterator open();
}
