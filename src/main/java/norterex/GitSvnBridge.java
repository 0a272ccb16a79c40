package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Subversion side of a request's repository, run with the program's own git-svn operations:
 * pushes refs to their svn-remote and fetches new revisions, clones SVN locations into new
 * directories, and registers, initializes, reconfigures and updates the SVN submodules that the
 * repository's git-svn modules file defines. Staging and Git submodules run with the session's Git
 * executable in the working tree.
 */
final class GitSvnBridge implements LogRequestSvn, GitSvnOperations {
    /**
     * Receives the failures that run logs before wrapping them.
     */
    private static final LogSink LOG = LogManager.getLogSink("norterex.core.svn");

    @NotNull
    private final GitSvnRepository repository;
    @NotNull
    private final FetchOptions options;
    @NotNull
    private final GitCommandFactory commands;
    @NotNull
    private final File workTree;

    GitSvnBridge(@NotNull GitSvnRepository repository, @NotNull FetchOptions options, @NotNull GitCommandFactory commands,
                 @NotNull File workTree) {
        this.repository = repository;
        this.options = options;
        this.commands = commands;
        this.workTree = workTree;
    }

    /**
     * Pushes the refs, or the current branch where refs is null, to their Subversion branches; a
     * ref of revisionRefs is pushed only up to the commit that many parents below its tip.
     */
    public void push(@NotNull RepositoryType type, @Nullable List refs, @Nullable Map revisionRefs, boolean allowNonFf,
                     @NotNull MessageListener output, @NotNull ProgressReporter progress, @NotNull Cancellable cancel)
            throws OperationException {
        RefPushOperation push = new RefPushOperation(repository, options);
        push.setForce(allowNonFf);
        try {
            if (refs == null) {
                // HEAD stands for the current branch, which is pushed to the branch it tracks.
                push.addBranch(RefName.HEAD);
            } else {
                // Every element must be a NodeCacheView. Tags are added as tags and everything
                // else as branches.
                for (Object ref : refs) {
                    NodeCacheView view = (NodeCacheView) ref;
                    if (view.isTag()) {
                        push.addTag(NodeCacheView.toRefName(view));
                    } else {
                        push.addBranch(NodeCacheView.toRefName(view));
                    }
                }
            }
            // Keys are NodeCacheView and values Integer, and a null value leaves that ref pushed
            // in full. A value of 2 pushes the ref up to the commit two parents below its tip.
            if (revisionRefs != null) {
                for (Iterator iterator = revisionRefs.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry.getValue() != null) {
                        push.setSkipCount(NodeCacheView.toRefName((NodeCacheView) entry.getKey()), ((Integer) entry.getValue()).intValue());
                    }
                }
            }
            progress.setMessage("Pushing to " + type.getName());
            push.run(new ProgressListener(output, progress, cancel));
        } catch (CancelException e) {
            throw new OperationException("Pushing to SVN was cancelled.", e);
        } catch (VcsException e) {
            throw new PushFailedException("Pushing to SVN failed.", e.getMessage());
        }
    }

    /**
     * Fetches the revisions of the svn-remote that the repository does not have yet.
     */
    public void fetch(@NotNull RepositoryType type, @NotNull MessageListener output, @NotNull ProgressReporter progress,
                      @NotNull Cancellable cancel) throws OperationException {
        progress.setMessage("Fetching from " + type.getName());
        run(new LayoutFetchTask(repository, type, options), new ProgressListener(output, progress, cancel),
            "Fetching from SVN failed.");
    }

    /**
     * Fetches the repository's default svn-remote; FetchMode.off fetches nothing.
     */
    public void fetch(@NotNull Executor executor, @NotNull ProgressReporter progress, @NotNull Cancellable cancel,
                      @NotNull FetchMode mode) throws OperationException {
        // Off returns before the progress message is set, so nothing is shown.
        if (mode == FetchMode.off) {
            return;
        }
        progress.setMessage("Fetching from SVN");
        // No output listener is given, so no per-revision lines are written. Only progress and
        // cancel are passed on.
        run(new LayoutFetchTask(repository, RepositoryType.SVN, options), new ProgressListener(null, progress, cancel),
            "Fetching from SVN failed.");
    }

    /**
     * Writes the definition of a new SVN submodule to the modules file; with pullNow it is
     * initialized and fetched at once. basePath is the submodule's entry, whose path the
     * registration already holds (SvnSubmoduleDialog).
     */
    public void register(@NotNull VfsPath basePath, @NotNull SubmoduleRegistration registration, boolean pullNow)
            throws OperationException {
        // The registered path is normalized through VfsPath before it is used for lookup and in
        // messages.
        String path = VfsPath.create(registration.getPath()).getRelativePath();
        // A submodule the modules file already defines, such as an svn:externals of the clone, is
        // initialized at its defined location rather than added again.
        File gitDirectory = repository.getRepositoryLocation().getGitDir();
        // The modules file is read from the repository's Git directory, not from the working tree.
        Submodule defined = SvnSubmodules.load(new SubmoduleSource(gitDirectory, RepositorySettings.resolveFs(gitDirectory), null, null), null)
                .getSubmodule(VfsPath.create(path));
        if (defined != null) {
            // The mapping is built from the definition's own URL and layout.
            initialize(defined.getPath(), new RefMapping(defined.getUrl(), defined.getLayout(), defined.getUrl().getUrl()), pullNow);
            return;
        }
        SvnSubmoduleReconfigurer reconfigurer = new SvnSubmoduleReconfigurer(repository);
        reconfigurer.setAdding(true);
        reconfigurer.setName(registration.getName());
        reconfigurer.setPath(path);
        reconfigurer.setUrl(registration.getUrl());
        run(reconfigurer, OperationProgressListener.NONE, "Registering the SVN submodule '" + path + "' failed.");
        if (pullNow) {
            // Both updater flags are on, so the newest revision is fetched and checked out.
            // setInitMissing lets it initialize the submodule just registered.
            SvnSubmoduleUpdater updater = new SvnSubmoduleUpdater(repository, options, new DefaultMapping(), true, true);
            updater.setSubmodulePath(path);
            updater.setInitMissing(true);
            run(updater, OperationProgressListener.NONE, "Fetching the SVN submodule '" + path + "' failed.");
        }
    }

    /**
     * Records the current state of the SVN submodule at the path in the modules file, as a commit
     * of the submodule does.
     */
    public void reconfigureSubmodule(@NotNull VfsPath path, @NotNull Executor executor) throws OperationException {
        SvnSubmoduleReconfigurer reconfigurer = new SvnSubmoduleReconfigurer(repository);
        reconfigurer.setOldPath(path.getRelativePath());
        run(reconfigurer, OperationProgressListener.NONE, "Reconfiguring the SVN submodule '" + path + "' failed.");
    }

    /**
     * Initializes the SVN submodule at the path with the mapping chosen for it; with checkout its
     * revisions are fetched and checked out at once.
     */
    public void initialize(@NotNull VfsPath submodule, @NotNull final RefMapping mapping, boolean checkout)
            throws OperationException {
        // The resolver ignores the default mapping and returns the chosen one for every path it is
        // asked about.
        SvnSubmoduleInit init = new SvnSubmoduleInit(repository, SvnPropertyOptions.DEFAULT, new SubmoduleMappingResolver() {
            @NotNull
            public RefMapping resolveMapping(@NotNull String path, @NotNull RefMapping defaultMapping) {
                return mapping;
            }
        });
        init.setSubmodulePath(submodule.getRelativePath());
        run(init, OperationProgressListener.NONE, "Initializing the SVN submodule '" + submodule + "' failed.");
        if (checkout) {
            // Like pullNow in register, checkout fetches the newest revision and checks it out.
            SvnSubmoduleUpdater updater = new SvnSubmoduleUpdater(repository, options, new DefaultMapping(), true, true);
            updater.setStrategy(null);
            updater.setSubmodulePath(submodule.getRelativePath());
            run(updater, OperationProgressListener.NONE, "Checking out the SVN submodule '" + submodule + "' failed.");
        }
    }

    /**
     * Fetches the SVN submodule at the path: with update its working tree is checked out at the
     * fetched head, with fetchHead the newest revision is fetched rather than the one the modules
     * file names. Tells whether the submodule changed.
     */
    public boolean fetch(@NotNull VfsPath submodule, boolean update, boolean fetchHead, @NotNull MessageListener output,
                         @NotNull ProgressReporter progress, @NotNull Cancellable cancel) throws OperationException {
        SvnSubmoduleUpdater updater = new SvnSubmoduleUpdater(repository, options, new DefaultMapping(), update, fetchHead);
        updater.setStrategy(null);
        updater.setSubmodulePath(submodule.getRelativePath());
        run(updater, new ProgressListener(output, progress, cancel), "Updating the SVN submodule '" + submodule + "' failed.");
        // Read only after a run that did not throw; a failed update throws instead of returning
        // false.
        return updater.isChanged();
    }

    /**
     * Clones the SVN location into a new directory with the branch layout; where the location was
     * chosen in place of the original one, the original's credentials are used.
     *
     * @param authorsFile the file that maps SVN user names to Git authors; null for none
     */
    public void cloneRepository(@NotNull SvnLocation source, @NotNull SvnLocation original, @Nullable String authorsFile,
                                @NotNull BranchLayout layout, @NotNull File directory, @NotNull CommandOptions commandOptions,
                                @NotNull ProgressReporter progress, @NotNull Cancellable cancel) throws OperationException {
        progress.setMessage("Cloning " + source.getUrl());
        // No credentials scope is passed, and the repository's settings serve as the file system
        // access.
        cloneSvn(source, original, authorsFile, layout, directory, null, repository.getSettings(),
                 options, progress, cancel);
    }

    /**
     * The SVN clone of {@link #cloneRepository}, for a clone that no repository runs yet, such as
     * the clone dialog's: the credentials are asked from the scope.
     */
    static void cloneSvn(@NotNull SvnLocation source, @NotNull SvnLocation original, @Nullable String authorsFile,
                         @NotNull BranchLayout layout, @NotNull File directory, @Nullable ConfigScope credentials,
                         @NotNull FileSystemAccess fs, @NotNull FetchOptions options, @NotNull ProgressReporter progress,
                         @NotNull Cancellable cancel) throws OperationException {
        ProgressListener listener = new ProgressListener(null, progress, cancel);
        // The directory is created before the clone is opened in it.
        SvnFileUtils.ensureDirectory(directory);
        GitSvnRepository clone = GitSvnRepository.open(directory, credentials, fs);
        try {
            // Every kind of property is converted, as RepositoryConfigChecker expects of a clone
            // made here: one that converts only some is told to be cloned again.
            CreateRepositoryCommand create = new CreateRepositoryCommand(clone, source.getUrl(), layout, RepositoryType.SVN,
                                                                         new SvnPropertyOptions(true, true, true, true, true));
            // Null when the two locations share a URL. Otherwise it is the original URL, whose
            // credentials then apply to the chosen one.
            create.setCredentials(source.getUrl().equals(original.getUrl()) ? null : original.getUrl());
            if (authorsFile != null) {
                create.setAuthorsFilePath(authorsFile);
            }
            run(create, listener, "Cloning " + source.getUrl() + " failed.");
            // The fetch runs only after create succeeded. The clone is closed in the finally block
            // even when either step fails or is cancelled.
            run(new LayoutFetchTask(clone, RepositoryType.SVN, options), listener, "Fetching " + source.getUrl() + " failed.");
        } finally {
            clone.close();
        }
    }

    /**
     * Defines the repository cloned into the path of the parent as an SVN submodule of it, with
     * the URL of the clone's svn-remote.
     */
    public void configure(@NotNull ProjectContext parent, @NotNull VfsPath path, @NotNull CommandOptions commandOptions)
            throws OperationException {
        String url;
        // The clone is opened only to read its URL and is closed before the modules file is
        // written.
        GitSvnRepository clone = GitSvnRepository.open(parent.resolveFile(path), null, repository.getSettings());
        try {
            SvnConfig config = new SvnConfig(clone.getConfig());
            List remotes = config.getRemoteNames();
            // Without an svn-remote there is no URL to record. With several, the first name in the
            // list is used.
            if (remotes.isEmpty()) {
                throw new OperationException("'" + path + "' has no svn-remote.");
            }
            url = config.getUrl((String) remotes.get(0));
        } finally {
            clone.close();
        }
        SvnSubmoduleReconfigurer reconfigurer = new SvnSubmoduleReconfigurer(repository);
        reconfigurer.setAdding(true);
        reconfigurer.setPath(path.getRelativePath());
        reconfigurer.setUrl(url);
        run(reconfigurer, OperationProgressListener.NONE, "Defining the SVN submodule '" + path + "' failed.");
    }

    /**
     * Adds the files, the modules file of SVN submodules among them, to the Index: with includeNew
     * untracked ones too, with includeRemoved deleted ones leave it.
     */
    public void init(@NotNull List paths, boolean includeNew, boolean includeRemoved, @NotNull CommandOptions commandOptions,
                     @NotNull ProgressReporter progress) throws OperationException {
        // An empty list runs no command.
        if (paths.isEmpty()) {
            return;
        }
        progress.setMessage("Staging " + paths.size() + " file(s)");
        List<String> arguments = new ArrayList<String>();
        arguments.add("add");
        // Without includeNew, --update stages only tracked files, and includeRemoved then acts
        // through the path filter below. With both flags, --all stages new, changed and deleted
        // files. includeNew alone uses --ignore-removal, which adds new files but keeps deleted
        // ones in the Index.
        if (!includeNew) {
            arguments.add("--update");
        } else if (includeRemoved) {
            arguments.add("--all");
        } else {
            arguments.add("--ignore-removal");
        }
        // The separator makes git take every later argument as a path, even one starting with a
        // dash.
        arguments.add("--");
        int firstPath = arguments.size();
        for (Object path : paths) {
            // Elements that are not VfsPath are passed on in their string form.
            String relativePath = path instanceof VfsPath ? ((VfsPath) path).getRelativePath() : String.valueOf(path);
            // The update mode stages a deleted file as removed, so such a file is left out of it.
            if (!includeNew && !includeRemoved && !new File(workTree, relativePath).exists()) {
                continue;
            }
            arguments.add(relativePath);
        }
        // When the filter left out every path, no command is run.
        if (arguments.size() == firstPath) {
            return;
        }
        git(arguments, "Staging the files failed.");
    }

    /**
     * Adds the repository at the URL as a Git submodule at the path ("git submodule add").
     */
    public void addWorktree(@NotNull VfsPath path, @NotNull RepoUrl url, @NotNull CommandOptions commandOptions)
            throws OperationException {
        List<String> arguments = new ArrayList<String>();
        arguments.add("submodule");
        arguments.add("add");
        // The separator keeps a URL or path starting with a dash from being read as an option.
        arguments.add("--");
        arguments.add(url.getUrl());
        arguments.add(path.getRelativePath());
        git(arguments, "Adding the submodule '" + path + "' failed.");
    }

    private static void run(@NotNull AbstractGitOperation operation, @NotNull OperationProgressListener listener, @NotNull String failure)
            throws OperationException {
        try {
            operation.run(listener);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception | InternalError e) {
            // The operations throw VcsException without declaring it, and InternalError where an
            // edit does not match the revisions' log (ChangeSetEditor.findIndex).
            LOG.warn(failure, e);
            throw new OperationException(failure, e.getMessage(), e);
        }
    }

    private void git(@NotNull List<String> arguments, @NotNull String failure) throws OperationException {
        GitCommandRunner runner;
        try {
            runner = commands.newRunner(workTree, arguments);
        } catch (IOException e) {
            throw new OperationException(e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the interruption is wrapped, so callers can
            // still see it.
            Thread.currentThread().interrupt();
            throw new OperationException(e);
        }
        // A non-zero exit fails with the given message and the command's error text.
        if (runner.getExitCode() != 0) {
            throw new OperationException(failure, runner.getError());
        }
    }

    /**
     * Fetches each SVN submodule from the mapping its definition gives.
     */
    private static final class DefaultMapping implements SubmoduleMappingResolver {
        @NotNull
        public RefMapping resolveMapping(@NotNull String path, @NotNull RefMapping defaultMapping) {
            // Used by the updaters that fetch each submodule as its definition says.
            return defaultMapping;
        }
    }

    /**
     * Hands the progress of an SVN operation on to a job's progress and output, and cancels it
     * when the job is cancelled.
     */
    private static final class ProgressListener implements OperationProgressListener {
        @Nullable
        private final MessageListener output;
        @NotNull
        private final ProgressReporter progress;
        @NotNull
        private final Cancellable cancel;

        ProgressListener(@Nullable MessageListener output, @NotNull ProgressReporter progress, @NotNull Cancellable cancel) {
            this.output = output;
            this.progress = progress;
            this.cancel = cancel;
        }

        public void checkCanceled() throws CancelException {
            if (cancel.isCancelled()) {
                throw new CancelException();
            }
        }

        /**
         * The cancel flag is checked once more at the end, so a cancel that came during the last
         * step still fails the operation.
         */
        public void onDone() throws CancelException {
            checkCanceled();
        }

        /**
         * Without an output listener nothing is written. A line looks like "r1234 trunk/a.txt".
         */
        public void onEntry(long revision, @NotNull String path, boolean directory, LogMessage message, long total) {
            if (output != null) {
                output.onMessage("r" + revision + " " + path);
            }
        }

        /**
         * Passes the counts on unchanged: 3 of 10 entries done reports 3 and 10.
         */
        public void onRange(int done, int total) {
            progress.reportProgress(done, total);
        }
    }
}
