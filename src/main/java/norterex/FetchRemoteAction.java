package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Action that offers to fetch remote branches which the remote advertises but which have no local
 * remote-tracking ref yet.
 */
public final class FetchRemoteAction extends ChangesViewAction {

    private static final LogSink LOG = LogManager.getLogSink("norterex.branchmanager");
    
    final WindowStateSource windowState;
    final OperationHost model;
    
    public FetchRemoteAction(ChangesViewModel selector, OperationHost model, WindowStateSource windowState) {
        super(selector, model);
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (model == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (windowState == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        this.windowState = windowState;
        this.model = model;
        // Registering with the selector lets it re-evaluate isEnabled when the selection changes.
        selector.register(this);
    }
    
    /**
     * With no branch selected, enablement falls back to the status state being ready; with one
     * selected, its remote must be a RemoteConfig, since fetchFromRemote casts it to one.
     */
    protected boolean isFetchable(ChangesViewModel selector) {
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        PickerState branchSelection = selector.getBranchState();
        SelectedBranch selectedBranch = branchSelection.getSelectedBranch();
        if (selectedBranch == null) {
            return selector.getStatusState().isReady();
        }
        return selectedBranch.getRemote() instanceof RemoteConfig;
    }
    
    protected void fetchFromRemote(ChangesViewModel selector) {
        if (selector == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        // Returns quietly when the user is prompted and no current branch results; the
        // requireNonNull calls below rely on this check having passed.
        if (!selector.ensureCurrentBranch("Select the remote to fetch from.")) {
            return;
        }
        PickerState branchSelection = selector.getBranchState();
        SelectedBranch selectedBranch = Guard.requireNonNull(branchSelection.getSelectedBranch());
        GitRepositorySnapshot repo = Guard.requireNonNull(selector.getSingleSelectedBranch());
        RemoteConfig remote = (RemoteConfig) Guard.requireNonNull(selectedBranch.getRemote());
        // Listing the distant refs runs as a background task, not on the caller's thread.
        BackgroundJob task = new FetchRemoteOperation(this, repo, remote, selectedBranch);
        model.getRegistrar().submit(task);
    }
    
    /**
     * Returns distant branch refs matching the remote's fetch refspec source that are not yet
     * among the local remote branches of this remote. An empty set means either nothing new or no
     * refspec, or a listing failure that was logged.
     */
    final Set findNewRemoteBranches(
            ProjectContext project, RemoteConfig remote,
            SessionProvider repositoryOpener, Cancellable cancellable)
            throws OperationCancelledException {
        if (project == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (remote == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (repositoryOpener == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (cancellable == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        RefSpec fetchRefSpec = remote.getFetchRefSpec();
        // A remote without a fetch refspec cannot be listed, so no session is opened at all.
        if (fetchRefSpec == null) {
            LOG.debug("No refspec found for " + remote);
            Set set = Collections.emptySet();
            if (set == null) throw new IllegalStateException("@NotNull method must not return null");
            return set;
        }
        LogRequest opened = repositoryOpener.openSession(project);
        try {
            try {

                RemoteRefLister lister = new RemoteRefLister(opened.getUrl(), opened.getCredentials());
                List distantRefs = lister.list(remote, fetchRefSpec.getSource(), RefFilter.ALL, cancellable);
                List localBranches = new ArrayList();
                List localRemoteBranches = new ArrayList();
                List remoteBranches = new ArrayList();
                // Only remoteBranches is read below; the local lists are filled because the
                // collector needs all three.
                RefCollector.collect(localBranches, localRemoteBranches, remoteBranches, opened.getContext().getRefStore());
                Set alreadyFetched = new HashSet();
                for (Iterator iterator = remoteBranches.iterator(); iterator.hasNext();) {
                    GitRef entry = (GitRef) iterator.next();
                    NodeCacheView path = entry.getNode();
                    String target = path.getRemoteName();
                    // Only remote branches whose target name equals this remote's name count as
                    // already fetched, so a same-named branch under another remote does not hide a
                    // new one.
                    if (target != null && Equality.equal(target, remote.getName())) {
                        // Stored as a path-based view so that contains() below can match against
                        // distant refs built the same way.
                        alreadyFetched.add(NodeCacheView.ofPath(path.getPath()));
                    }
                }
                Set set = new HashSet();
                for (Iterator iterator = distantRefs.iterator(); iterator.hasNext();) {
                    NodeCacheView ref = (NodeCacheView) iterator.next();
                    // Tags and other non-branch refs from the listing are never offered.
                    if (ref.isBranch() && !alreadyFetched.contains(ref)) {
                        set.add(ref);
                    }
                }
                return set;
            } catch (OperationCancelledException e) {
                throw e;
            } catch (OperationException e) {
                LOG.warn("Error while fetching distant branches from " + remote.getName() + ": " + e.getMessage());
                Set set = Collections.emptySet();
                if (set == null) throw new IllegalStateException("@NotNull method must not return null");
                return set;
            }
        } finally {
            // The session is closed on every path, including cancellation.
            opened.close();
        }
    }

    @Override
    protected boolean isEnabled(ViewModel viewModel) {
        return isFetchable((ChangesViewModel) viewModel);
    }

    @Override
    protected void perform(Object object) {
        fetchFromRemote((ChangesViewModel) object);
    }

}
