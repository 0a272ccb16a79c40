package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Derives branch, stash and filter state from the repository model root and the active view name;
 * every listener registered in the constructor recomputes it through refresh.
 */
public final class ChangesViewModel extends ActionContext implements ChangesContext, VcsActionViewModel, ChangesSelection, OperationContext, CloneHost, Notifier {
	final Tracker repository;
	private final RefTreePanel preferences;
	private final HistoryEditor stashSource;
	private final FocusManager viewType;
	/** The repository tree model whose changes this model follows. */
	private final VcsModel treeModel;
	private Set localBranches;
	private Set selectedBranches;
	private Set stashes;
	private RefSelection changeFilter;
	private CommitSelection commitFilter;
	private RefreshResult branchState;
	private BranchFlags statusState;
	private BranchSelection pendingCommits;
	private GitProject selection;
	private static final Set REFRESH_TRIGGERS;
	/**
	 * Actions that re-evaluate their enabled state on every refresh, in registration order.
	 */
	private final List registered = new ArrayList();
	private final List observers = new ArrayList();

	static {
		// Views "changes" and "message" take the node list as change filter only when exactly one
		// node is selected.
		REFRESH_TRIGGERS = Collections.unmodifiableSet(ListOps.setOf("changes", new String[] { "message" }));
	}

	public ChangesViewModel(Tracker repository, RefTreePanel preferences, HistoryEditor stashSource, FocusManager viewType, VcsModel callbacks) {
		super();
		// Fields start empty so getters are usable before the first refresh.
		localBranches = Collections.emptySet();
		selectedBranches = Collections.emptySet();
		stashes = Collections.emptySet();
		changeFilter = new RefSelection(Collections.emptyList());
		commitFilter = new CommitSelection(Collections.emptyList());
		branchState = RefreshResult.EMPTY;
		statusState = BranchFlags.NONE;
		if (repository == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (preferences == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (stashSource == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (viewType == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (callbacks == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		this.repository = repository;
		this.preferences = preferences;
		this.stashSource = stashSource;
		this.viewType = viewType;
		this.treeModel = callbacks;
		// These listeners call refresh on view switch, selection change and repository change.
		viewType.addListener(new ChangesRefreshListener(this));
		repository.getModelRoot().setTreeListener(new CollectionRefreshListener(this));
		repository.getModelRoot().addTableListener(new RepositoryRefreshListener(this));
		callbacks.addListener(new ChangesEventListener(this));
	}

	public GitProject getSelection() {
		// Throws if no selection was ever set; use getSelectionValue for a nullable read.
		GitProject project = Guard.requireNonNull(this.selection);
		if (project == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return project;
	}

	public List getItems() {
		List tracked = this.repository.getTracked();
		if (tracked == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return tracked;
	}

	public CommitSelection getCommitFilter() {
		return this.commitFilter;
	}

	@Override
	public void refresh() {
		// Must run on the thread Profiler checks; the sets are replaced, not cleared, so copies
		// handed out earlier stay unchanged.
		Profiler.checkThread();
		var modelRoot = this.repository.getModelRoot();
		this.selectedBranches = new HashSet();
		this.localBranches = new HashSet();
		this.stashes = new HashSet();
		// With no nodes the three sets stay empty, while filters, branch state and status keep
		// their previous values.
		if (!modelRoot.hasSelection()) {
			updateRegistered();
			return;
		}
		for (RepositoryViewNode node : (Set<RepositoryViewNode>) modelRoot.getSelectedObjects()) {
			// A directory stands for the repository it lies in.
			while (node instanceof RepoGroupNode && !(node instanceof RepositoryNode) && ((RepoGroupNode) node).getParentNode() != null) {
				node = ((RepoGroupNode) node).getParentNode();
			}
			if (node instanceof RepositoryNode) {
				RepositoryNode repositoryNode = (RepositoryNode) node;
				// Every repository node must have a local entry, or refresh fails.
				RepositoryEntry entry = Guard.requireNonNull(RepositoryEntry.findLocal(repositoryNode));
				addBranch(repositoryNode.getRepo());
				// The Git window's entries have no settings reference (GitRootEntry).
				if (entry.getRepoRef() != null) {
					this.stashes.add(entry.getRepoRef());
				}
				continue;
			}
			if (node instanceof RepositoryGroupNode) {
				// A group contributes only if every entry's repo has a status; one null status
				// skips the whole group.
				boolean validBranch = true;
				for (RepositoryEntry entry : (List<RepositoryEntry>) ((RepositoryGroupNode) node).getEntries()) {
					validBranch &= (entry.getRepo().getStatus() != null);
				}
				if (validBranch) {
					for (RepositoryEntry entry : (List<RepositoryEntry>) ((RepositoryGroupNode) node).getEntries()) {
						addBranch(entry.getRepo());
						if (entry.getRepoRef() != null) {
							this.stashes.add(entry.getRepoRef());
						}
					}
				}
			}
		}
		int count = this.repository.getModelRoot().getTableSelectionSize();
		String type = this.viewType.getActiveName();
		// The "files" view uses all nodes once any exist, while the views in REFRESH_TRIGGERS need
		// exactly one.
		if ("files".equals(type) && count > 0) {
			this.changeFilter = new RefSelection(this.repository.getModelRoot().getTableItemsList());
		} else if (count == 1 && REFRESH_TRIGGERS.contains(type)) {
			this.changeFilter = new RefSelection(this.repository.getModelRoot().getTableItemsList());
		} else {
			this.changeFilter = new RefSelection(Collections.emptyList());
		}
		this.commitFilter = ("directories".equals(type) && modelRoot.getDirCount() > 0) ? new CommitSelection(modelRoot.getSelectedObjects()) : new CommitSelection(Collections.emptyList());
		// Branch state is built only in the "branches" view with exactly one valid repository.
		boolean hasSelection = "branches".equals(type) && selectedBranches.size() == 1;
		branchState = (hasSelection  ? preferences.buildModel() : RefreshResult.EMPTY);
		// The project holds the one stash selected in the branches view, which the stash actions apply.
		if (this.selection != null) {
			List selectedStashes = branchState.getSelectedStashes();
			this.selection.setSelectedStash(selectedStashes.size() == 1 ? (StashItem) selectedStashes.get(0) : null);
			// and the one remote selected there, which the remote actions edit and delete.
			SelectedBranch selectedRemote = branchState.getSelectedBranch();
			RemoteItem remote = null;
			for (Object item : selectedRemote != null && selectedRemote.getRemote() instanceof RemoteConfig ? RemoteLookup.remotesOf(Guard.requireNonNull(getSingleSelectedBranch())) : Collections.emptyList()) {
				remote = ((RemoteItem) item).getName().equals(selectedRemote.getName()) ? (RemoteItem) item : remote;
			}
			this.selection.setSelectedRemote(remote);
		}
		statusState = this.preferences.getVisibility();
		pendingCommits = ("pendingCommits".equals(type) ? this.stashSource.getState() : null);
		// The registered actions and observers are told last, so they see the recomputed state.
		updateRegistered();
	}

	public GitProject getSelectionValue() {
		return this.selection;
	}

	public RepositoryViewNode getFirstChange() {
		return (RepositoryViewNode) this.repository.getModelRoot().getFirstTableItem();
	}

	@Override
	public boolean canShowDetails() {
		WorkingTreeDirectory callback = this.commitFilter.getSingleCommit();
		// Requires one commit with valid ref targets and a selection whose working tree is dirty.
		return callback != null && callback.getRef(false).getRefTargets().isValid() && this.selection != null && this.selection.getWorkingTreeSet().isDirty();
	}

	public RefreshResult getBranchState() {
		if (this.branchState == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return this.branchState;
	}

	public BranchFlags getStatusState() {
		if (this.statusState == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return this.statusState;
	}

	public Set getSelectedBranches() {
		Set set = Collections.unmodifiableSet(this.selectedBranches);
		if (set == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return set;
	}

	public GitRepositorySnapshot getSingleSelectedBranch() {
		// Returns null unless exactly one valid repository is selected.
		return (selectedBranches.size() == 1 ? (GitRepositorySnapshot) selectedBranches.iterator().next() : null);
	}

	public Set getStashes() {
		return Collections.unmodifiableSet(this.stashes);
	}

	public boolean hasLocalBranches() {
		return localBranches.size() > 0;
	}

	public BranchSelection getPendingCommits() {
		return pendingCommits;
	}

	public void setSelection(GitProject selection) {
		Profiler.checkThread();
		this.selection = selection;
		// Setting the selection always triggers a full refresh.
		this.refresh();
	}

	/**
	 * Not called from the constructor; these listeners only exist once a caller registers them.
	 */
	public void registerListeners() {
		this.stashSource.addListener(new BranchRefreshListener(this));
		this.preferences.addListener(new ListRefreshListener(this));
	}

	public boolean ensureLocalBranches(String message, boolean prime, boolean fixed) {
		// Passes if a requested kind is present: items for prime, tag refs for fixed; otherwise it
		// reports "Local Branches" as missing.
		if ((prime && this.branchState.getItems().size() > 0) || (fixed && this.branchState.getTagRefs().size() > 0)) {
			return true;
		}
		this.preferences.showMissing("Local Branches", message);
		return false;
	}

	public boolean ensureCurrentBranch(String message) {
		if (this.branchState.getSelection() != null) {
			return true;
		}
		// Only the group of a Git remote, which stands for its configuration, can be picked: an svn
		// remote's group has none to fetch from or rename.
		Set names = new HashSet();
		for (Object row : this.preferences.getRows()) {
			if (row instanceof RemoteGroupNode && ((RemoteGroupNode) row).getRefValue() instanceof RemoteConfig) {
				names.add(((RemoteGroupNode) row).getName());
			}
		}
		// With no ref names it returns false without showing anything.
		if (names.isEmpty()) {
			return false;
		}
		// Only one ref name is reported as missing: the remote of the current branch, else the first.
		// Selecting its row makes it the current one.
		NodeCacheView tracked = getSingleSelectedBranch() != null ? getSingleSelectedBranch().getTrackedBranch() : null;
		String name = tracked != null && names.contains(tracked.getRemoteName()) ? tracked.getRemoteName() : (String) names.iterator().next();
		this.preferences.showMissing(name, message);
		return this.branchState.getSelection() != null;
	}

	public boolean ensureStashes(String message) {
		int size = this.branchState.getRemoteItems().size();
		String stashesRef = "Stashes";
		if (size > 0) {
			return true;
		}
		this.preferences.showMissing(stashesRef, message);
		return false;
	}

	final void scheduleRefresh() {
		// Must not be called while the Profiler is running; the refresh is queued instead of run
		// inline.
		Guard.require(!Profiler.isRunning());
		Profiler.schedule(new ChangesViewRefreshRunnable(this));
	}

	private void addBranch(GitRepositorySnapshot r) {
		if (r == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Valid repositories go to the selected set and all others to localBranches, so
		// hasLocalBranches means some repository is not valid.
		if (r.getStatus() == RepositoryStatus.VALID) {
			selectedBranches.add(r);
		} else {
			localBranches.add(r);
		}
	}

	/** Opens the history of a location that the user chooses, over the window of the model. */
	public HistoryOpener getHistoryView() {
		return this.repository.getHistoryView();
	}

	/** The view the model shows: the tracker of its repositories, told when their state changes. */
	public Tracker getView() {
		return repository;
	}

	/**
	 * The queue of the view's background operations: the runner of the view's tasks.
	 */
	public OperationQueue getOperationQueue() {
		return getTaskRunner();
	}

	public OperationQueue getQueue() {
		return getOperationQueue();
	}

	/** The shell of the view, which the dialogs of its actions open on. */
	public Context getFrame() {
		return getShell();
	}

	/** The request context of the view's operations: their dialogs open on the view's shell. */
	public RequestContext getRequestContext() {
		return new RequestContext() {
			public Context getShell() {
				return ChangesViewModel.this.getShell();
			}

			public void runWithShell(final InitListener listener) {
				Fonts.runAsync(() -> listener.accept(getShell()));
			}
		};
	}

	@Override
	public SelectableViewItem getViewType() {
		return getFirstChange();
	}

	@Override
	public CloneHolder getSelectionState() {
		return getSelection();
	}

	@Override
	public CloneHolder getSelectionTarget() {
		return getSelectionValue();
	}

	@Override
	public CommitFilter getCommitFilterState() {
		return getCommitFilter();
	}

	@Override
	public RefSelection getChangeFilterState() {
		return getChangeFilter();
	}

	public RefSelection getChangeFilter() {
		return this.changeFilter;
	}

	/**
	 * Registers an action whose enabled state follows the model, and updates it now.
	 */
	public void register(Object action) {
		if (action == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		registered.add(action);
		if (action instanceof Performable) {
			((Performable) action).perform();
		}
		if (action instanceof UiAction) {
			((UiAction) action).update();
		}
	}

	public void addAction(Object action) {
		register(action);
	}

	public void addListener(Object action) {
		register(action);
	}

	public void addDelegate(Object action) {
		register(action);
	}

	public void addGuard(Object action) {
		register(action);
	}

	public void addTask(Object action) {
		register(action);
	}

	public void addChangeListener(Object action) {
		register(action);
	}

	/**
	 * Registers an observer that is told of every refresh.
	 */
	public void addObserver(ModelObserver observer) {
		if (observer == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		observers.add(observer);
	}

	/**
	 * Adds a listener to the changes of the repository tree model that this model follows.
	 */
	public void add(TreeModelListener listener) {
		this.treeModel.addListener(listener);
	}

	/**
	 * A changed repository item changes the branch, stash and filter state, which is derived anew.
	 */
	public void notifyChanged(RepositoryItem item, ChangeKind kind, boolean recursive) {
		refresh();
	}

	/**
	 * The one valid repository selected, or null unless exactly one is selected.
	 */
	public GitRepositorySnapshot getRepository() {
		return getSingleSelectedBranch();
	}

	/**
	 * The one repository selected, valid or not, or null unless exactly one is selected.
	 */
	public GitRepositorySnapshot getSelectedRepository() {
		Set selected = new HashSet(selectedBranches);
		selected.addAll(localBranches);
		return selected.size() == 1 ? (GitRepositorySnapshot) selected.iterator().next() : null;
	}

	/**
	 * The tree of the model's branch panel; it exists once the panel's control is created.
	 */
	public NodeTreeView getClone() {
		return Guard.requireNonNull(this.preferences.treeModel.treeViewer);
	}

	/**
	 * The repositories may be reordered when the project shown has more than one working tree.
	 */
	public boolean canReorder() {
		return this.selection != null && this.selection.getWorkingTreeSet().getFiles().size() > 1;
	}

	/**
	 * Whether the stash view, which lists the pending commits, is the active view.
	 */
	public boolean isStashView() {
		return "pendingCommits".equals(this.viewType.getActiveName());
	}

	/**
	 * Passes if a remote is selected; otherwise reports "Remotes" as missing with the message.
	 */
	public boolean requireRemoteSelected(String message) {
		if (this.selection != null && this.selection.isRemoteSelected()) {
			return true;
		}
		this.preferences.showMissing("Remotes", message);
		return false;
	}

	/**
	 * Passes if a stash is selected; otherwise reports "Stashes" as missing with the message.
	 */
	public boolean requireStashSelected(String message) {
		if (!this.branchState.getSelectedStashes().isEmpty()) {
			return true;
		}
		this.preferences.showMissing("Stashes", message);
		return false;
	}

	private void updateRegistered() {
		for (Object action : registered.toArray()) {
			// An action that caches whether it is selectable, as the context menus ask, recomputes it.
			if (action instanceof Performable) {
				((Performable) action).perform();
			}
			if (action instanceof UiAction) {
				((UiAction) action).update();
			}
		}
		for (Object observer : observers.toArray()) {
			((ModelObserver) observer).modelChanged(this);
		}
	}
}
