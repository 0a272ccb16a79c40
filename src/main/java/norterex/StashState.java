package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * The stashes of a repository when its state was read: their commits, newest first.
 */
public final class StashState {
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.repository");
    /**
     * One shared instance serves every repository without stashes. Since equals compares the
     * lists, it equals any other empty state.
     */
    private static final StashState EMPTY = new StashState(Collections.<CommitId>emptyList());

    @NotNull
    private final List<CommitId> stashes;

    private StashState(@NotNull List<CommitId> stashes) {
        this.stashes = stashes;
    }

    /**
     * The state of a repository that has no stashes or could not be read.
     */
    @NotNull
    public static StashState empty() {
        return EMPTY;
    }

    /**
     * Reads the stashes of the repository; a repository whose stashes can't be read counts as
     * having none.
     */
    @NotNull
    public static StashState of(@NotNull LocalGitRepository repository) {
        List<RevCommit> commits;
        try {
            // This reuses StashList's reading, so both see the stashes in the same newest-first
            // order.
            commits = StashList.readStashes(repository.getRepository());
        } catch (Exception e) {
            LOG.warn("Stashes could not be read: " + e.getMessage(), e);
            return EMPTY;
        }
        if (commits.isEmpty()) {
            return EMPTY;
        }
        List<CommitId> stashes = new ArrayList<CommitId>(commits.size());
        for (RevCommit commit : commits) {
            stashes.add(CommitIds.of(commit));
        }
        // The list is unmodifiable, so getStashes can hand it out directly.
        return new StashState(Collections.unmodifiableList(stashes));
    }

    @NotNull
    public List<CommitId> getStashes() {
        return stashes;
    }

    public boolean isEmpty() {
        return stashes.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // Two states are equal only when they list the same commits in the same order.
        return o instanceof StashState && stashes.equals(((StashState) o).stashes);
    }

    @Override
    public int hashCode() {
        return stashes.hashCode();
    }
}
