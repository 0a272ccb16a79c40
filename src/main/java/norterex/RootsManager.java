package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links {@link RootSet}s and the {@link CommitGraphLoader}.
 */
public final class RootsManager implements RefModel {
    @NotNull
    private static final LogSink LOG = LogManager.getLogSink("norterex.log.root");
    final ListenerList listeners = new ListenerList();
    @NotNull
    private final RootSource source;
    @NotNull
    private final CommitGraphLoader repo;

    public RootsManager(CommitGraphLoader repo, RootSource source) {
        this.repo = repo;
        this.source = source;
    }

    @NotNull
    public RootSet getRoot() {
        RootSet result = this.source.getRoot();
        if(result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    /**
     * Anchors missing from the current view are logged and dropped; if none remain the empty root
     * set is used. The method always returns true.
     */
    public boolean selectRoot(@NotNull RootSet root) {
        View view = this.repo.getModel().getView();
        RootResolver resolver = this.source.resolverFor(view);
        Set refs = resolver.getMap().keySet();
        if (!refs.containsAll(root.getAnchors())) {
            Set set = new HashSet(root.getAnchors());
            set.removeAll(refs);
            LOG.warn("Obsolete roots: " + set + " as part of " + root.getAnchors() + " won't be set.");
            set = new HashSet(root.getAnchors());
            set.retainAll(refs);
            if (set.size() > 0) {
                root = RootSet.ofAnchors(set);
            } else {
                root = RootSet.NONE;
            }
        }
        // Resolution uses the pruned root, so obsolete anchors never reach markReachable.
        List toSelect = resolver.resolve(root);
        this.source.setRoots(root);
        this.repo.selectRefs(toSelect, this.repo.options.isStashEnabled());
        // Listeners fire only after roots are stored and reachability is marked.
        this.listeners.fire(this);
        return true;
    }

    /**
     * Writes the roots in two groups, skipping lost heads and HEAD. Remote commits and stashes go
     * to the second group, which is rewritten only when refs are enabled; otherwise the stored
     * value is kept.
     */
    public void refresh() {
        RootSet root = this.source.getRoot();
        Set specialNodes = new HashSet();
        Set remotes = new HashSet();
        for (Anchor node : (Set<Anchor>) root.getAnchors()) {
            if (node == RefCategory.LOST_HEADS) {
                continue;
            }
            if (node == RefCategory.HEAD) {
                continue;
            }
            if (node instanceof RemoteCommitNode) {
                remotes.add(node);
            } else if (node == RefCategory.STASHES) {
                remotes.add(node);
            } else {
                specialNodes.add(node);
            }
        }
        RootWriter state = this.source.getState();
        state.write(RootSet.serialize(RootSet.ofAnchors(specialNodes)),
                this.repo.getModel().getRefs().isEnabled() ? RootSet.serialize(RootSet.ofAnchors(remotes)) :
                        state.getCurrent());
    }

    public void addListener(@NotNull ValueListener listener) {
        this.listeners.addListener(listener);
    }

    public void reload() {
        selectRoot(getRoot());
    }

    @Nullable
    public NodeCacheView getHead() {
        View view = this.repo.getModel().getView();
        return view != null ? view.getHead() : null;
    }

    /**
     * The branch HEAD is on, or null when HEAD is detached or no view is loaded.
     */
    @Nullable
    public NodeCacheView getCurrentRef() {
        View view = this.repo.getModel().getView();
        return view != null ? view.getCurrentRef() : null;
    }

    @Nullable
    public CommitId getHistory() {
        View view = this.repo.getModel().getView();
        // Handles a null view like getHead. Returns null without a current ref or when
        // nothing resolves.
        if (view == null || view.getCurrentRef() == null) {
            return null;
        }
        RootResolver r = this.source.resolverFor(view);
        List nodes = r.resolve(this.source.getRoot());
        if (nodes.isEmpty()) {
            return null;
        }
        // The first resolved node gives the commit.
        CommitRefNode tip = (CommitRefNode) nodes.get(0);
        return tip.getRef();
    }

    public GitLogRootSettings getState() {
        return this.source.getState();
    }

    public void setCurrent(View view) {
        this.source.setCurrentView(view);
    }

    /**
     * Selects the first local ref node whose ref equals tip; false when none matches.
     */
    public boolean selectRef(@NotNull NodeCacheView tip) {
        View view = this.repo.getModel().getView();
        RootResolver r = this.source.resolverFor(view);
        for (Anchor node : (Set<Anchor>) r.getMap().keySet()) {
            if (node instanceof LocalRefNode) {
                LocalRefNode ref = (LocalRefNode) node;
                if (ref.getRef().equals(tip)) {
                    return selectRoot(RootSet.ofAnchor(node));
                }
            }
        }
        return false;
    }

    /**
     * Listener notification is deferred to a later run rather than done inline.
     */
    public void scheduleUpdate() {
        Fonts.runLater(new ListenerNotifier(this));
    }
}
