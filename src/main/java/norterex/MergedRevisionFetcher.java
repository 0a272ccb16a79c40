package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the log of an SVN remote over a revision range, for a fetch that merges the revisions
 * into the Git history.
 */
public interface MergedRevisionFetcher {
    /**
     * Starts reading the log entries; the caller may push an entry back to read it again.
     */
    @NotNull
    PushbackEntryIterator open();
}
