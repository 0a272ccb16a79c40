package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.util.FS;

/**
 * Keeps the project's repositories in sync with the configured repository directories,
 * schedules root-related tasks and reports configuration problems.
 */
final class RepositoryConfigChecker implements RepositorySynchronizer {
	private static final LogSink LOG = LogManager.getLogSink("norterex.project.ui");
	
	private final Tracker workspace;
	
	private final RepositoryRegistry listenerRegistry;
	private final ProjectRefresher taskQueue;
	private final SvnCloneManager rootScheduler;
    private final Notifier notifier;
	private final TaskExecutor executor;
	private final RepositoryProvider repositoryProvider;
	private final GitAccessProvider configProvider;
	private final NodeRegistry nodeRegistry;
	private final IdleTaskScheduler rootManager;
	private final ParentFrame rootOwner;
	/**
	 * Maps a repository directory to the root directories whose tasks are scheduled, so a
	 * reschedule can stop the roots that have gone away.
	 */
	private final OrderingCache<File, File> submoduleIndex = OrderingCache.create();
	/**
	 * Maps a root directory to the warnings published for it, so that unscheduling or reloading
	 * can unpublish them.
	 */
	final OrderingCache<File, Notification> warningIndex = OrderingCache.create();
	final ProblemReporter problemReporter;
	private final ReportContext reportContext;
	private final Context monitor;

	public RepositoryConfigChecker(final Tracker workspace,
								   final RepositoryRegistry listenerRegistry,
								   final NodeRegistry nodeRegistry,
								   final ProjectRefresher taskQueue,
								   final SvnCloneManager rootScheduler,
								   final Notifier notifier,
								   final TaskExecutor executor,
								   final RepositoryProvider repositoryProvider,
								   final GitAccessProvider configProvider,
								   final IdleTaskScheduler rootManager,
								   final ParentFrame rootOwner,
								   final ProblemReporter problemReporter,
								   final ReportContext reportContext,
								   final Context monitor) {
		this.workspace = workspace;
		this.listenerRegistry = listenerRegistry;
		this.taskQueue = taskQueue;
		this.rootScheduler = rootScheduler;
        this.notifier = notifier;
		this.executor = executor;
		this.repositoryProvider = repositoryProvider;
		this.nodeRegistry = nodeRegistry;
		this.configProvider = configProvider;
		this.rootManager = rootManager;
		this.rootOwner = rootOwner;
		if (problemReporter == null)
			throw new IllegalArgumentException("Argument 11 for @NotNull parameter must not be null");
		this.problemReporter = problemReporter;
		if (reportContext == null)
			throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
		this.reportContext = reportContext;
		this.monitor = monitor;
		
		// Registers the listener before any repository exists, so every repository added later
		// sends model changes to rescheduleRepository.
		listenerRegistry.addListener(new ProjectNodeListener(this));
	}

	/**
	 * Applies the configured repository list; the given set selects existing repositories that
	 * must be refreshed recursively. Returns the newly added repositories whose directory is
	 * missing, or an empty set when the project has no root.
	 */
	public Set findRepositories(final Set repositories) {
		if (repositories == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		RootNode root = workspace.getProject().getRoot();
		if (root == null) {
			Set set = Collections.emptySet();
			if (set != null)
				return set;
		}
		else {
			Set set = updateRepositories(repositories, ((ProjectTree) root.getData()).getSettings().getProjectSettings().getRepositoryList().getFiles());
			if (set != null)
				return set;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	/** Resets the state. */
	public void reload() {
		// An empty list removes every repository and unschedules its roots, while an empty set
		// refreshes none of them.
		updateRepositories(Collections.emptySet(), Collections.emptyList());
		rootManager.unscheduleAll(rootOwner);
		rootScheduler.stopAll();
		taskQueue.cancelAll();
		// Only the published warnings are withdrawn here; the index entries stay in place.
		synchronized (this) {
			final Set<File> disposedRoots = warningIndex.keySet();
			for (File file : disposedRoots)
				for (Notification warning : warningIndex.get(file))
					problemReporter.unpublish(warning, false);
		}
	}

	/**
	 * Makes the project tree contain exactly the given repository directories.
	 * Returns the added repositories whose directory does not exist.
	 */
	private Set updateRepositories(final Set fileSet, final List<File> list) {
		if (fileSet == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		
		RootNode root = workspace.getProject().getRoot();
		if (root == null) {
			Set set = Collections.emptySet();
			if (set != null)
				return set;
		}
		else {
			ProjectTree tree = (ProjectTree) root.getData();
			// Every directory known before this call, including removed ones, so that the removal
			// step below never adds them back.
			Set<File> oldSet = new HashSet<File>();
			Set<LocalRepository> oldSet2 = new HashSet<LocalRepository>();
			boolean modified = false;
			// Runs over the tree's current repositories while removing from the tree, so this
			// relies on getRepositories returning a list that removal does not change.
			List<LocalRepository> removedRepositories = tree.getRepositories();
			for (LocalRepository repository : removedRepositories) {
                final File file = repository.getNode().getRoot().getFile();
				if (!list.contains(file)) {
					tree.removeRepository(file);
					listenerRegistry.removeRepository(repository);
					nodeRegistry.unregister(repository);
					taskQueue.cancel(repository);
                    for (GitRepositorySnapshot repo : repository.getRoots())
                        unscheduleRootTasks(repository, repo.getRootDir());
					// Marks the tree for saving even when nothing is added.
					modified = true;
				}
				// Removed files are recorded too; a directory listed once and removed in the same
				// pass cannot occur, because removal only happens when it is absent from the list.
				oldSet.add(file);
				if (fileSet.contains(file))
					oldSet2.add(repository);
			}
			List<File> newRepositories = new ArrayList<File>(list);
			List<File> addedRepositories = new ArrayList<File>(newRepositories);
			// Duplicates in the list survive removeAll only when not yet known, so a directory
			// listed twice and new is added twice.
			addedRepositories.removeAll(oldSet);
			List<LocalRepository> finalRepositories = new ArrayList<LocalRepository>();
			for (File repositoryDir : addedRepositories) {
				LocalRepository r = tree.addRepository(repositoryDir);
				Guard.requireNonNull(r);
				finalRepositories.add(r);
			}
			// Saves once, after both removals and additions, and skips the write when nothing
			// changed.
			if (modified || finalRepositories.size() > 0)
				workspace.save(tree);
			Set<LocalRepository> incompleteSet = new HashSet<LocalRepository>();
			for (LocalRepository repository : finalRepositories) {
                // The existence check runs before load, so a missing directory is still registered
                // and loaded, and is only reported to the caller.
                if (!repository.getNode().getRoot().getFile().isDirectory())
					incompleteSet.add(repository);
				listenerRegistry.addRepository(repository);
                repository.load();
				nodeRegistry.register(repository);
				// Newly added repositories first get a shallow initial refresh with no paths; the
				// recursive refresh below follows in list order.
				taskQueue.refresh(repository, Collections.emptyList(), true, true, null);
			}
			oldSet2.addAll(finalRepositories);
			List<LocalRepository> finalRepositories2 = new ArrayList<LocalRepository>(oldSet2);
			// Sorts by each directory's position in the list, so refreshes run in the configured
			// order.
			Collections.sort(finalRepositories2, new IndexOrderComparator(this, list));
			for (LocalRepository repository : finalRepositories2) {
                taskQueue.refresh(repository, Collections.singletonList(new RefreshRequest(VfsPath.ROOT, RefreshMode.RECURSIVE)), false, true, new DeferredRemovalTask(this, repository));
			}
			// Brings the tree order in line with the configured list once all additions are done.
			tree.sort(new ItemOrderComparator(this, newRepositories));
			if (incompleteSet != null)
				return incompleteSet;
		}
		throw new IllegalStateException("@NotNull method must not return null");
	}

	/**
	 * Called when the first recursive refresh of a repository added by updateRepositories is done:
	 * its roots are known now, so the root tasks deferred until then are scheduled, unless the
	 * repository has been removed from the project meanwhile.
	 */
	void removeDeferred(final LocalRepository repository) {
		RootNode root = workspace.getProject().getRoot();
		if (root != null && ((ProjectTree) root.getData()).getRepositories().contains(repository))
			rescheduleRepository(repository);
	}

	/**
	 * Reschedules the project's repository whose working tree the model tracks; a model of no
	 * repository of the project changes nothing.
	 */
	void rescheduleRepository(final VcsModel model) {
		RootNode root = workspace.getProject().getRoot();
		if (root == null)
			return;
		for (LocalRepository repository : ((ProjectTree) root.getData()).getRepositories()) {
			if (repository.getDirectory().equals(model.getRootDirectory())) {
				rescheduleRepository(repository);
				return;
			}
		}
	}

	/**
	 * Called on every model change of a repository. Roots already tracked keep their tasks; new
	 * roots are scheduled; tracked roots that no longer exist are unscheduled. The index entry is
	 * rebuilt from scratch under the lock.
	 */
	void rescheduleRepository(final LocalRepository repository) {
		final File dir = repository.getDirectory();
		final Set<File> oldSubmodules;
		synchronized (this) {
			oldSubmodules = new HashSet<File>(submoduleIndex.get(dir));
			submoduleIndex.removeAll(dir);
		}
		for (GitRepositorySnapshot repo : repository.getRoots()) {
			final File repositoryDir = repo.getRootDir();
			// When a root is already tracked, it is taken off the leftover set and put back into
			// the index without being scheduled again.
			if (!oldSubmodules.remove(repositoryDir)) {
                scheduleRootTasks(repository, repo);
				continue;
			}
			synchronized (this) {
				submoduleIndex.put(dir, repositoryDir);
			}
		}
		// Whatever is left was tracked before but is no longer a root of the repository.
		for (File oldSubmodule  : oldSubmodules)
			unscheduleRootTasks(repository, oldSubmodule);
	}

    /**
     * Only a valid root gets the full checks, and an incomplete SVN root gets a restart of its
     * clone; any other status leaves the root untracked, so the next change tries again.
     */
    private void scheduleRootTasks(final LocalRepository repository, final GitRepositorySnapshot repo) {
        final File currentDir = repository.getDirectory();
        if (repo.getStatus() == RepositoryStatus.VALID) {
            LOG.debug("Scheduling root-related tasks for " + repo.getRootDir() + ".");
            final File dir = repo.getRootDir();
            synchronized (this) {
                // The index is recorded before scheduling, so a concurrent unschedule finds the
                // entry.
                submoduleIndex.put(currentDir, dir);
            }
            rootManager.schedule(dir, rootOwner);
            // Warnings published through this reporter are filed under the root directory, so
            // unscheduleRootTasks can withdraw them.
            final FileIssueListener rr = new FileIssueListener(this, dir);
            LooseObjectsChecker.cleanUpIfNeeded(repo, executor, rootManager, rr, reportContext, repositoryProvider, notifier, rootManager);
            checkConfiguration(repo, configProvider, rr, reportContext);
            scheduleSvnRepository(repositoryProvider, repo, rootScheduler, rr, reportContext, executor, new FrameTaskContext(rootOwner, monitor));
        }
        else if (repo.isSvn() && repo.getStatus() == RepositoryStatus.INCOMPLETE) {
            final String title = DialogStrings.appendEllipsis("Restarting Clone");
            executor.executeOperation(new FileSelectionOperation(repo, rootScheduler), new PrefixFilter(title));
            synchronized (this) {
                submoduleIndex.put(currentDir, repo.getRootDir());
            }
        }
    }

    private void unscheduleRootTasks(final LocalRepository repository, final File dir) {
        LOG.debug("Unscheduling root-related tasks for " + dir + ".");
        rootScheduler.stop(dir);
        rootManager.unschedule(dir, rootOwner);
        synchronized (this) {
            // Only the root entry is removed; the warning entries for the root stay after their
            // warnings are unpublished.
            submoduleIndex.remove(repository.getDirectory(), dir);
            for (Notification warning : warningIndex.get(dir))
                problemReporter.unpublish(warning, false);
        }
    }

    private static void checkConfiguration(
            final GitRepositorySnapshot repo, final GitAccessProvider configProvider,
			final ProblemReporter rr, final ReportContext reportContext)
	{
		// The admin-area location check applies only on Windows; the submodule check runs on every
		// platform.
		if (Platform.isWindows())
			checkProblematicConfiguration(repo, rr, reportContext);
		checkSubmoduleAdminArea(repo, configProvider, rr, reportContext);
	}
	
	private static void checkProblematicConfiguration(
            final GitRepositorySnapshot repo, final ProblemReporter rr, final ReportContext reportContext)
	{
		final File windowsDir = LocalGitRepository.findAdminDir(repo.getRootDir());
		if (windowsDir == null)
			return;
		final File repositoryDir = repo.getRootDir();
		// A null common root means the admin area and the work tree share no root, for example
		// when they sit on different drives, and this is reported as a warning.
		final File configWindowsDir = FileUtil.getCommonRoot(repositoryDir, windowsDir);
		final String key =
				"repository-git-configuration-problem-" + PathUtil.toKey(repositoryDir, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		final String title =
                location.isRoot() ? "The repository" : "The repository at " + repositoryLabel(location);
		if (configWindowsDir == null)
			rr.publish(new AdminDirDriveWarning(key, null,
					title + " has a problematic configuration.", Severity.WARNING, reportContext,
					false, location, windowsDir));
		else {
            final LocalRepository localRepo = Guard.requireNonNull(repo.getLocalRepository());
			// A null relative path means the admin area lies outside the repository directory;
			// this is reported only as informational.
			final VfsPath adminAreaDir = PathUtil.getRelativePath(localRepo.getDirectory(), windowsDir);
			if (adminAreaDir == null)
				rr.publish(new AdminDirOutsideRootWarning(key, null,
						title + " has an inefficient configuration.", Severity.INFO, reportContext,
						false, location));
		}
	}

	private static void checkSubmoduleAdminArea(
            final GitRepositorySnapshot repo, final GitAccessProvider configProvider,
			final ProblemReporter rr, final ReportContext reportContext)
	{
		final File repositoryDir = repo.getRootDir();
		final File windowsDir =
			LocalGitRepository.findAdminDir(repositoryDir);
		if (windowsDir == null)
			return;
        // Only roots nested inside an enclosing work tree are checked as submodules.
        final File superprojectDir = findEnclosingRepository(repositoryDir, Guard.requireNonNull(repo.getLocalRepository()).getFileSystem());
		if (superprojectDir == null)
			return;

		final String key =
				"repository-submodule-admin-directory-inconsistency-" + PathUtil.toKey(repositoryDir, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		final String title =
				"The submodule at " + repositoryLabel(location) + " has an error-prone admin area configuration.";
		
		VfsPath inconsistentDir =
				PathUtil.getRelativePath(superprojectDir, windowsDir);
		// When the plain paths do not relate, the check is repeated on canonical paths, so that
		// links or differing spellings do not raise a false error.
		if (inconsistentDir == null) {
			final File superprojectWindowsDir = FileUtil.getCanonicalFile(windowsDir, LOG);
			final File superprojectRepositoryDir = FileUtil.getCanonicalFile(superprojectDir, LOG);
			inconsistentDir = PathUtil.getRelativePath(superprojectRepositoryDir, superprojectWindowsDir);
		}
		if (inconsistentDir == null) {
			rr.publish(new SubmoduleAdminDirWarning(key, null,
					title, Severity.ERROR, reportContext,
					false, location, superprojectDir, windowsDir));
			return;
		}
		
		final ConfigReader git = configProvider.getAccess(false).getConfigReader();
		final Config config;
		try {
			config = git.readConfig(repositoryDir);
		}
		catch (OperationException x) {
            LOG.warn(x.getMessage());
			return;
		}
		// Without core.worktree there is nothing more to compare.
		final String worktreePath = config.getString("core", null, "worktree");
		if (worktreePath == null)
			return;
		final File worktreeDir;
		try {
			worktreeDir = LocalGitRepository.resolveFile(windowsDir, worktreePath);
		}
		catch (IOException x) {
            LOG.warn(x.getMessage());
			return;
		}
		
		// First compares the raw files, then the canonical files, and reports only when both
		// differ.
		if (!Equality.areEqual(repositoryDir, worktreeDir) &&
                !Equality.areEqual(FileUtil.getCanonicalFile(repositoryDir, LOG), FileUtil.getCanonicalFile(worktreeDir, LOG)))
		{
			rr.publish(new SubmoduleWorkTreeWarning(key, null, title, Severity.ERROR,
					reportContext, false, location, worktreeDir));
			return;
		}
	}

	/**
	 * Also used by the notification classes to format paths in their text.
	 */
	static String repositoryLabel(final VfsPath location) {
		// use a non-breaking space, otherwise the displayed path may be broken
		return PathUtil.toDisplayString(location).replace(' ', '\u00A0');
	}

	private static void scheduleSvnRepository(
            final RepositoryProvider repositoryProvider, final GitRepositorySnapshot repo,
			final SvnCloneManager cloneManager, final ProblemReporter rr,
            final ReportContext reportContext, final TaskExecutor executor, final TaskContext taskContext) {
        if (cloneManager == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (rr == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (reportContext == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (taskContext == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }

		// For a non-SVN root the check returns false, so cloneManager.start is called only for SVN
		// roots that pass.
		if (!checkGitSvnCompatibility(repositoryProvider, repo, rr, reportContext, executor, taskContext))
			return;
		cloneManager.start(repo, repo.getRelativePath(VfsPath.ROOT));
	}

	private static boolean checkGitSvnCompatibility(
            final RepositoryProvider repositoryProvider, final GitRepositorySnapshot repo,
			final ProblemReporter rr, final ReportContext reportContext,
            final TaskExecutor executor, final TaskContext taskContext) {
        if (rr == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (reportContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (taskContext == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
		if (!repo.isSvn())
			return false;
		final LogRequest session = repositoryProvider.openSession(repo);
		final File d = repo.getRootDir();
		final boolean warnForCompatibilityMode;
		try {
			// This warning is published before the other checks and does not stop them.
			checkMultipleRemotes(repo, session.getGit(), session.getSvnConfig(), rr, reportContext);
			final GitSvnRepository gitSvnRepository = session.getGitRepository();
			if (!gitSvnRepository.isGitSvn()) {
				// Clones older than the cutoff only get the re-clone warning, and the remaining
				// SVN checks are skipped.
				if (!isAfterCutoff(gitSvnRepository.getCloneVersion())) {
					warnReclone(repo, rr, reportContext);
					return false;
				}
				checkEolConfiguration(repo, gitSvnRepository, rr, reportContext);
				checkUnicodeConfiguration(repo, gitSvnRepository, rr, reportContext);
				checkAllPropertiesSupport(repo, gitSvnRepository, rr, reportContext);
				return true;
			}
			LOG.info(d + " is git-svn-compatible repository.");
			warnForCompatibilityMode = gitSvnRepository.getNorteRexConfig().getBoolean("norterex", "warn-for-compatibility-mode", true);
		} catch (VcsException x) {
            LOG.error(x.getMessage(), x);
			return false;
		} catch (OperationException x) {
            LOG.error(x.getMessage(), x);
			return false;
		} finally {
			// The session is closed on every path, including the early returns and the caught
			// errors.
			session.close();
		}
		// Defaults to true, so the warning is shown until it is switched off through the command
		// link of SvnCloneWarning.
		if (!warnForCompatibilityMode)
			return true;
		final String key =
				"repository-svn-git-svn-" + PathUtil.toKey(d, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		rr.publish(new SvnCloneWarning(key, null,
				"The SVN integration will only work with limited functionality.", Severity.WARNING, reportContext,
				false, location, executor, taskContext, repositoryProvider, repo, rr));
		return true;
	}

	private static void checkEolConfiguration(
            final GitRepositorySnapshot repo, final GitSvnRepository r,
            final ProblemReporter rr, final ReportContext reportContext)
	{
		if (repo == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (r == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (rr == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (reportContext == null)
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		
		if (!Platform.isWindows())
			return;
		if (r.getCloneOptions().convertsProperties())
			return;
		// Returns early when autocrlf is true; a missing key counts as false and leads to the
		// warning.
		if (r.getJGitRepository().getConfig().getEnum(
				ConfigConstants.CONFIG_CORE_SECTION, null, ConfigConstants.CONFIG_KEY_AUTOCRLF,
				CoreConfig.AutoCRLF.FALSE) == CoreConfig.AutoCRLF.TRUE)
			return;
		if (!r.getNorteRexConfig().getBoolean("norterex", "warn-for-eol-processing-autocrlf-problem", true))
			return;
		
		final File repositoryDir = r.getRoot().getFile();
		final String key =
				"repository-svn-configuration-eol-" + PathUtil.toKey(repositoryDir, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		rr.publish(new EolConversionWarning(key, null,
				"An error-prone SVN repository configuration has been detected.",
				Severity.WARNING, reportContext, true, location, repositoryDir));
	}

	private static void checkUnicodeConfiguration(
            final GitRepositorySnapshot repo, final GitSvnRepository r,
            final ProblemReporter rr, final ReportContext reportContext)
	{
		if (repo == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (r == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (rr == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (reportContext == null)
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		
		if (!Platform.isWindows())
			return;
		
		// The warning applies only to Git versions reported as sensitive to Unicode and to an SVN
		// encoding other than UTF-8.
		if (!r.getGitVersion().isUnicodeSensitive())
			return;

		if ("UTF-8".equals(r.getSvnSettings().getEncoding()))
			return;
		
		final File repositoryDir = r.getRoot().getFile();
		final String key =
				"repository-svn-git1_7_10-unicode-" + PathUtil.toKey(repositoryDir, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		rr.publish(new FileNameEncodingWarning(key, null,
				"SVN configuration may cause troubles with non-ASCII characters.",
				Severity.WARNING, reportContext, true, location));
	}

	private static void checkAllPropertiesSupport(
            final GitRepositorySnapshot repo, final GitSvnRepository r,
            final ProblemReporter rr, final ReportContext reportContext) {
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (r == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (rr == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (reportContext == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

		final SvnPropertyOptions index = r.getCloneOptions();
		// Warns only when properties are converted, but not all of them.
		if (index.convertsProperties() && !index.convertsAllProperties()) {
			final File repositoryDir = r.getRoot().getFile();
			final String key =
					"repository-svn-all-properties-support-" + PathUtil.toKey(repositoryDir, false);
			final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
			rr.publish(new ClonedWithoutPropertiesIssue(key, null,
					"The SVN repository should be re-cloned to support loss-less merges.",
					Severity.WARNING, reportContext, true, location));
		}
	}

    private static void checkMultipleRemotes(
            final GitRepositorySnapshot repo, final LocalGitRepository git,
			final SvnConfig git3, final ProblemReporter rr,
            final ReportContext reportContext)
	{
		if (repo == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (git == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (git3 == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		if (rr == null)
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		if (reportContext == null)
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		
		final SvnRemotes gitSvnRemoteUrls = SvnRemotes.read(git, git3);
		// One remote in total, or none, is supported.
		if (gitSvnRemoteUrls.getFetchRemotes().size() + gitSvnRemoteUrls.getBranchRemotes().size() <= 1)
			return;
		final File repositoryDir = git.getWorkTree();
		final String key =
				"repository-svn-multiple-remotes-" + PathUtil.toKey(repositoryDir, false);
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		rr.publish(new MultipleRemotesIssue(key, null,
				"The SVN repository has multiple remotes defined. This configuration is not supported.",
				Severity.WARNING, reportContext, false, location));
	}

	/**
	 * Returns false for a null value, a value without a dash, or a suffix that is not a timestamp
	 * at or after the cutoff. A suffix that is not a number throws NumberFormatException.
	 */
	private static boolean isAfterCutoff(final String commitHash) {
		if (commitHash == null)
			return false;
		// the part after the last dash is a timestamp in milliseconds
		final int dashIndex = commitHash.lastIndexOf("-");
		if (dashIndex == -1)
			return false;
		final long milliseconds =
				Long.parseLong(commitHash.substring(dashIndex + 1, commitHash.length()));
        // The month argument's base is whatever DateUtil uses; the comparison is in epoch
        // milliseconds.
        final Date utilDate = DateUtil.createDate(2011, 10, 11);
		return milliseconds >= utilDate.getTime();
	}

	private static void warnReclone(
            final GitRepositorySnapshot repo, final ProblemReporter rr,
            final ReportContext reportContext)
	{
		if (repo == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (rr == null)
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (reportContext == null)
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		final File repositoryDir = repo.getRootDir();
		final VfsPath location = repo.getRelativePath(VfsPath.ROOT);
		final String where = location.isRoot() ? "" : " at " + repositoryLabel(location);
		final String key =
				"repository-svn-configuration-v21eap-" + PathUtil.toKey(repositoryDir, false);
		rr.publish(new EarlyAccessRepositoryIssue(key, null,
				"Please re-clone the repository" + where + ".", Severity.WARNING, reportContext,
				true, location));
	}

	/** Walks up from the given directory to the nearest work tree that contains its own admin area. */
	private static File findEnclosingRepository(final File dir, final FS fs) {
		File d = dir;
		while (true) {
			d = d.getParentFile();
			if (d == null)
				return null;
			final File administrativeDir = LocalGitRepository.findWorkTree(d, fs);
			if (administrativeDir == null)
				return null;
            final File gitDir;
            try {
                gitDir = LocalGitRepository.requireAdminDir(administrativeDir);
            }
            catch (OperationException x) {
                return null;
            }
			if (PathUtil.getRelativePath(administrativeDir, gitDir) == null) {
				d = administrativeDir;
				continue;
			}
			return administrativeDir;
		}
	}
}
