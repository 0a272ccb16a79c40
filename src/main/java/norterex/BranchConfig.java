package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import lombok.SneakyThrows;

/**
 * Where a Git ref of a git-svn repository stands towards SVN, read from its history: the commits
 * on top of the latest fetched commit (those not yet in SVN), that fetched commit with its SVN
 * revision, and the remote and branch binding its SVN metadata points at. A configuration made
 * from a commit reads the history from that commit, as from a ref standing on it.
 */
public final class BranchConfig {
    @NotNull
    private final GitSvnRepository repository;
    @Nullable
    private final RefName ref;
    @Nullable
    private final ObjectKey commit;
    @Nullable
    private CommitMetadata metadata;

    /**
     * Set before the history is read, so a failed read is not tried again until fetchNewCommits
     * resets it.
     */
    private boolean loaded;
    @Nullable
    private RevCommit head;
    @NotNull
    private List<RevCommit> localCommits = Collections.emptyList();
    @Nullable
    private RevCommit remoteCommit;
    @Nullable
    private LocationBranchPair location;

    public BranchConfig(@NotNull GitSvnRepository repository, @NotNull RefName ref) {
        this.repository = repository;
        this.ref = ref;
        this.commit = null;
    }

    public BranchConfig(@NotNull GitSvnRepository repository, @NotNull ObjectKey commit) {
        this.repository = repository;
        this.ref = null;
        this.commit = commit;
    }

    @Nullable
    private static CommitMetadata toMetadata(@Nullable SvnLocation location) {
        // Keeps the URL and the revision; the third part stays null.
        return location != null ? new CommitMetadata(location.getUrl(), location.getRevision(), null) : null;
    }

    /**
     * Reads the history once: walks the first parents from the ref (or the commit) until the
     * first commit with SVN metadata.
     */
    @SneakyThrows
    public synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ObjectKey headId = ref != null ? repository.resolveRef(ref) : commit;
        // An unresolved ref leaves everything empty: no head, no local commits, revision -1.
        if (headId == null) {
            return;
        }
        List<RevCommit> commits = new ArrayList<RevCommit>();
        RevWalk walk = new RevWalk(repository.getGitRepository());
        try {
            RevCommit commit = walk.parseCommit(ObjectKey.toObjectId(headId));
            // head is the ref's own commit, even when that commit is itself the fetched one.
            head = commit;
            // Ends at the first commit with metadata, or after a root commit. In the second case
            // every commit is local and metadata stays null.
            while (commit != null) {
                CommitMetadata found = toMetadata(repository.getStatusCache().readMetadata(ObjectKey.of(commit)));
                if (found != null) {
                    remoteCommit = commit;
                    metadata = found;
                    location = repository.findLocationOf(found);
                    break;
                }
                // The fetched commit itself is never added; localCommits holds only the commits
                // above it.
                commits.add(commit);
                // Follows only the first parent, so commits merged in from side branches are not
                // counted.
                commit = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            walk.release();
        }
        // Oldest first, the order in which the commits go to SVN.
        Collections.reverse(commits);
        localCommits = commits;
    }

    /**
     * Loads the configuration; a configuration read before is kept.
     */
    public void normalize() {
        load();
    }

    /**
     * Reads the history again, so commits fetched since the last read count; returns the SVN
     * revision of the latest fetched commit, -1 when the ref has none (a branch not yet in SVN).
     */
    public synchronized long fetchNewCommits() {
        // Every field that load sets is reset here, so nothing from the previous read is left.
        loaded = false;
        head = null;
        remoteCommit = null;
        location = null;
        localCommits = Collections.emptyList();
        metadata = null;
        load();
        return getRevision();
    }

    /**
     * True when the ref names no branch: HEAD that is not symbolic, or a ref that does not
     * resolve.
     */
    @SneakyThrows
    public boolean isDetached() {
        load();
        // A ref that does not resolve counts as detached.
        if (head == null) {
            return true;
        }
        // Only HEAD can be detached; any other ref that resolves names a branch.
        if (ref != null && ref.equals(RefName.HEAD)) {
            Ref headRef = repository.getGitRepository().getRef(RefName.HEAD.getName());
            // A missing HEAD ref also counts as detached.
            return headRef == null || !headRef.isSymbolic();
        }
        return false;
    }

    public boolean hasNoFetchedCommits() {
        load();
        return metadata == null;
    }

    /**
     * The whole history is local: no commit of it was fetched from SVN.
     */
    public boolean isLocalOnly() {
        return hasNoFetchedCommits();
    }

    /**
     * The ref has commits on top of the latest fetched commit.
     */
    public boolean isLocal() {
        load();
        return !localCommits.isEmpty();
    }

    /**
     * The commits not yet in SVN, the ref's own commit first: a push takes them from the end of
     * the list, oldest first.
     */
    @NotNull
    public EntryIterator commits() {
        load();
        // Reverses a copy, so localCommits itself stays oldest first.
        List<RevCommit> newestFirst = new ArrayList<RevCommit>(localCommits);
        Collections.reverse(newestFirst);
        return iterate(newestFirst);
    }

    /**
     * The commits not yet in SVN, the ref's own commit first, as commits() gives them: the push
     * check compares each with the one after it, and the last with getHead().
     */
    @NotNull
    public EntryIterator commitIterator() {
        return commits();
    }

    @NotNull
    private static EntryIterator iterate(@NotNull List<RevCommit> commits) {
        // The iterator reads the given list, so callers pass a copy they do not change afterwards.
        final Iterator<RevCommit> iterator = commits.iterator();
        return new EntryIterator() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public Object next() {
                return iterator.next();
            }
        };
    }

    /**
     * The head of the branch in SVN: the latest fetched commit, below the ref's own commits; null
     * when none was fetched.
     */
    @Nullable
    public RevCommit getHead() {
        return getRemoteCommit();
    }

    /**
     * The name of the ref's own commit, or null when the ref does not resolve.
     */
    @Nullable
    public String getCommitId() {
        load();
        return head != null ? head.getName() : null;
    }

    /**
     * The latest fetched commit.
     */
    @Nullable
    public RevCommit getRemoteCommit() {
        load();
        return remoteCommit;
    }

    @Nullable
    public ObjectId getObjectId() {
        load();
        return remoteCommit != null ? remoteCommit.getId() : null;
    }

    /**
     * The count of commits on top of the latest fetched commit, the ref's own commit included.
     */
    public int getDepth() {
        load();
        // For a ref three commits above the fetched one this is 3. With nothing fetched it is the
        // whole first-parent history.
        return localCommits.size();
    }

    /**
     * The SVN revision of the latest fetched commit, -1 without one.
     */
    public long getRevision() {
        load();
        return metadata != null ? metadata.getRevision() : -1L;
    }

    @Nullable
    public SvnUrl getUrl() {
        load();
        return metadata != null ? metadata.getRepositoryRoot() : null;
    }

    @Nullable
    public Remote getRemote() {
        load();
        return location != null ? location.getRemote() : null;
    }

    /**
     * The remote of the latest fetched commit; fails when there is none.
     */
    @NotNull
    public Remote getTrackedRemote() throws VcsException {
        Remote remote = getRemote();
        if (remote == null) {
            // The message names the ref and the SVN location, or says that nothing was fetched.
            throw new VcsException("Cannot find remote for " + describeRemote());
        }
        return remote;
    }

    @Nullable
    public String getRemoteName() {
        Remote remote = getRemote();
        return remote != null ? remote.getSection().getName() : null;
    }

    /**
     * The SVN branch that the latest fetched commit was made on.
     */
    @Nullable
    public SvnBranchBinding getSvnBinding() {
        load();
        return location != null ? location.getBranch() : null;
    }

    @Nullable
    public SvnBranchBinding getBinding() {
        return getSvnBinding();
    }

    @Nullable
    public SvnBranchBinding getBranchBinding() {
        return getSvnBinding();
    }

    /**
     * The Git ref that the SVN branch is fetched to.
     */
    @Nullable
    public RefName getMergeRef() {
        SvnBranchBinding binding = getSvnBinding();
        return binding != null ? binding.getGitReference() : null;
    }

    /**
     * The ref with the SVN location of its latest fetched commit, for messages.
     */
    @NotNull
    public String describeRemote() {
        load();
        // A configuration made from a commit has no ref, so it shows as "commit".
        String name = ref != null ? ref.toString() : "commit";
        if (metadata == null) {
            return name + " (no fetched commit)";
        }
        return name + " (" + metadata.getRepositoryRoot() + "@" + metadata.getRevision() + ")";
    }
}
