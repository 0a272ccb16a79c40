package norterex;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;

/**
 * Updates svn submodules of this repository. If a strategy is set, init runs first. Then every
 * status entry that passes the name/path filter is updated, optionally recursing into each updated
 * submodule.
 */
public class SvnSubmoduleUpdater extends AbstractGitOperation {
	private final FetchOptions context;
	private final SubmoduleMappingResolver settings;
	private final boolean keepHistory, fetched;
	private SvnPropertyOptions strategy;
	private FetchRequest progress;
	private boolean recursive;
	private String submodulePath;
	private String submoduleName;
	private boolean initMissing;
	private boolean changed;
	private boolean switchAllowed;
	private RemoteLookup treeWalker;

	public SvnSubmoduleUpdater(@NotNull GitSvnRepository repository, @NotNull FetchOptions context, @NotNull SubmoduleMappingResolver settings, boolean keepHistory, boolean fetched) {
		super(repository);
		this.context = context;
		this.settings = settings;
		this.keepHistory = keepHistory;
		this.fetched = fetched;
	}

	@Override
	protected void doRun(@NotNull OperationProgressListener listener) {
		// onInit sets the strategy to DEFAULT, so init runs unless setStrategy(null) was called.
		if (hasStrategy())
			applyStrategy(listener);
		updateAll(listener);
	}

	@Override
	protected void beforeRun() {
		LogHolder.checkNotNull(context);

		// Only one filter may be active; setSubmodulePath clears the name to keep this true.
		LogHolder.checkArgument(submoduleName == null || submodulePath == null);
	}

	@Override
	protected void onInit() {
		setStrategy(SvnPropertyOptions.DEFAULT);
		setRecursive(false);
		setSubmodulePath(null);
		setInitMissing(false);
		progress = FetchRequest.createDefault();
		setSwitchAllowed(true);
	}

	public void setRecursive(boolean value) {
		recursive = value;
	}

	public void setSubmodulePath(String value) {
		submodulePath = value;
		submoduleName = null;
	}

	public void setInitMissing(boolean value) {
		initMissing = value;
	}

	public void setStrategy(SvnPropertyOptions value) {
		strategy = value;
	}

	public void setProgress(FetchRequest value) {
		progress = value;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setSwitchAllowed(boolean value) {
		switchAllowed = value;
	}

	private boolean isSwitchAllowed() {
		return switchAllowed;
	}

	@NotNull
	@SneakyThrows
	private StatusOperation createWalker(@NotNull OperationProgressListener listener) {
		final StatusOperation walker = new StatusOperation(repository);
		walker.setCheckStatus(true);
		walker.run(listener);
		return walker;
	}

	@NotNull
	private List collectEntries(@NotNull OperationProgressListener listener) {
		return createWalker(listener).getStatus().getEntries();
	}

	private void updateAll(@NotNull OperationProgressListener listener) {
		// The cast is needed because collectEntries returns a raw List.
		for (final SubmoduleStatus entry : (List<SubmoduleStatus>) collectEntries(listener)) {
			if (isUpdatable(entry))
				updateEntry(entry, listener);
		}
	}

	private void updateEntry(@NotNull SubmoduleStatus status, @NotNull OperationProgressListener listener) {
		final SubmoduleEntry entry = status.getEntry();
		final String name = entry.getDisplayName();

		// Only OK, SWITCHED and NO_HEAD entries are updated; every other state is logged and
		// skipped.
		switch (status.getState()) {
			case NOT_INITIALIZED:
				LogHolder.getLogger().warn("Cannot update uninitialized svn submodule \"" + entry.getDisplayName() + '\"');
			break;
			case UNKNOWN:
				LogHolder.getLogger().warn("Cannot update svn submodule \"" + entry.getDisplayName() + "\": cannot determine its status");
			break;
			case URL_MISMATCH:
				LogHolder.getLogger().warn("Cannot update svn submodule \"" + entry.getDisplayName() + "\": it is initialized with wrong URL");
			break;
			case OK:
			case SWITCHED:
			case NO_HEAD:
				updateSubmodule(status, entry, listener);
			break;

			default:
				LogHolder.getLogger().warn("Cannot update svn submodule \"" + name + "\": unsupported status " + status.getState());
			break;
		}
	}

	private void updateSubmodule(SubmoduleStatus status, SubmoduleEntry entry, OperationProgressListener listener) {
		final GitSvnRepository repository = openSubmoduleRepository(entry);
		// The submodule repository is closed even when the update throws.
		try {
			doUpdate(status, entry, repository, listener);
		} finally {
			repository.close();
		}
	}

	@NotNull
	@SneakyThrows
	private GitSvnRepository openSubmoduleRepository(@NotNull SubmoduleEntry entry) {
		final RepositoryLayout layout = repository.getRepositoryLocation();
		final String path = entry.getPath();
		final File file = layout.getWorkTreeFile(repository.getLayout().findBranchByRemote(path));
		// A submodule path with no work tree file aborts the whole run, not just this entry.
		if (file == null)
			throw new VcsException("Attempting to access to " + path + ", not updating such sumodule");

		return repository.withDirectory(file);
	}

	private void doUpdate(@NotNull SubmoduleStatus status, @NotNull SubmoduleEntry entry, @NotNull GitSvnRepository repository, @NotNull OperationProgressListener listener) {
		// A switched submodule is left as is when switching is disabled.
		if (status.getState() == SubmoduleState.SWITCHED && !isSwitchAllowed())
			return;

		final RemoteRegistry remotes = repository.getSvnRemotes();
		final RepositoryType type = entry.getSection();
		final Remote remote = remotes.getExistingRemote(type);

		final SvnBranchBinding binding = findRemoteBranch(entry, remote);
		// A null binding means the URL could not be resolved or lies outside the remote's base
		// URL.
		if (binding == null) {
			LogHolder.getLogger().warn("Cannot update svn submodule \"" + entry.getDisplayName() + "\": it is initialized for another url (you should delete it and init/update svn submodule again)");
			return;
		}

		final SvnRemote svnRemote = repository.forRemote(remote);
		final long revision = resolveRevision(entry, svnRemote);

		// Fetch or checkout comes first, so the HEAD comparison below sees the updated repository.
		updateWithStatus(status.getState(), entry, repository, listener, type, binding, revision);
		needsUpdate(repository, svnRemote, entry, binding, revision);

		LogHolder.getLogger().info("Successfully updated svn submodule \"" + entry.getDisplayName() + "\" to " + entry.getUrl() + (entry.getRevision() == -1 ? " HEAD" : " r" + entry.getRevision()));

		if (recursive)
			recurseUpdate(repository, listener);
	}

	@SneakyThrows
	private void recurseUpdate(@NotNull GitSvnRepository repository, @NotNull OperationProgressListener listener) {
		// Only strategy and recursion are passed on explicitly; the name and path filters are not,
		// so nested submodules are all considered.
		final SvnSubmoduleUpdater updater = new SvnSubmoduleUpdater(repository, context, settings, keepHistory, fetched);
		updater.strategy = strategy;
		updater.setRecursive(true);
		updater.run(listener);

		// A change in any nested submodule marks this run as changed too.
		changed |= updater.changed;
	}

	private long resolveRevision(@NotNull SubmoduleEntry entry, @NotNull SvnRemote svnRemote) {
		long revision = entry.getRevision();
		// -1 stands for HEAD: use the latest revision known for the remote
		if (revision == -1)
			revision = svnRemote.getLatestRemoteRevision();
		return revision;
	}

	private void needsUpdate(@NotNull GitSvnRepository repository, @NotNull SvnRemote svnRemote, @NotNull SubmoduleEntry entry, @NotNull SvnBranchBinding binding, long revision) {
		final RepositoryHistory history = svnRemote.getEntry(binding.getGitReference());
		// A negative revision gives a null target, which always counts as differing from HEAD.
		final ObjectKey newHead = revision >= 0 ? history.getRevision(revision) : null;
		final ObjectKey previousHead = repository.findObject(RefName.HEAD);
		final boolean differs = previousHead == null || !previousHead.equals(newHead);

		// Without keepHistory the checkout is skipped even when HEAD differs.
		if (keepHistory && differs)
			checkoutRemote(repository, entry, binding);
	}

	@SneakyThrows
	private void checkoutRemote(@NotNull GitSvnRepository repository, @NotNull SubmoduleEntry entry, @NotNull SvnBranchBinding binding) {
		final CommitCheckout checkout = new CommitCheckout(repository, context);
		checkout.setRebuild(true);
		// This uses the entry's own revision, which may still be -1, not the resolved one.
		checkout.resolveCommit(binding, entry.getRevision());
		checkout.run(OperationProgressListener.NONE);

		// This is the only place a run itself sets changed.
		changed = true;
	}

	private void updateWithStatus(@NotNull SubmoduleState state, @NotNull SubmoduleEntry entry, @NotNull GitSvnRepository repository, @NotNull OperationProgressListener listener, @NotNull RepositoryType type, @NotNull SvnBranchBinding binding, long revision) {
		// Skipped when the repository already has a HEAD, or when the state is OK and nothing was
		// fetched. For example, fetched=true, state OK and no HEAD still require a checkout.
		final boolean checkoutRequired = !(!fetched && state == SubmoduleState.OK || repository.hasHead());
		if (!checkoutRequired)
			return;

		final boolean isNoHead = state == SubmoduleState.NO_HEAD;

		// A full remote pull is used only for missing submodules being initialized whose property
		// is not yet set; otherwise a layout fetch is used.
		if (initMissing && isNoHead && !repository.isPropertySet(type))
			pullRemote(repository, type, binding, entry.getRevision(), revision, listener);
		else
			checkoutLocal(repository, type, revision, listener);
	}

	@SneakyThrows
	private void pullRemote(@NotNull GitSvnRepository repository, @NotNull RepositoryType type, @NotNull SvnBranchBinding binding, long requestedRevision, long defaultRevision, @NotNull OperationProgressListener listener) {
		final DetachedFetch fetch = new DetachedFetch(repository, type, binding, requestedRevision, true, true, context);
		fetch.setOptions(progress);
		// This mutates the shared progress options, so the revision stays set for later fetches
		// that use the same request. fetched selects -1.
		progress.getOptions().setTargetRevision(fetched ? -1 : defaultRevision);
		fetch.run(listener);
	}

	@SneakyThrows
	private void checkoutLocal(@NotNull GitSvnRepository repository, @NotNull RepositoryType type, long revision, @NotNull OperationProgressListener listener) {
		final LayoutFetchTask task = new LayoutFetchTask(repository, type, context);
		task.setRequest(progress);

		// With the property set, the fetch is pinned to exactly one revision; otherwise only the
		// start is given.
		if (repository.isPropertySet(type)) {
			task.setStartRevision(revision);
			task.setEndRevision(revision);
		} else
			task.setStartRevision(fetched ? -1 : revision);

		task.run(listener);
	}

	private boolean isUpdatable(SubmoduleStatus status) {
		final SubmoduleEntry entry = status.getEntry();

		// No filter matches everything. If both were set the name would win, but beforeRun forbids
		// that.
		if (submoduleName == null && submodulePath == null)
			return true;
		else if (submoduleName != null)
			return submoduleName.equals(entry.getDisplayName());
		else if (submodulePath != null)
			return submodulePath.equals(entry.getPath());
		else
			return false;
	}

	private boolean hasStrategy() {
		return strategy != null;
	}

	@SneakyThrows
	private void applyStrategy(@NotNull OperationProgressListener listener) {
		final SvnSubmoduleInit init = new SvnSubmoduleInit(repository, strategy, settings);

		if (submoduleName != null)
			init.setSubmoduleName(submoduleName);
		if (submodulePath != null)
			init.setSubmodulePath(submodulePath);

		init.run(listener);
	}

	@SneakyThrows
	private SvnBranchBinding findRemoteBranch(@NotNull SubmoduleEntry entry, @NotNull Remote remote) {
		final RefSpec spec = entry.getRelativeUrl();
		final SvnUrl baseUrl = remote.getBaseUrl();

		final SvnUrl url;
		try {
			url = spec.toUrl(getTreeWalker(), entry.resolveName());
		} catch (RepositoryException ex) {
			// A URL that cannot be resolved is reported by the caller as initialized for another
			// URL.
			return null;
		}

		final SvnUrl childUrl = url.appendPath(entry.getBranch().getUrl(), false);
		LogHolder.checkNotNull(baseUrl);
		LogHolder.checkNotNull(childUrl);
		if (!SVNPathUtil.isAncestor(baseUrl.getDecodedString(), childUrl.getDecodedString()))
			return null;

		final String relativePath = SVNPathUtil.getRelativePath(baseUrl.getDecodedString(), childUrl.getDecodedString());
		return remote.getBranches().findBranchByRemote(relativePath);
	}

	@NotNull
	private RemoteLookup getTreeWalker() {
		if (treeWalker == null)
			treeWalker = new RemoteLookup(repository, true);
		return treeWalker;
	}
}
