package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Clones into a directory that does not exist yet, configures its remote, then initializes the
 * git-svn modules file.
 */
final class StashCreateJob extends RepositoryJob {

    private final ProjectLocation stash;
    private final SvnLocation source;
    private final SvnLocation target;
    private final BranchLayout options;
    private final SvnCloneManager completion;

    public StashCreateJob(ProjectLocation stash, @NotNull SvnLocation source,
                          @NotNull SvnLocation target, @NotNull BranchLayout options,
                          @NotNull SvnCloneManager completion) {
        super(stash.getProjectContext());
        this.stash = stash;
        this.source = source;
        this.target = target;
        this.options = options;
        this.completion = completion;
    }

    @Override
    protected InitListener execute(@NotNull ProjectLocation repo, @NotNull LogRequest operations, @NotNull Target jobTarget,
                                   @NotNull OperationRefresher vfsTree, @NotNull ProgressReporter progressReporter,
                                   @NotNull Cancellable cancelToken) throws OperationException {
        Guard.require(repo.getProjectContext() == stash.getProjectContext());

        File stashRoot = stash.getDirectory();
        // The clone requires a fresh target directory; an existing one fails before anything is
        // written.
        Guard.require(!stashRoot.exists());
        // This local shadows the field; this.options is the BranchLayout passed to the clone.
        Options options = jobTarget.getOptions();

        operations.getCloneOperations().cloneRepository(source, target, null, this.options,
                                                        stashRoot, options, progressReporter, cancelToken);

        // Runs only after the clone has created the directory.
        operations.getRepositorySetup().configure(
                 stash.getRemote(), stash.getPath(), options);

        VfsPath path = repo.getProjectContext().resolve(
                                   RepositoryLayout.ofWorkTree(repo.getDirectory()).getGitSvnModulesFile());
        operations.getSubmoduleOperations().init(Collections.singletonList(path), true, true,
                                                 jobTarget.getOptions(), progressReporter);

        vfsTree.refresh(repo, Depth.FILES, true);

        vfsTree.refresh(stash, Depth.IMMEDIATES, true);

        // Reached only when every step above succeeded; any exception skips this notification.
        completion.notifyHeadCloned();

        return null;
    }
}
