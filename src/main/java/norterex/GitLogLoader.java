package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.AndRevFilter;
import org.eclipse.jgit.revwalk.filter.AuthorRevFilter;
import org.eclipse.jgit.revwalk.filter.CommitTimeRevFilter;
import org.eclipse.jgit.revwalk.filter.MessageRevFilter;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.storage.file.ReflogEntry;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the log of a Git repository with a JGit revision walk. Every commit walked goes to the
 * sink, flagged by whether it changes the path; the commits that change it go to the visitor too,
 * until the visitor stops the walk.
 */
final class GitLogLoader implements LogLoader {
    @NotNull
    private final Repository repository;

    GitLogLoader(@NotNull Repository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @SneakyThrows
    public void load(@NotNull VfsPath path, @NotNull List startIds, @NotNull List excludedIds,
                     @Nullable Object since, @Nullable Object until, @Nullable String author, @Nullable String message,
                     boolean topoOrder, boolean includeStashes, @NotNull LogWalkVisitor visitor, @Nullable EntrySink sink) {
        RevWalk walk = new RevWalk(repository);
        try {
            for (Object id : startIds) {
                // Ids that are not CommitIds, or are not in this repository, are skipped. With no
                // start left, the walk yields nothing.
                RevCommit commit = parse(walk, id);
                if (commit != null) {
                    walk.markStart(commit);
                }
            }
            if (includeStashes) {
                // Each stash reflog entry's commit becomes a start, so stashes and the commits
                // they reach are walked too.
                for (ReflogEntry entry : readStashes()) {
                    RevCommit commit = parse(walk, CommitIds.of(entry.getNewId()));
                    if (commit != null) {
                        walk.markStart(commit);
                    }
                }
            }
            // Excluded ids are marked uninteresting. Commits reachable from them are left out even
            // when a start also reaches them.
            for (Object id : excludedIds) {
                RevCommit commit = parse(walk, id);
                if (commit != null) {
                    walk.markUninteresting(commit);
                }
            }
            List<RevFilter> filters = new ArrayList<RevFilter>();
            // Time bounds of any type other than Date are ignored.
            if (since instanceof Date) {
                filters.add(CommitTimeRevFilter.after((Date) since));
            }
            if (until instanceof Date) {
                filters.add(CommitTimeRevFilter.before((Date) until));
            }
            // An empty author or message adds no filter.
            if (author != null && author.length() > 0) {
                filters.add(AuthorRevFilter.create(author));
            }
            if (message != null && message.length() > 0) {
                filters.add(MessageRevFilter.create(message));
            }
            // One filter is set directly, and AndRevFilter is used only for two or more. No
            // filters leave the walk unfiltered.
            if (filters.size() == 1) {
                walk.setRevFilter(filters.get(0));
            } else if (filters.size() > 1) {
                walk.setRevFilter(AndRevFilter.create(filters));
            }
            // TOPO puts children before parents; otherwise the newest commit time comes first.
            walk.sort(topoOrder ? RevSort.TOPO : RevSort.COMMIT_TIME_DESC);
            if (!path.isRoot()) {
                // The walk then gives each commit the nearest commits that change the path as parents.
                walk.setTreeFilter(AndTreeFilter.create(PathFilter.create(path.getRelativePath()), TreeFilter.ANY_DIFF));
            }

            // Keyed by peeled id, so an annotated tag is found under the commit it points at.
            Map<AnyObjectId, Set<Ref>> refsById = repository.getAllRefsByPeeledObjectId();
            for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
                // On top of the walk's path filter, changesPath checks the commit against each of
                // its own parents. Only commits that pass reach the visitor and get a type.
                boolean important = path.isRoot() || changesPath(walk, commit, path);
                // Commits that do not change the path get FILE without a lookup of the path.
                LogEntry entry = new Entry(commit, path, important ? typeOf(commit, path) : FileType.FILE,
                        refsById.get(commit));
                if (sink != null) {
                    sink.accept(entry, important);
                }
                // A false from the visitor ends the walk at once; finally still releases it.
                if (important && !visitor.visit(entry)) {
                    return;
                }
            }
        } catch (IOException e) {
            // IOExceptions leave as an OperationException that names the git directory.
            throw new OperationException("Reading the log of " + repository.getDirectory() + " failed.", e);
        } finally {
            walk.release();
        }
    }

    /**
     * A walk with its orders given as a set, as history rewriting runs it; the topological order
     * among them sorts the commits as topoOrder does.
     */
    public void walk(@NotNull VfsPath path, @NotNull List startIds, @NotNull List excludedIds, @Nullable Set orders,
                     @Nullable Object until, @Nullable String author, @Nullable String message, boolean topoOrder,
                     boolean includeStashes, @NotNull LogWalkVisitor visitor, @Nullable EntrySink sink) {
        // Either the flag or a TOPOLOGICAL order selects topological sorting. since is passed as
        // null, so this walk has no lower time bound.
        boolean topological = topoOrder || (orders != null && orders.contains(WalkOrder.TOPOLOGICAL));
        load(path, startIds, excludedIds, null, until, author, message, topological, includeStashes, visitor, sink);
    }

    public boolean supports(@NotNull VfsPath path, @NotNull CommitId commitId) {
        // The path is not consulted; any commit object present in this repository is supported.
        ObjectId id = CommitIds.toObjectId(commitId);
        return id != null && repository.hasObject(id);
    }

    @Nullable
    private RevCommit parse(@NotNull RevWalk walk, @Nullable Object id) throws IOException {
        if (!(id instanceof CommitId)) {
            return null;
        }
        ObjectId objectId = CommitIds.toObjectId((CommitId) id);
        // Missing objects give null instead of letting parseCommit throw.
        if (objectId == null || !repository.hasObject(objectId)) {
            return null;
        }
        return walk.parseCommit(objectId);
    }

    @NotNull
    private List<ReflogEntry> readStashes() throws IOException {
        // Without refs/stash there is no stash reflog to read.
        if (repository.getRef(Constants.R_STASH) == null) {
            return Collections.emptyList();
        }
        // Reverse entries come newest first.
        return repository.getReflogReader(Constants.R_STASH).getReverseEntries();
    }

    /**
     * Whether the commit changes the path against each of its parents; a root commit changes the
     * paths it holds.
     */
    private boolean changesPath(@NotNull RevWalk walk, @NotNull RevCommit commit, @NotNull VfsPath path) throws IOException {
        if (commit.getParentCount() == 0) {
            // A root commit has nothing to diff against, so holding the path counts as changing
            // it.
            return LocalGitRepository.findPathInTree(repository, path, commit.getTree()) != null;
        }
        TreeFilter filter = AndTreeFilter.create(PathFilter.create(path.getRelativePath()), TreeFilter.ANY_DIFF);
        for (RevCommit parent : commit.getParents()) {
            // Parents come from the walk unparsed; their headers must be parsed before getTree is
            // usable.
            walk.parseHeaders(parent);
            TreeWalk treeWalk = new TreeWalk(repository);
            try {
                treeWalk.setRecursive(true);
                treeWalk.setFilter(filter);
                treeWalk.reset(parent.getTree(), commit.getTree());
                // No difference against any single parent means the commit does not change the
                // path, as for a merge that took the path from that parent.
                if (!treeWalk.next()) {
                    return false;
                }
            } finally {
                // Released even on an early return.
                treeWalk.release();
            }
        }
        return true;
    }

    @NotNull
    private FileType typeOf(@NotNull RevCommit commit, @NotNull VfsPath path) throws IOException {
        if (path.isRoot()) {
            return FileType.DIRECTORY;
        }
        TreeWalk treeWalk = LocalGitRepository.findPathInTree(repository, path, commit.getTree());
        // A path absent from the commit's tree counts as FILE.
        return treeWalk != null ? FileType.fromMode(treeWalk.getFileMode(0)) : FileType.FILE;
    }

    /**
     * A commit as the walk read it.
     */
    private static final class Entry implements LogEntry {
        private final CommitInfo commit;
        private final List parents = new ArrayList();
        private final List refs = new ArrayList();
        private final VfsPath path;
        private final FileType details;

        Entry(@NotNull RevCommit commit, @NotNull VfsPath path, @NotNull FileType details, @Nullable Collection<Ref> refs) {
            // These are the walk's parents. With a path filter, they are the nearest commits that
            // change the path.
            for (RevCommit parent : commit.getParents()) {
                parents.add(CommitIds.of(parent));
            }
            if (refs != null) {
                for (Ref ref : refs) {
                    this.refs.add(ref.getName());
                }
            }
            // A walk by path gives the graph the nearest commits that change the path as parents; the
            // commit itself keeps its own, as its raw text names them.
            List own = parents;
            if (!path.isRoot()) {
                own = new ArrayList();
                // Parsing the raw buffer gives a separate commit whose parents are exactly those
                // in the commit text, untouched by the walk.
                for (RevCommit parent : RevCommit.parse(commit.getRawBuffer()).getParents()) {
                    own.add(CommitIds.of(parent));
                }
            }
            this.commit = new CommitInfo(CommitIds.of(commit), CommitIds.of(commit.getTree()), commit.getAuthorIdent(),
                    commit.getCommitterIdent(), commit.getFullMessage(), null, own);
            this.path = path;
            this.details = details;
        }

        @NotNull
        public CommitId getId() {
            return commit.getId();
        }

        @NotNull
        public State getState() {
            return State.VALID;
        }

        @NotNull
        public CommitInfo getCommit() {
            return commit;
        }

        @NotNull
        public List getParents() {
            return parents;
        }

        /** The walk reads parents only; the graph links the children. */
        @NotNull
        public List getChildren() {
            // A new empty list on every call; the entry holds no children.
            return new ArrayList();
        }

        /** The names of the refs that point at the commit. */
        @NotNull
        public List getRefs() {
            return refs;
        }

        /** A walk from commit ids reaches no entry through a ref. */
        @Nullable
        public RefInfo getRef() {
            return null;
        }

        @Nullable
        public String getRefName() {
            return null;
        }

        @NotNull
        public VfsPath getPath() {
            return path;
        }

        /** The type of the log's path in this commit. */
        @NotNull
        public FileType getFileType() {
            return details;
        }

        @Override
        public String toString() {
            return "Entry[" + getId() + "]";
        }
    }
}
