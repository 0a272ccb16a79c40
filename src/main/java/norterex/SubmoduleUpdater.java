package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helps with updating submodules and shows submodule-selection-dialogs if necessary.
 */
public final class SubmoduleUpdater
{
	private static final LogSink log = LogManager.getLogSink("norterex.submodule");

	/** Set to true to use Git to update a submodule. */
	private static final boolean useGitSubmoduleUpdate = SystemProperties.getBooleanProperty("submoduleUpdate.useGit", false);

	/** submodules that are marked as modified */
	@NotNull private final Set modified;
	@NotNull private final ProjectContext repository;
	private final boolean hasUninitializedSubmodules;
	@NotNull private final SessionPool sessionPool;
	/** <code>null</code> if no interactive updates should happen. */
	@Nullable private final SubmoduleCallbacks callbacks;
	/** <code>null</code> if no clone operation should be continued. */
	@Nullable private final SvnCloneManager cloneCallback;

	/**
	 * Creates a new instance.
	 *
	 * @param callbacks may be <code>null</code>, see {@link #doUpdate}.
	 * @param cloneCallback may be <code>null</code>, see {@link #doUpdate}.
	 */
	@NotNull
	public static SubmoduleUpdater create(@NotNull ProjectContext repository, @NotNull SessionPool sessionPool, SubmoduleCallbacks callbacks, @Nullable SvnCloneManager cloneCallback) throws OperationException
	{
		// The third argument is the result of isGitRepository, which is true only when the session
		// reports an SVN-type repository; collectSubmodules receives it as isSubSynchronization
		// and does not read it.
		return collectSubmodules(repository, sessionPool, callbacks, isGitRepository(repository, sessionPool), cloneCallback);
	}

	/**
	 * Creates a new instance and checks out all updatable submodules.
	 */
	public static void updateFromSession(Collection modified, @NotNull LogRequest session, @NotNull Target commander, @NotNull OperationRefresher mon, @NotNull ProgressReporter progress, @NotNull Cancellable context) throws OperationException
	{
		// Create instance
		final SubmoduleUpdater updater = create(session.getRepository(), SessionPool.of(session), null, null);
		// Runs without callbacks and clone manager, so uninitialized submodules are never set up
		// interactively; modified submodules are checked out anyway because skipModifiedSubmodules
		// is false.
		updater.doUpdate(modified, true, true, false, commander, mon, progress, context);
	}

	public static void updateSubmodules(SubmoduleUpdater updater, @Nullable Collection modified, boolean recursive, boolean fetch, @NotNull Target commander, @NotNull OperationRefresher mon, @NotNull ProgressReporter progress, @NotNull Cancellable context) throws OperationException
	{
		// A null updater makes this a no-op, so callers may pass the result of an optional
		// creation directly.
		if (updater == null)
			return;

		// Unlike updateFromSession, this always skips checkout of submodules marked as modified.
		updater.doUpdate(modified, recursive, fetch, true, commander, mon, progress, context);
	}

	/**
	 * Returns the ref mappings for the submodule.
	 * May show an error dialog and return <code>null</code>.
	 *
	 * @param commitGraph commit-graph containing the to be resolved submodules.
	 * @param url An SVN-{@link SvnLocation} to replace the one specified in the .gitsvnextmodules file.
	 */
	public static MergeOutput resolveSubmodule(
		ProjectLocation commitGraph,
		@Nullable SvnLocation url,
		AccessLevel accessLevel,
		Context context)
		throws OperationException
	{
		// The work tree is derived from the Git directory, and the repository config is read from
		// it; a null config fails the Guard check instead of being passed on.
		File modulesDir = commitGraph.getRepository().getGitDirectory();
		File wcDir = LocalGitRepository.getWorkTreeDirectory(modulesDir);
		
		FS fs = accessLevel.getGitExecutable().getFileSystem();
		
		Submodule module = SvnSubmodules.load(
			new SubmoduleSource(modulesDir, fs, null, (RepositoryConfig) Guard.checkNotNull(LocalGitRepository.readConfig(wcDir, fs))),
			new DefaultLayoutProvider(accessLevel)).getSubmodule(commitGraph.getSubmodulePath());
		
		// Returning null after the error dialog is the documented "no mappings" result; callers
		// must handle it.
		if (module == null) {
			ConflictChecker.showError(
					WindowManager.getActiveWindow(),
					"Submodule for '" + PathUtils.toDisplayPath(commitGraph.getSubmodulePath()) + "' not found.",
					".gitsvnextmodules does not contain information for the submodule.", false, context);
			return null;
		}
		
		// An explicit URL overrides the one stored for the submodule, but layout and path still
		// come from the stored entry.
		SvnLocation currentUrl = url != null ? url : module.getUrl();		
		BranchLayout currentLayout = module.getLayout();
		VfsPath currentPath = module.getPath();
		
		// if the layout has a Git location, map it and the submodule path inside the URL;
		// otherwise use the layout of the SVN location
		RefMapping firstMapping = null;
		RefMapping secondMapping = null;
		boolean isFirstLayoutGit = false;
		
		// With a Git location, the first mapping keeps the stored layout and the second points to
		// the URL extended by the submodule path with the standard layout; both record the
		// unmodified URL as origin.
		if (currentLayout.getGitLocation() != null) {
			firstMapping = new RefMapping(currentUrl, currentLayout, currentUrl.getUrl());
			secondMapping = new RefMapping(resolveUrl(currentUrl, currentPath), BranchLayout.standard, currentUrl.getUrl());
			isFirstLayoutGit = true;
		} else {
			RefTypes branchLayout;
			
			try {
				branchLayout = RefTypes.forLocation(currentUrl, accessLevel.getSvnAccess());
			} catch(ServerSideFileException ex) {
				ConflictChecker.showError(
						WindowManager.getActiveWindow(),
						"File external can't be converted to Git submodule.",
						"'" + currentUrl.getUrl().getDisplayName() + "' points to a file in the SVN repository.",
						false, context);
				return null;
			} catch (VcsException e) {
				throw new OperationException(e);
			}
			
			// Without a trunk URL the first mapping stays null and only the second mapping is
			// usable.
			if (branchLayout.getSecondary() != null)
				firstMapping = new RefMapping(branchLayout.getSecondary(), branchLayout.getSecondaryMapping(), currentUrl.getUrl());
			
			secondMapping = new RefMapping(branchLayout.getPrimary(), branchLayout.getPrimaryMapping(), currentUrl.getUrl());
			isFirstLayoutGit = false;
		}
		// The inner pair is ordered (second, first), so getFirst of it yields the always-present
		// mapping and getSecond may be null.
		return new MergeOutput(new MergeOutput(secondMapping, firstMapping), isFirstLayoutGit);
	}

	private SubmoduleUpdater(@NotNull Set modified, @NotNull ProjectContext repository, boolean hasUninitializedSubmodules, @NotNull SessionPool sessionPool, @Nullable SubmoduleCallbacks callbacks, @Nullable SvnCloneManager cloneCallback)
	{
		this.modified = modified;
		this.repository = repository;
		this.hasUninitializedSubmodules = hasUninitializedSubmodules;
		this.sessionPool = sessionPool;
		this.callbacks = callbacks;
		this.cloneCallback = cloneCallback;
	}

	/**
	 * onlyUpdate null means every submodule; recursive calls always pass null and
	 * skipModifiedSubmodules true, so filtering applies only at the top level.
	 */
	public void doUpdate(Collection onlyUpdate, boolean recursive, boolean updateSubmodules, boolean skipModifiedSubmodules, @NotNull Target target, @NotNull OperationRefresher mon, @NotNull ProgressReporter progress, @NotNull Cancellable context) throws OperationException
	{
		log.info("Updating submodules for " + repository + " (recursive=" + recursive + ";skipModifiedSubmodules=" + skipModifiedSubmodules + ")");

		progress.setMessage(DialogStrings.appendEllipsis("Reading submodules information"));

		// Read submodules information
		final MergeOutput listing = listSubmodules(repository, sessionPool);
		final Set gitSubmodules = (Set) listing.getFirst();
		final Set svnSubmodules = (Set) listing.getSecond();

		// Read current branches
		final Set all = new HashSet();
		all.addAll(gitSubmodules);
		all.addAll(svnSubmodules);
		log.debug("Found: " + all);
		final Map currentBranches = readCurrentBranches(repository, sessionPool, all);

		// Update all submodules
		final int gitSize = gitSubmodules.size();
		final int svnSize = svnSubmodules.size();
		final int whole = gitSize + svnSize;
		// With no submodules, the progress message set above is left in place because the method
		// returns before clearing it.
		if (whole == 0)
			return;

		final AccessLevel accessLevel = sessionPool.getAccessLevel();
		final boolean supportsModuleInit = GitCapabilities.detect(repository.getRootDirectory(), accessLevel.getGitExecutable().getFileSystem()).supportsModuleInit();

		if (gitSize > 0) {
			// Progress is split proportionally: with 3 Git and 1 SVN submodule, Git work covers
			// 0..3 of 4 and SVN work 3..4 of 4.
			final ProgressReporter gitProgress = ProgressSlice.forRange(progress, 0, gitSize, svnSize + gitSize);
			final ProgressIterator iterator = new ProgressIterator(gitSubmodules, gitProgress);
			while (iterator.hasNext()) {
				final VfsPath submodule = (VfsPath) iterator.next();

				if (onlyUpdate != null && !onlyUpdate.contains(submodule)) {
					log.debug("Ignoring " + submodule);
					continue;
				}

				gitProgress.setMessage(DialogStrings.appendEllipsis("Updating Git submodule " + submodule.toDotRelative()));

				final boolean isModified = modified.contains(submodule);
				// Checkout happens only when updating, and a modified submodule is left alone when
				// skipModifiedSubmodules is set.
				final boolean doCheckout = updateSubmodules && (!skipModifiedSubmodules || !isModified);

				log.debug(" ... checkout=" + doCheckout + " (fetch=" + updateSubmodules + ";modified=" + isModified + ")");

				final FetchMode fetchType;
				// A Git that supports module init always fetches; otherwise fetching happens only
				// when the recorded commit is missing locally.
				if (updateSubmodules && supportsModuleInit) {
					fetchType = FetchMode.always;
				} else if (updateSubmodules) {
					fetchType = FetchMode.on;
				} else {
					fetchType = FetchMode.off;
				}

				// Update submodule
				final SubmoduleUpdater submoduleContext = updateGitSubmodule(repository, submodule, doCheckout, fetchType, currentBranches, target, sessionPool, callbacks, cloneCallback, progress);
				if (submoduleContext != null) {
					// Recurse
					if (recursive) {
						log.debug(" ... recurse");
						// The iterator is passed as the progress reporter so nested work reports
						// inside this submodule's progress step.
						submoduleContext.doUpdate(null, recursive, updateSubmodules, true, target, mon, iterator, context);
					}

					// Trigger refresh
					mon.refresh(new TargetRepository(submoduleContext.repository, VfsPath.ROOT), RefreshType.FULL, false);
				}
				log.debug(" ... submodule  done (" + submodule + ")");
			}
		}

		if (svnSize > 0) {
			final ProgressReporter svnProgress = ProgressSlice.forRange(progress, gitSize, svnSize + gitSize, svnSize + gitSize);
			final ProgressIterator iterator = new ProgressIterator(svnSubmodules, svnProgress);
			while (iterator.hasNext()) {
				final VfsPath submodule = (VfsPath) iterator.next();

				if (onlyUpdate != null && !onlyUpdate.contains(submodule)) {
					log.debug("Ignoring " + submodule);
					continue;
				}

				// Checked per submodule, so every SVN submodule is skipped with a warning when the
				// Git executable is too old.
				if (!SvnOperations.isGitVersionSupported(accessLevel.getGitExecutable())) {
					log.warn("SVN submodule '" + submodule + "' won't be updated because Git executable is too old.");
					continue;
				}

				log.debug("Update SVN submodule " + submodule);

				svnProgress.setMessage(DialogStrings.appendEllipsis("Updating SVN submodule " + submodule.toDotRelative()));

				// Create checkout
				final CacheDir submoduleCache = CacheDir.forSubmodule(repository, submodule);
				// A null updater means the submodule could not or should not be initialized; it is
				// then skipped without a refresh.
				final SubmoduleUpdater updater = createForSubmodule(submodule, repository, sessionPool, callbacks, cloneCallback);
				if (updater != null) {
					final boolean isModified = modified.contains(submodule);
					final boolean updateSubmodules2 = updateSubmodules && (!skipModifiedSubmodules || !isModified);
					log.debug(" ... updateSubmodules=" + updateSubmodules2);

					{
						// Recurse also if the submodule has uninitialized submodules or if a system property enforces it.
						boolean recurse2 = updater.hasUninitializedSubmodules || SystemProperties.getBooleanProperty("submoduleRecurseInUnchangedSvn", SystemProperties.getBooleanProperty("submodule-recurse-in-unchanged-svn", false));
						log.debug(" ... recurse=" + recurse2);

						// Update
						if (updateSubmodules) {
							log.debug(" ... fetching");
							final LogRequest submoduleSession = sessionPool.acquire(repository);
							try {
								final boolean fetchNotes = supportsModuleInit;
								// The fetch result can enable recursion, so a fetch that brings
								// changes causes nested submodules to be updated.
								recurse2 |= submoduleSession.getSvnSubmoduleCommand().fetch(submodule, updateSubmodules2, fetchNotes, target.getCommandOutput(), iterator, context);
							} finally {
								sessionPool.release(submoduleSession);
							}
							log.debug(" ... recurse still=" + recurse2);
							// Schedule checkout
							if (cloneCallback != null) {
								log.debug(" ... continuing clone");
								cloneCallback.scheduleClone(submoduleCache, submodule);
							}
						}

						// Checkout
						if (updateSubmodules2) {
							log.debug(" ... updating submodules");
							final LogRequest submoduleSession = sessionPool.acquire(submoduleCache);
							try {
								log.debug(" ... fast-forward merging");
								// Ensure the local and the remote head point to the same commit.
								fastForwardBranch(submoduleSession, submodule, currentBranches, target);
							} finally {
								sessionPool.release(submoduleSession);
							}
						}

						// Recurse
						if (recursive) {
							log.debug(" ... recursive");
							// Recursion is withheld only when nothing forced it and the child has
							// modified submodules that would be skipped anyway; the user gets a
							// warning instead.
							if (!recurse2 && skipModifiedSubmodules && updater.modified.size() > 0) {
								log.debug(" ... but not recurse");

								target.addWarning("Not recursing into " + PathUtils.toPlatformPath(submodule) + " because it has modified submodules.");
							} else {
								updater.doUpdate(null, recursive, updateSubmodules, true, target, mon, iterator, context);
							}
						}

						// Trigger refresh
						mon.refresh(new TargetRepository(repository, submodule), RefreshType.FULL, false);
					}
					log.debug(" ... submodule done (" + submodule + ")");
				}
			}
		}

		log.debug(" ... done");

		progress.setMessage(null);
	}

	private static boolean isGitRepository(ProjectContext repository, SessionPool sessionPool)
		throws OperationException {

		LogRequest session = sessionPool.acquire(repository);
		try {
			// Acquired session is released in finally. A submodule not cloned yet has no
			// repository to ask.
			return session.isValid() && session.getRepositoryInfo().isOfType(RepositoryType.SVN);
		}
		catch (VcsException e) {
			throw new OperationException(e);
		}
		finally {
			sessionPool.release(session);
		}
	}

	private static SubmoduleUpdater collectSubmodules(@NotNull ProjectContext repository, @NotNull SessionPool sessionPool, SubmoduleCallbacks callbacks, boolean isSubSynchronization, SvnCloneManager cloneCallback) throws OperationException
	{
		UpdateLog.start();
		final LogRequest session = sessionPool.acquire(repository);
		try {
			// Read current submodules in modified-array
			final Set modified = new HashSet();
			boolean hasUninitializedSubmodules = false;
			// For an invalid session the updater is still created, with no modified entries and no
			// uninitialized submodules.
			if (session.isValid()) {
				// Collect submodules
				final SubmoduleSource modules = SubmoduleSource.of(session.getLocalRepository());
				final GitModulesFile gitModulesFile = GitModulesFile.load(modules, session.getWorkTree().getRootPath());
				final List DTs = gitModulesFile.getEntries();
				for (int i = 0; i < DTs.size(); i++) {
					final GitModuleEntry descriptor = (GitModuleEntry) DTs.get(i);
					final VfsPath path = descriptor.getPath();
					final Boolean once = descriptor.isModified();
					// .gitmodules always gives the flag: TRUE (update = none) adds the path, FALSE
					// leaves it out.
					if (!Boolean.FALSE.equals(once))
						modified.add(path);
				}

				// Collect SVN submodules (which can contain new ones)
				final SvnSubmodules svnModules = SvnSubmodules.load(modules, session.getLayoutProvider());
				final List iterator = svnModules.getEntries();
				for (int i = 0; i < iterator.size(); i++) {
					final SvnSubmoduleEntry mapping = (SvnSubmoduleEntry) iterator.get(i);
					final VfsPath path = mapping.getPath();
					if (mapping.isModified()) {
						modified.add(path);
					} else {
						// Unmodified SVN entries must have a status; the Guard fails otherwise.
						final SubmoduleStatus status = (SubmoduleStatus) Guard.checkNotNull(svnModules.getStatus(path));
						if (status.getState() == SubmoduleState.NOT_INITIALIZED)
							hasUninitializedSubmodules = true;
					}
				}
			}

			return new SubmoduleUpdater(modified, repository, hasUninitializedSubmodules, sessionPool, callbacks, cloneCallback);
		}
		finally {
			sessionPool.release(session);
		}
	}

	private static SubmoduleUpdater createForSubmodule(VfsPath newModule, ProjectContext repository, @NotNull SessionPool sessionPool, SubmoduleCallbacks callbacks, SvnCloneManager cloneCallback) throws OperationException
	{
		log.debug(" ... checking");

		SvnLocation url;
		SubmoduleStatus status;
		boolean isCached;

		final LogRequest session = sessionPool.acquire(repository);
		try {
			final SubmoduleSource parentModules = SubmoduleSource.of(session.getLocalRepository());
			final SvnSubmodules svnModules = SvnSubmodules.load(parentModules, session.getLayoutProvider());
			url = svnModules.getUrl(newModule);
			status = svnModules.getStatus(newModule);

			final GitSvnRepository git = session.getRepositoryInfo();
			// local clone must exist
			isCached = git.exists() && git.isOfType(RepositoryType.SVN);
		}
		catch (VcsException e) {
			throw new OperationException(e);
		}
		finally {
			sessionPool.release(session);
		}

		if (status != null && url != null) {
			final CacheDir childRepository = CacheDir.forSubmodule(repository, newModule);

			// Any state other than NOT_INITIALIZED means the submodule already has a cache, so it
			// is read directly.
			if (status.getState() != SubmoduleState.NOT_INITIALIZED) {
				log.debug(" ... not initialized yet");

				return collectSubmodules(childRepository, sessionPool, callbacks, isGitRepository(childRepository, sessionPool), cloneCallback);
			}

			// Without callbacks no dialog can be shown, so uninitialized submodules are left as
			// they are.
			if (callbacks == null) {
				log.debug(" ... should not be initialized");
				return null;
			}
			log.debug(" ... initializing");
			// The dialog runs on the UI thread; null means the user cancelled.
			final SubmoduleUrlDialog dialog = (SubmoduleUrlDialog) Fonts.runAndWait(new SubmoduleInitTask(repository, newModule, isCached, url, sessionPool, callbacks));
			if (dialog == null) {
				log.debug(" ... cancelled");
				return null;
			}
			final RefMapping result = dialog.getResult();
			final boolean doCheckout = dialog.isReady();
			final LogRequest submoduleSession = sessionPool.acquire(repository);
			try {
				// Initialization is recorded even if the dialog result later says not to pull.
				submoduleSession.getSvnSubmoduleCommand().initialize(newModule, result, doCheckout);
			} catch (OperationException cause) {
				throw new OperationException(cause);
			} finally {
				sessionPool.release(submoduleSession);
			}

			if (!dialog.isValid()) {
				log.debug(" ... should not pull");
				return null;
			}

			log.debug(" ... yes");
			// A fresh submodule has no modified children and is marked as having uninitialized
			// ones, which forces recursion into it.
			return new SubmoduleUpdater(Collections.emptySet(), childRepository, true, sessionPool, callbacks, cloneCallback);
		}
		log.debug(" ... status == null || url == null");
		return null;
	}

	private static SvnLocation resolveUrl(SvnLocation url, VfsPath path) throws OperationException
	{
		try {
			// The revision is kept; only the path part is appended to the URL.
			return SvnLocation.ofRevision(url.getUrl().appendPath(path.getPath()), url.getRevision());
		} catch (RepositoryException e) {
			throw new OperationException(e);
		}
	}

	/**
	 * Updates the given Git submodule.
	 */
	private static SubmoduleUpdater updateGitSubmodule(
			ProjectContext repository,
			VfsPath submodule, 
			boolean doCheckout, 
			FetchMode fetchType,
			Map currentBranches,
			Target target,
			@NotNull SessionPool sessionPool,
			SubmoduleCallbacks callbacks,
			SvnCloneManager cloneCallback,
			ProgressReporter output)
		throws OperationException {

		log.debug("Update Git submodule " + submodule + " (checkout=" + doCheckout + ";fetchType=" + fetchType + ")");

		// Check if submodules are matching
		CommitId urlHead;
		final LogRequest submoduleSession;
		submoduleSession = sessionPool.acquire(repository);
		try {
			// Get the commit recorded for the submodule
			urlHead = submoduleSession.getLocalRepository().getGitlinkCommit(submodule);

			// No recorded commit means the path is not a valid submodule entry, and nothing is
			// done.
			if (urlHead == null) {
				log.debug(" ... invalid");
				return null;
			}
		}
		finally {
			sessionPool.release(submoduleSession);
		}

		SubmoduleUpdater result = null;
		final CacheDir childRepository = CacheDir.forSubmodule(repository, submodule);

		// Fetch (and check out) from internal cache
		result = create(childRepository, sessionPool, callbacks, cloneCallback);
		final LogRequest session2 = sessionPool.acquire(childRepository);
		try {
			if (session2.isValid()) {
				final LocalGitRepository localRepository = session2.getLocalRepository();
				// Read head of the internal cache
				CommitId localHead = localRepository.getHeadCommit();
				if (localHead != null) {
					// Update needed?
					if (fetchType != FetchMode.off && (fetchType == FetchMode.always || !localRepository.hasCommit(urlHead))) {
						log.debug(" ... fetching");
						// Fetch missing data
						final CommitRefs refs = CommitRefs.load(localRepository, session2.getLayoutProvider());
						final List remotes = refs.getRemotes();
						for (Iterator iterator = remotes.iterator(); iterator.hasNext();) {
							final RemoteConfig remote = (RemoteConfig) iterator.next();
							session2.getFetchCommand().fetch(remote, null, false, target.getCommandOutput(), output);
						}
					}
					// Validate local cache and remote repository
					if (!Equality.areEqual(urlHead, localHead) && localRepository.hasCommit(urlHead)) {
						if (doCheckout) {
							// Check out in the Git-submodule's work-tree.
							log.debug(" ... checkout");
							session2.getCheckoutCommand().checkout(new CommitRevision(urlHead), null, false, target.getCommandOutput(), ProgressReporter.NULL);

							log.debug(" ... fast-forward-merging");

							// Fast-forward-merge the branch if necessary:
							fastForwardBranch(session2, submodule, currentBranches, target);
						} else if (useGitSubmoduleUpdate) {
							log.debug(" ... using git-submodule-update");

							final LogRequest session3 = sessionPool.acquire(repository);
							try {
								session3.getSubmoduleCommand().update(submodule, false, false, target.getCommandOutput(), ProgressReporter.NULL);
							} finally {
								sessionPool.release(session3);
							}
						}
						return result;
					}
					log.debug(" ... heads are equal or not present (expected=" + urlHead + ";actual=" + localHead + ")");
					return result;
				}
				log.debug(" ... actual head is null");
			} else {
				log.debug(" ... repository is not valid");
			}
		}
		finally {
			sessionPool.release(session2);
		}

		// Within the internal cache the repository is not initialized so do a full init.
		if (callbacks == null) {
			log.debug(" ... not initializing");
			return null;
		}
		log.debug(" ... performing the update");
		final LogRequest session3 = sessionPool.acquire(repository);
		try {
			final SubmoduleCommand session = session3.getSubmoduleCommand();
			final boolean fetch = fetchType != FetchMode.off;
			// With fetching off only init runs; update is given fetch true here.
			if (!fetch) {
				session.init(submodule, target.getCommandOutput());
			} else {
				session.update(submodule, true, fetch, target.getCommandOutput(), ProgressReporter.NULL);
			}
		} finally {
			sessionPool.release(session3);
		}

		return result;
	}

	/**
	 * Fast-forward-merges the current branch of the given submodule.
	 */
	private static void fastForwardBranch(LogRequest session, VfsPath path, Map currentBranches, Target target) throws OperationException
	{
		NodeCacheView currentRef = (NodeCacheView) currentBranches.get(path);
		if (currentRef == null) {
			log.debug(" ... currentBranch is null");
			return;
		}

		RefEntry ref = CommitRefs.load(session.getLocalRepository(), session.getLayoutProvider()).getBranchEntry(currentRef);
		if (ref == null) {
			log.debug(" ... branchEntry is null");
			return;
		}

		NodeCacheView trackedBranchRef = ref.getTrackedBranch();
		if (trackedBranchRef == null) {
			log.debug(" ... trackedBranch is null");
			return;
		}

		// Only fast-forward-merge the current branch if it fits to the repository-head.
		LocalGitRepository repository = session.getLocalRepository();
		final GitRef trackedBranchId = repository.resolveRef(trackedBranchRef);

    	final CommitId headCommit = repository.getHeadCommit();
		// Merging is skipped unless HEAD is exactly at the tracked branch, so a detached checkout
		// elsewhere is not disturbed.
		if (!trackedBranchId.getCommitId().equals(headCommit)) {
			log.debug(" ... trackedBranch does not fit to repository-head "
					+ "(trackedBranchId="+trackedBranchId+";headCommit="+headCommit+")");
			return;
		}

		log.debug(" ... yes");

		// Local tracking branch must be fast-forwarded based on the given remote branch.
		session.getMergeCommand().merge(trackedBranchRef, false, true,
				false, false, target.getCommandOutput());

		// Clear cache
		CommitCache.clear(session.getLocalRepository());

		// Check whether the tracked branch now points to the head
		final CommitId newTrackedBranchId = repository.resolveRef(trackedBranchRef).getCommitId();
		final CommitId newHeadCommit = repository.getHeadCommit();
		// The branch is moved and checked out only when the merge left the tracked branch at HEAD.
		if (Equality.areEqual(newTrackedBranchId, newHeadCommit)) {
			// Local branch must be fast-forwarded based on the checked out tracking branch.
			session.getBranchCommand().moveBranch(currentRef, newHeadCommit, target.getCommandOutput());

			// Checkout (reset) to clean up the current sub-repository in the work-tree.
			session.getCheckoutCommand().checkout(currentRef, null, false, target.getCommandOutput(), ProgressReporter.NULL);
		}
	}

	/**
	 * Loads a list of submodules for the given repository.
	 */
	private static MergeOutput listSubmodules(@NotNull ProjectContext repository, @NotNull SessionPool sessionPool)
		throws OperationException
	{
		final LogRequest session = sessionPool.acquire(repository);
		try {
			// Load all Git submodules
			final SubmoduleSource modules = SubmoduleSource.of(session.getLocalRepository());
			// Null root path here, unlike collectSubmodules, which passes the work-tree root.
			final GitModulesFile gitModulesFile = GitModulesFile.load(modules, null);
			final Set gitSubmodules = new HashSet();
			final List gitEntries = gitModulesFile.getEntries();
			for (int i = 0; i < gitEntries.size(); i++) {
				final GitModuleEntry module = (GitModuleEntry) gitEntries.get(i);
				gitSubmodules.add(module.getPath());
			}

			// Load all SVN submodules
			final SvnSubmodules svnSubmoduleFile = SvnSubmodules.load(modules, session.getLayoutProvider());
			final Set svnSubmodules = new HashSet();
			final List svnEntries = svnSubmoduleFile.getEntries();
			for (int i = 0; i < svnEntries.size(); i++) {
				final SvnSubmoduleEntry module = (SvnSubmoduleEntry) svnEntries.get(i);
				svnSubmodules.add(module.getPath());
			}

			return new MergeOutput(gitSubmodules, svnSubmodules);
		}
		finally {
			sessionPool.release(session);
		}
	}

	private static Map readCurrentBranches(ProjectContext repository, SessionPool sessionPool, Set allSubmodules) {
		final Map currentBranches = new HashMap();
		for (Iterator it = allSubmodules.iterator(); it.hasNext();) {
			final VfsPath path = (VfsPath) it.next();
			// Submodules with an invalid repository get no entry, so fastForwardBranch later does
			// nothing for them.
			final LogRequest session = sessionPool.acquire(new CacheDir(repository.getSubmoduleDirectory(path)));
			try {
				if (session.isValid())
					currentBranches.put(path, session.getLocalRepository().getCurrentBranch());
			} finally {
				sessionPool.release(session);
			}
		}
		return currentBranches;
	}
}
