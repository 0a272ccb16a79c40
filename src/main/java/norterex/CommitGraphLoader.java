package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads Git Commit Graph.
 */
public final class CommitGraphLoader extends GraphLoaderBase {
  private final RowBuilder rowLoader;
  private final LogTracker tracker;
  private final ProjectContext context;
  final LogGraphCache model;
  private final TaskScheduler updater;
  final LogLoadOptions options;
  private final CommitFilterView view;
  private final FrameDispatcher taskRunner;
  private final ValueListener changeListener;

  public CommitGraphLoader(@NotNull LogGraphCache model,
                           @NotNull ProcessListener domController,
                           @NotNull LogTracker tracker,
                           @NotNull ProjectContext context,
                           @NotNull CommitFilterView view,
                           @NotNull LogLoadOptions options,
                           @NotNull ValueListener changeListener,
                           @NotNull FrameDispatcher taskRunner) {
    super(model, options);
    this.rowLoader = new RowBuilder(new CommitListProvider());

    this.bindView(view);
    this.context = context;
    this.model = model;
    this.tracker = tracker;
    this.view = view;
    this.options = options;
    this.taskRunner = taskRunner;
    this.changeListener = changeListener;
    this.updater = new TaskScheduler(domController);
  }

  @Override
  protected void loadRefs() {
    Fonts.begin();

    LogGraphView data = this.model.getState();
    Set dataSet = options.collectNodes(data);
    List nodes = new ArrayList();

    // Each commit carries the branches and tags that point at it, which its row shows.
    Map refsByNode = new HashMap();
    for (Map.Entry entry : (Set<Map.Entry>) data.getNodeMap().entrySet()) {
      List refs = (List) refsByNode.computeIfAbsent(entry.getValue(), node -> new ArrayList());
      refs.add(new RefListEntry((NodeCacheView) entry.getKey(), false));
    }
    for (Map.Entry entry : (Set<Map.Entry>) refsByNode.entrySet()) {
      ((CommitRefNode) entry.getKey()).setChildren((List) entry.getValue());
    }

    for (RowContext row : (List<RowContext>) this.rowLoader.buildRows(dataSet, this.model)) {
      nodes.add((CommitNode)row);
    }

    markReachable(nodes, this.model);
    List refs = this.view.getRefs();
    CommitId headRef = data.getHeadId();
    // The head is used as the initial selection only when nothing is selected yet.
    if (refs.isEmpty() && headRef != null) {
      this.view.setRefs(Collections.singletonList(headRef));
    }

    // The ref source is set before the rows, because building ref entries for a row reads it.
    this.view.setRefSource(data.getStats());
    this.view.setNodes(nodes);
    this.changeListener.onValue(this.model);
  }

  protected boolean canLoad() {
    return this.view.isRepoAvailable();
  }

  protected CommitId parseRef(String token) {
    return CommitIds.isCommitId(token) ? CommitIds.toCommitId(token) : null;
  }

  protected void addRefAndReload(CommitId ref) {
    LogGraphView data = this.model.getState();
    Set missingRefs = data.getMissing();
    // A null or already missing ref skips the reset but still schedules the check.
    if (ref != null && !missingRefs.contains(ref)) {
      missingRefs.add(ref);
      this.model.resetEntries(missingRefs, data.isTrimmed());
    }

    this.updater.schedule(new SessionBoundCheck(this.context, this.tracker, this.model, this, this.taskRunner));
  }

  @NotNull
  public LogGraphCache getModel() {
    LogGraphCache result = this.model;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public void selectRefs(@Nullable Collection refs, boolean trimmed) {
    Fonts.begin();
    this.stopLoading();
    // Reloads only when resetting actually changed the entries.
    if (this.model.resetEntries(refs != null ? CommitRefNode.nodeSetOf(refs) : null, trimmed)) {
      this.addRefAndReload(null);
    }

  }

  /**
   * Shows the graph from the loaded refs that the anchors name and selects the commit of the given
   * ref; without such refs the graph starts from the refs that its options show.
   */
  public void selectRefs(@NotNull NodeCacheView ref, @NotNull Collection anchors, boolean trimmed) {
    Set labels = new HashSet();
    for (Object anchor : anchors) {
      labels.add(((Anchor) anchor).getLabel(true));
    }
    List roots = new ArrayList();
    List selected = new ArrayList();
    for (Object entry : this.model.getState().getNodeIds()) {
      GitRef cached = (GitRef) entry;
      NodeCacheView name = cached.getName();
      if (labels.contains(name.getName()) || labels.contains(name.getFullName())) {
        roots.add(cached.getId());
      }
      if (name.equals(ref)) {
        selected.add(cached.getId());
      }
    }
    if (!selected.isEmpty()) {
      this.view.setRefs(selected);
    }
    selectRefs(roots.isEmpty() ? this.options.collectRefs(this.model.getState()) : roots, trimmed);
  }

  public void reloadRefs(@NotNull LogRequest request,
                         @NotNull List refs,
                         @NotNull LoadMode updateMode) {
    LogGraphView data = this.model.getState();
    // Reloads when there is no head, when the mode is not on-demand, or when any requested ref is
    // absent from the graph.
    boolean needsReload = data.getHeadId() == null;
    needsReload |= updateMode != LoadMode.ON_DEMAND;
    if (refs.size() > 0) {
      for (CommitId ref : (List<CommitId>) refs) {
        needsReload |= data.getNode(ref) == null;
      }
    }

    if (needsReload) {
      List prevSet = this.model.getOptions().isEmpty() ? Collections.emptyList() : CommitTreeNode.listOf(options.collectNodes(this.model.getState()));
      boolean clean = updateMode == LoadMode.CLEAN;
      boolean fullLoad = options.getSettings().getFlags().contains(LogFlag.FULL_LOAD);
      this.model.updateLog(new CollectingProviderMapper(this, prevSet), new FixedItemsMapper(this, refs), request, clean, fullLoad);
    }

    Fonts.runLater(new DelayedSaveTask(this));
  }

  /**
   * The path the log is filtered by; the root path shows the whole repository.
   */
  @NotNull
  public VfsPath getFilterRef() {
    return this.model.getOptions();
  }

  /**
   * The commit selected when nothing else is: the head, or null for an empty repository.
   */
  @Nullable
  public CommitId getDefaultRef() {
    return this.model.getState().getHeadId();
  }

  /**
   * Called for each entry the log loader delivers; loading goes on until the entry of a commit
   * that the view selects arrives.
   */
  public boolean visit(@NotNull CommitRefNode node) {
    return !this.view.getRefs().contains(node.getId());
  }

  public void cancelLoad() {
    this.updater.cancel();
  }

  /**
   * Marked means not reachable from HEAD; without a head every row stays unmarked.
   */
  static void markReachable(List rows,
                                    LogGraphCache model) {
    CommitId headRef = model.getState().getHeadId();
    if (headRef == null) {
      Iterator iterator = rows.iterator();
      while(iterator.hasNext()) {
        CommitNode node = (CommitNode)iterator.next();
        node.setMarked(false);
      }
    } else {
      Reachability reachability = Reachability.create(Collections.singleton(headRef), model, false);
      for (Object row : rows) {
        CommitNode node = (CommitNode) row;
        boolean reachable = reachability.isReachable(headRef, node.nodeData().getParentIds());
        node.setMarked(!reachable);
      }
    }
  }
}
