package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.tmatesoft.hg.core.HgChangeset;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches.BranchInfo;
import org.tmatesoft.hg.repo.HgInvalidControlFileException;

/**
 * Immutable snapshot of an Hg working copy's state; only the dirty flag is mutable.
 */
public class HgRepositorySnapshot implements ProjectContext, Repository {
    private static final LogSink logger = LogManager.getLogSink("norterex.hg.root");
    private final File root;
    private final CommitId repositoryHandle;
    private final ChangesetInfo changesetInfo;
    /**
     * -1 marks an unversioned root; 0 is kept when reading the head revision fails.
     */
    private final int headRevision;
    private final RootValidity rootValidity;
    private final HgOperationState repositoryKind;
    private final boolean mergeInProgress;
    private final HgBranch currentBranch;
    private final List heads;
    private final ExtensionsConfig extensionsConfig;
    private final FileStatusMap fileStatusMap;
    private final HgExtensionSet extensionSet;
    /**
     * Starts false; it is the only field that changes after construction.
     */
    private boolean dirty;

    /**
     * Unversioned roots have no parent, changeset, branch or config, and use empty heads, status
     * map and extension set.
     */
    public static HgRepositorySnapshot createUnversioned(File root) {
        // Passes true for mergeInProgress, so isMergeInProgress reports true for an unversioned
        // root. headRevision is -1 and validity is null.
        return new HgRepositorySnapshot(root, null, null, -1, null, HgOperationState.NORMAL, true, null, Collections.emptyList(), null, FileStatusMap.empty(), HgExtensionSet.empty());
    }

    public static HgRepositorySnapshot open(File root, GitDetector detector) {
        // Always opens with VALID validity and the default creator.
        return openWith(root, RootValidity.VALID, detector, new DefaultHgRepositoryCreator());
    }

    /**
     * Builds a snapshot through the creator so callers can substitute their own construction.
     */
    public static HgRepositorySnapshot openWith(File root, RootValidity rootValidity, GitDetector detector, HgRepositoryCreator creator) {
        try {
            try {
                // A directory without a repository yields the same shape as createUnversioned, but
                // through the creator.
                if(!detector.hasRepository()) {
                    return creator.create(root, null, null, -1, null, HgOperationState.NORMAL, true, null, Collections.emptyList(), null, FileStatusMap.empty(), HgExtensionSet.empty());
                }

                HgOperationState state;
                // Checked in this order, so rebasing wins over cherry-picking, which wins over
                // merging when several are reported.
                if(detector.isRebasing()) {
                    state = HgOperationState.REBASING;
                } else if(detector.isCherryPicking()) {
                    state = HgOperationState.CHERRY_PICKING;
                } else if(detector.isMerging()) {
                    state = HgOperationState.MERGING;
                } else {
                    state = HgOperationState.NORMAL;
                }

                HgBranch branch = detector.getCurrentBranch();
                FileStatusMap statusMap = FileStatusMap.of(detector);
                ArrayList branchHeads = new ArrayList();
                // Heads stay empty when there is no current branch or the branch is unknown to the
                // repository.
                if(branch != null) {
                    // The branch is looked up by name; a name the repository does not know gives
                    // null and leaves the heads empty.
                    BranchInfo branchInfo = detector.getRepository().getBranches().getBranch(branch.getName());
                    if(branchInfo != null) {
                        Iterator headIterator = branchInfo.getHeads().iterator();

                        while(headIterator.hasNext()) {
                            Nodeid nodeid = (Nodeid)headIterator.next();
                            branchHeads.add(HgNodeIds.wrap(nodeid));
                        }
                    }
                }

                CommitId parent = detector.getWorkingCopyParent();
                int revision = 0;

                try {
                    if(false) {
                        throw (OperationException) null;
                    }
                    revision = detector.getHeadRevision();
                } catch (OperationException e) {
                    logger.warn(e.getMessage());
                    parent = null;
                }

                HgChangeset changeset = parent != null?detector.getChangeset(revision):null;
                ChangesetInfo info = parent != null?ChangesetInfo.create(VfsPath.ROOT, changeset, false, true):null;
                HgExtensionSet extensions = BranchState.forContext(detector).getExtensions();
                ExtensionsConfig config = detector.getConfig().getExtensionsConfig();
                // Argument order follows the constructor: root, parent, info, revision, validity,
                // state, merge flag, branch, heads, config, status map, extensions.
                return creator.create(root, parent, info, revision, rootValidity, state, detector.isMergeInProgress(), branch, branchHeads, config, statusMap, extensions);
            } catch (HgInvalidControlFileException e) {
                throw new OperationException(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Root, kind, heads, status map and extension set are required; the other values may be null.
     */
    public HgRepositorySnapshot(File root, CommitId repositoryHandle, ChangesetInfo changesetInfo, int headRevision, RootValidity rootValidity, HgOperationState repositoryKind, boolean mergeInProgress, HgBranch currentBranch, List heads, ExtensionsConfig extensionsConfig, FileStatusMap fileStatusMap, HgExtensionSet extensionSet) {
        // Checked in parameter order; only the first null argument is reported.
        if(root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(repositoryKind == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else if(heads == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        } else if(fileStatusMap == null) {
            throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
        } else if(extensionSet == null) {
            throw new IllegalArgumentException("Argument 11 for @NotNull parameter must not be null");
        } else {
            this.root = root;
            this.repositoryHandle = repositoryHandle;
            this.changesetInfo = changesetInfo;
            this.headRevision = headRevision;
            this.rootValidity = rootValidity;
            this.repositoryKind = repositoryKind;
            this.mergeInProgress = mergeInProgress;
            this.currentBranch = currentBranch;
            this.heads = heads;
            this.extensionsConfig = extensionsConfig;
            this.fileStatusMap = fileStatusMap;
            this.extensionSet = extensionSet;
        }
    }

    public final File toFile(VfsPath p) {
        if(p == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // ROOT maps to the root directory itself; other paths resolve relative to it.
            if(VfsPath.ROOT.equals(p)) {
                if(this.root != null) {
                    return this.root;
                }
            } else {
                // For example, "a/b" resolves to the file a/b under the root.
                File f = new File(this.root, p.getPath());
                if(f != null) {
                    return f;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public final VfsPath getRootFile(File f) {
        if(f == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Fails if the file does not lie under the root.
            VfsPath p = Guard.requireNonNull(PathUtils.relativizeFile(this.root, f));
            if(p == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return p;
            }
        }
    }

    public final File getRoot() {
        if(this.root == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.root;
        }
    }

    @Override
    public final String toString() {
        // For example, /work/repo(currentBranch=default;headRevision=12), or currentBranch=<null>
        // when there is no branch.
        return this.root.getAbsolutePath() + "(" + "currentBranch=" + (this.currentBranch != null?this.currentBranch.getName():"<null>") + ";headRevision=" + this.headRevision + ")";
    }

    /**
     * Returns the root validity passed at construction, which is null for unversioned roots.
     */
    public final RootValidity getCurrentBranchState() {
        return this.rootValidity;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final HgOperationState getRepositoryKind() {
        if(this.repositoryKind == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.repositoryKind;
        }
    }

    public final CommitId getRepositoryHandle() {
        return this.repositoryHandle;
    }

    public final ChangesetInfo getChangesetInfo() {
        return this.changesetInfo;
    }

    public final int getHeadRevision() {
        return this.headRevision;
    }

    public final HgBranch getCurrentBranch() {
        return this.currentBranch;
    }

    public final ExtensionsConfig getExtensionsConfig() {
        return this.extensionsConfig;
    }

    public final List getHeads() {
        // A read-only view; the underlying list is shared with whatever the creator was given.
        List result = Collections.unmodifiableList(this.heads);
        if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public final boolean isMergeInProgress() {
        return this.mergeInProgress;
    }

    public final FileStatusMap getFileStatusMap() {
        if(this.fileStatusMap == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.fileStatusMap;
        }
    }

    /**
     * Returns the extension set, despite the name.
     */
    public final HgExtensionSet getBranchInfo() {
        if(this.extensionSet == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return this.extensionSet;
        }
    }

    /**
     * The validity the snapshot was read with; null for an unversioned root.
     */
    public final RootValidity getValidity() {
        return this.rootValidity;
    }

    /**
     * A working copy is detached when its parent is none of the heads of its branch.
     */
    public final boolean isDetached() {
        // Examples: a null parent gives false. Empty heads, as with no branch or an unknown one,
        // give false. A parent among two heads gives false, and one among neither gives true.
        // Membership relies on CommitId equality.
        return this.repositoryHandle != null && !this.heads.isEmpty() && !this.heads.contains(this.repositoryHandle);
    }

    public final HgOperationState getState() {
        return getRepositoryKind();
    }

    /**
     * The named branch of the working copy, or null for an unversioned root.
     */
    public final Branch getBranch() {
        // An HgBranch that is already a Branch is returned as it is. Otherwise a new Branch is
        // made on each call, so two calls do not return the same object.
        if (this.currentBranch == null || this.currentBranch instanceof Branch) {
            return (Branch) this.currentBranch;
        }
        return new Branch(this.currentBranch.getName());
    }

    /**
     * The working copy's parent changeset, or null when there is none.
     */
    public final CommitId getRevision() {
        return this.repositoryHandle;
    }

    public final long getRevisionNumber() {
        // Widened from int; -1 for an unversioned root.
        return this.headRevision;
    }

    /**
     * The paths of a Mercurial repository are kept in its hgrc and are not remotes of the kind the
     * tree lists, so a Mercurial root lists none.
     */
    public final Remotes getRemotes() {
        return Remotes.empty();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
