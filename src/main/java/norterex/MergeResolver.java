package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hears the steps of a history replay: before each step the repository's index is brought up to
 * date through the replay's access, and the paths that the steps touch are collected, leaving out
 * the ignored ones, so that what a replay changed can be told apart from ignored files.
 */
public final class MergeResolver implements OperationProgressListener {
    private static final LogSink LOG = LogManager.getLogSink("norterex.rebase");

    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final FetchOptions access;
    @NotNull
    private final List ignoredPaths;
    private final Set touchedPaths = new LinkedHashSet();

    /**
     * @param ignoredPaths the paths, or their parent directories, whose changes are not collected;
     *                     null for none
     */
    public MergeResolver(@NotNull GitSvnRepository repository, @NotNull FetchOptions access, @Nullable Collection ignoredPaths) {
        // Explicit checks turn a null argument into an IllegalArgumentException at construction.
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (access == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.repository = repository;
        this.access = access;
        // Copied, so later changes to the caller's collection do not change what is ignored.
        this.ignoredPaths = ignoredPaths != null ? new ArrayList(ignoredPaths) : Collections.emptyList();
    }

    public void checkCanceled() throws CancelException {
        // Reads the interrupt flag without clearing it, so later checks still see it.
        if (Thread.currentThread().isInterrupted()) {
            throw new CancelException("The replay was cancelled.");
        }
    }

    public void onDone() throws CancelException {
        // Cancellation is checked before the index is brought up to date.
        checkCanceled();
        access.prepare(repository);
    }

    public void onEntry(long revision, @NotNull String path, boolean directory, LogMessage message, long total) {
        // Directories are never collected. Each file path is kept once, in the order first seen.
        if (!directory && !isIgnored(path)) {
            touchedPaths.add(path);
        }
    }

    public void onRange(int done, int total) {
        // The guard skips building the message when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Replayed " + done + " of " + total + " in " + repository);
        }
    }

    /**
     * True when the path or one of its parent directories is ignored.
     */
    public boolean isIgnored(@NotNull String path) {
        for (Iterator it = ignoredPaths.iterator(); it.hasNext(); ) {
            // valueOf accepts any element type; a null entry becomes the text "null".
            String ignored = String.valueOf(it.next());
            // Example: ignored "build" matches "build" and "build/a.txt" but not "buildx/a.txt".
            if (path.equals(ignored) || path.startsWith(ignored.endsWith("/") ? ignored : ignored + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The paths the replay touched so far, in the order they were first reported.
     */
    @NotNull
    public Set getTouchedPaths() {
        return Collections.unmodifiableSet(touchedPaths);
    }
}
