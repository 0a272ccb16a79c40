package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The status of a repository. Run as a git command, it merges the added parents into the checked
 * out commit ("git merge"); with merging set the merge keeps the checked out content and stops
 * before committing, so that the next commit records all parents. Created on a loaded repository,
 * it scans the status of the work tree and reports each file to a listener.
 */
public class StatusCommand extends AbstractCommandRunner {
    private final List parents = new ArrayList();
    private boolean merging;
    private final LocalGitRepository repository;
    private final boolean includeUnchanged;

    /**
     * Command form only: without a repository, scan throws IllegalStateException.
     */
    public StatusCommand(GitCommandFactory executor, File directory) {
        super(executor, directory);
        this.repository = null;
        this.includeUnchanged = false;
    }

    /**
     * A scan of the loaded repository; includeUnchanged reports the clean files of the index too.
     * The git executable of the settings runs the command form.
     */
    public StatusCommand(@NotNull LocalGitRepository repository, @NotNull RepositorySettings settings, GitFeatures features,
                         boolean includeUnchanged) {
        // The command runs in the work tree of the loaded repository.
        super(new GitCommandFactory(settings.getGitExecutable()), repository.getWorkTree());
        this.repository = repository;
        this.includeUnchanged = includeUnchanged;
    }

    public StatusCommand setMerging(boolean merging) {
        this.merging = merging;
        return this;
    }

    public StatusCommand addParent(GitTarget parent) {
        parents.add(parent);
        return this;
    }

    @Override
    protected String getToolName() {
        return "merge";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        if (merging) {
            // The content stays that of the checked out commit; the commit is left to the caller.
            arguments.add("--no-commit");
            // --no-ff makes a merge commit even where a fast-forward would do. -s ours keeps the
            // checked out tree as the result.
            arguments.add("--no-ff");
            arguments.add("-s");
            arguments.add("ours");
        } else {
            // Without merging, git runs its default merge and takes the default message without
            // opening an editor.
            arguments.add("--no-edit");
        }
        // The parents go last, in the order they were added.
        for (GitTarget parent : (List<GitTarget>) parents) {
            arguments.add(parent.displayPath());
        }
        return request;
    }

    /**
     * Reports the status of each file below the root that the filter lets through, then each
     * nested repository (submodule) there.
     */
    public void scan(@NotNull VfsPath root, @NotNull PathFilter filter, @NotNull ScanMode mode, @NotNull StatusListener listener) {
        // Only the loaded-repository constructor sets the repository.
        if (repository == null) {
            throw new IllegalStateException("No repository to scan");
        }
        final Repository gitRepository = repository.getRepository();
        final Collection changed = StatusContext.computeStatus(gitRepository, root, Cancellation.NONE);
        // The paths already reported as changed, so the index pass does not report them again as
        // unchanged.
        final Set changedPaths = new HashSet();
        for (final FileStatusEntry entry : (Collection<FileStatusEntry>) changed) {
            changedPaths.add(entry.getPath());
            if (filter.contains(entry.getPath())) {
                listener.printEntry(entry);
            }
        }

        final DirCache index;
        try {
            // The index is read separately to find gitlinks and, with includeUnchanged, the clean
            // files.
            index = gitRepository.readDirCache();
        } catch (IOException e) {
            throw new NorteRexRuntimeException("Could not read the index of '" + repository.getWorkTree() + "': " + e.getMessage());
        }
        for (int i = 0; i < index.getEntryCount(); i++) {
            final DirCacheEntry indexEntry = index.getEntry(i);
            final VfsPath path = VfsPath.create(indexEntry.getPathString());
            if (!filter.contains(path)) {
                continue;
            }
            // A gitlink is a nested repository. It goes to onFile at infinite depth and is never
            // reported here as an unchanged file.
            if (indexEntry.getFileMode() == FileMode.GITLINK) {
                listener.onFile(new NestedRepository(path), Depth.INFINITY);
            }
            else if (includeUnchanged && !changedPaths.contains(path)) {
                // A clean file: unmodified in the index and unchanged in the working tree.
                listener.printEntry(new FileStatusEntry(path, new IndexInfo(IndexStatus.UNMODIFIED),
                                                        new WorkingTreeInfo(WorkingTreeState.UNCHANGED)));
            }
        }
    }

    /**
     * A nested repository that the index records as a gitlink.
     */
    private static final class NestedRepository implements DirectoryEntry {
        private final VfsPath path;

        NestedRepository(VfsPath path) {
            this.path = path;
        }

        @NotNull
        public VfsPath getPath() {
            return path;
        }

        @NotNull
        public FileKind getKind() {
            return FileKind.GITLINK;
        }
    }
}
