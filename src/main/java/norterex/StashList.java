package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stashes of a repository as its log graph shows them. Each stash is keyed by its stash
 * commit, whose first parent is the commit the stash was made on; its parts are the commits that
 * hold the saved Index and untracked files, the further parents of the stash commit.
 */
public final class StashList implements StashLookup {
    private static final LogSink LOG = LogManager.getLogSink("norterex.log.stash");

    private final boolean enabled;
    private final Map<CommitId, StashInfo> entries;
    private final Map<CommitId, List> parts;
    /** The stash commit of each stash commit and of each of its parts. */
    private final Map<CommitId, CommitId> stashOf;
    /** The stash commits by the commit they were made on. */
    private final Map<CommitId, List<CommitId>> stashesByBase;

    private StashList(boolean enabled, Map<CommitId, StashInfo> entries, Map<CommitId, List> parts,
                      Map<CommitId, CommitId> stashOf, Map<CommitId, List<CommitId>> stashesByBase) {
        this.enabled = enabled;
        this.entries = entries;
        this.parts = parts;
        this.stashOf = stashOf;
        this.stashesByBase = stashesByBase;
    }

    /**
     * Reads the stashes of the repository, newest first. A log of a path below the root shows no
     * stashes, so none are read for it.
     */
    @NotNull
    public static StashList load(@NotNull LocalGitRepository repository, @NotNull LogLoader loader, @NotNull VfsPath rootPath) {
        Map<CommitId, StashInfo> entries = new LinkedHashMap<CommitId, StashInfo>();
        Map<CommitId, List> parts = new HashMap<CommitId, List>();
        Map<CommitId, CommitId> stashOf = new HashMap<CommitId, CommitId>();
        Map<CommitId, List<CommitId>> stashesByBase = new HashMap<CommitId, List<CommitId>>();
        // Only a log of the repository root shows stashes. Any other path gets an empty, disabled
        // list.
        boolean enabled = rootPath.isRoot();
        if (!enabled) {
            return new StashList(false, entries, parts, stashOf, stashesByBase);
        }

        List<RevCommit> stashes;
        try {
            // A repository without refs/stash reads as having no stashes, not as an error.
            stashes = readStashes(repository.getRepository());
        } catch (Exception e) {
            // The log is shown without stashes rather than not at all.
            LOG.warn("Stashes could not be read: " + e.getMessage(), e);
            return new StashList(true, entries, parts, stashOf, stashesByBase);
        }

        List<CommitId> partIds = new ArrayList<CommitId>();
        List<CommitId> baseIds = new ArrayList<CommitId>();
        int index = 0;
        for (RevCommit stash : stashes) {
            CommitId stashId = CommitIds.of(stash);
            // The index follows the newest-first order, so the first stash gets 0.
            entries.put(stashId, new StashInfo(index++, stash));
            // A stash commit maps to itself, so getStashCommit finds stash commits as well as
            // their parts.
            stashOf.put(stashId, stashId);
            parts.put(stashId, new ArrayList());
            // A parentless stash is still listed, but it has no base and no parts.
            if (stash.getParentCount() == 0) {
                continue;
            }
            CommitId baseId = CommitIds.of(stash.getParent(0));
            baseIds.add(baseId);
            List<CommitId> onBase = stashesByBase.get(baseId);
            if (onBase == null) {
                onBase = new ArrayList<CommitId>();
                stashesByBase.put(baseId, onBase);
            }
            onBase.add(stashId);
            // Parents after the first are the parts. A commit that is a part of several stashes
            // ends up mapped to the oldest of them, since later puts overwrite earlier ones.
            for (int i = 1; i < stash.getParentCount(); i++) {
                CommitId partId = CommitIds.of(stash.getParent(i));
                partIds.add(partId);
                stashOf.put(partId, stashId);
            }
        }

        // The loader runs only when at least one stash has parts.
        if (!partIds.isEmpty()) {
            final Map<CommitId, LogEntry> loaded = new HashMap<CommitId, LogEntry>();
            // The walk can visit commits other than the parts, and only the wanted ones are kept.
            final Set<CommitId> wanted = new java.util.HashSet<CommitId>(partIds);
            // The parts are read as the log reads any commit; the commits the stashes were made on
            // end the walk.
            loader.load(rootPath, partIds, baseIds, null, null, null, null, false, true, new LogWalkVisitor() {
                public boolean visit(LogEntry data) {
                    if (wanted.contains(data.getId())) {
                        loaded.put(data.getId(), data);
                    }
                    return true;
                }
            }, null);
            // Parts keep the order of partIds. A part the walk never reached is left out of its
            // stash.
            for (CommitId partId : partIds) {
                LogEntry data = loaded.get(partId);
                if (data != null) {
                    parts.get(stashOf.get(partId)).add(data);
                }
            }
        }
        return new StashList(true, entries, parts, stashOf, stashesByBase);
    }

    /**
     * The stash commits of the repository, newest first.
     */
    @NotNull
    static List<RevCommit> readStashes(@NotNull Repository repository) throws GitAPIException, java.io.IOException {
        // Without refs/stash there is nothing to list, so the stash command is not run.
        if (repository.getRef(org.eclipse.jgit.lib.Constants.R_STASH) == null) {
            return Collections.emptyList();
        }
        Collection<RevCommit> stashes = new Git(repository).stashList().call();
        // The result is copied into a list so callers can index it and take its size.
        return new ArrayList<RevCommit>(stashes);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public Set<CommitId> getStashCommits() {
        // This is a read-only view in the LinkedHashMap's insertion order, newest first.
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Nullable
    public StashInfo getStashEntry(@NotNull CommitId stash) {
        return entries.get(stash);
    }

    /**
     * The stash commit that the commit belongs to: the commit itself for a stash commit, the
     * stash commit for one of its parts; null for any other commit.
     */
    @Nullable
    public CommitId getStashCommit(@NotNull CommitId id) {
        return stashOf.get(id);
    }

    /**
     * The commits that hold the saved Index and untracked files of the stash.
     */
    @NotNull
    public List getStashParts(@NotNull CommitId stash) {
        // An unknown commit gets an empty list rather than null.
        List result = parts.get(stash);
        return result != null ? Collections.unmodifiableList(result) : Collections.emptyList();
    }

    /**
     * The stashes made on the given commit.
     */
    @NotNull
    public Collection<CommitId> getRelatedRefs(@NotNull CommitId commit) {
        List<CommitId> result = stashesByBase.get(commit);
        return result != null ? Collections.unmodifiableList(result) : Collections.<CommitId>emptyList();
    }
}
