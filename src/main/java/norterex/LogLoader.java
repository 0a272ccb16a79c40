package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the history of a repository for the log: walks the commits reachable from the start ids,
 * handing each entry to the visitor, and the entries of the walk's end to the sink.
 */
public interface LogLoader {
    /**
     * Walks the history below the path from the start ids, leaving out the excluded ids.
     *
     * @param path the path whose history is read; the root for the whole repository
     * @param startIds the commits the walk starts from
     * @param excludedIds the commits whose history is left out
     * @param since the earliest commit date read, or null
     * @param until the latest commit date read, or null
     * @param author the author the entries are limited to, or null
     * @param message the text the messages are limited to, or null
     * @param topoOrder whether the entries come in topological order
     * @param includeStashes whether the stash commits are read too
     * @param visitor receives the entries one by one and stops the walk by returning false
     * @param sink receives the entries read after the visitor stopped, or null
     */
    void load(@NotNull VfsPath path, @NotNull List startIds, @NotNull List excludedIds,
              @Nullable Object since, @Nullable Object until, @Nullable String author, @Nullable String message,
              boolean topoOrder, boolean includeStashes, @NotNull LogWalkVisitor visitor, @Nullable EntrySink sink);

    /**
     * Whether the history of the path can be read from the given commit.
     */
    boolean supports(@NotNull VfsPath path, @NotNull CommitId commitId);
}
