package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Selection snapshot across the graph, files and branches views, rebuilt in full by reload() on
 * every change from any of them.
 */
final class RevisionListModel extends ViewSelectionModel implements VcsActionViewModel {
  private final List graphNodes;
  private final List refRows;
  private final LogFrame repoContext;
  private final FocusManager statusSource;
  private final CommitFilterView graphSource;
  private final RefTreePanel branchSource;
  private final ColumnTable filesSource;
  private List filteredRefs;
  private RefreshResult viewMode;
  private final List listeners = new ArrayList();
  private boolean loading;


  public RevisionListModel(ProjectContextSource context, LogFrame repoContext, FocusManager statusSource,
      CommitFilterView graphSource, ColumnTable filesSource, RefTreePanel branchSource) {
    super(context);
    this.graphNodes = new ArrayList();
    this.refRows = new ArrayList();
    this.filteredRefs = Collections.emptyList();
    this.viewMode = RefreshResult.EMPTY;
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (branchSource == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }
    this.repoContext = repoContext;
    this.statusSource = statusSource;
    this.graphSource = graphSource;
    this.filesSource = filesSource;
    this.branchSource = branchSource;
    statusSource.addListener(new ReloadOnCommitListener(this));
    graphSource.addListener(new ReloadOnRefreshListener(this));
    filesSource.addListener(new ReloadOnUpdateListener(this));
    branchSource.addListener(new ReloadOnSelectionListener(this));
  }

  public CommitData getSelectedRef() {
    // Filled only from the graph view; null unless exactly one row is present.
    return (refRows.size() == 1) ? ((CommitData) refRows.get(0)) : null;
  }

  public CommitData getSelectedRefRow() {
    // Non-empty only in the files view; null unless exactly one row is selected.
    return (filteredRefs.size() == 1) ? ((CommitData) filteredRefs.get(0)) : null;
  }

  public List/*< CommitData >*/ getFilteredRefs() {
    return filteredRefs;
  }

  public CommitNode getSelectedNode(boolean jumpEnabled) {
    if (graphNodes.size() != 1) return null;
    CommitNode node = (CommitNode) graphNodes.get(0);
    // A node without a commit id counts only when jumpEnabled is set.
    if (node.getCommitId() == null && !jumpEnabled) return null;
    return node;
  }

  public List getGraphNodes(boolean jumpEnabled) {
    // Without jumpEnabled, one node without a commit id empties the whole result.
    if (!jumpEnabled) {
      Iterator i = graphNodes.iterator();
      while (i.hasNext()) {
        CommitNode node = (CommitNode) i.next();
        if (node.getCommitId() == null) {
          List list = Collections.emptyList();
          if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
          }
          return list;
        }
      }
    }
    List list = Collections.unmodifiableList(graphNodes);
    if (list == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return list;
  }

  public LogEntry getSelectedCommit() {
    return (graphNodes.size() == 1) ? ((CommitNode) graphNodes.get(0)).commit() : null;
  }

  public Set getRefNames() {
    // The full names of all refs the loaded state was read with.
    Set set = new HashSet();
    for (Object entry : repoContext.getRepositoryView().getState().getFilter().getEntries()) {
      set.add(((GitRef) entry).getNode().getFullName());
    }
    return set;
  }

  public NodeCacheView getRefModel() {
    return repoContext.getRepositoryView().getState().getNodeCache();
  }

  public RefreshResult getViewMode() {
    return viewMode;
  }

  /**
   * Registers an action of the log window; it is refreshed now and on every change.
   */
  public void addAction(NodeAction action) {
    register(action);
  }

  public void addListener(NodeAction action) {
    register(action);
  }

  /**
   * Registers a listener that is performed on every change of the selection.
   */
  public void addListener(Performable listener) {
    listeners.add(listener);
  }

  @Override
  protected void notifyChanged() {
    super.notifyChanged();
    for (Object listener : listeners.toArray()) {
      ((Performable) listener).perform();
    }
  }

  /**
   * The root whose log the window shows.
   */
  public ProjectContext getProjectContext() {
    return repoContext.getProjectContext();
  }

  public ProjectContext getProjectRoot() {
    return getProjectContext();
  }

  public ProjectContext getRoot() {
    return getProjectContext();
  }

  /**
   * Whether the window is locked while a task loads; lock and unlock set it in pairs.
   */
  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  /**
   * Clears all state first, so a view other than graph or files leaves every list empty.
   */
  final void reload() {
    graphNodes.clear();
    refRows.clear();
    filteredRefs = Collections.emptyList();
    String activatedView = statusSource.getActiveName();
    // Until a panel has had the focus, as when the window opens, the graph's selection counts.
    if ("graph".equals(activatedView) || activatedView == null) {
      List/*< CommitNode >*/ selectedNodes = graphSource.getSelectedNodes();
      Iterator i = selectedNodes.iterator();
      while (i.hasNext()) {
        CommitNode node = (CommitNode) i.next();
        if (node == null) continue;
        // Added before the commit check, so commit-less nodes still count in graphNodes.
        graphNodes.add(node);
        LogEntry selectedCommit = node.commit();
        if (selectedCommit == null) continue;
        VfsPath projectPath = selectedCommit.getPath();
        List/*< ParentChange >*/ parentsData = new ArrayList/*< ParentChange >*/();
        if (selectedCommit.getParentIds().size() > 0) {
          Iterator j = selectedCommit.getParentIds().iterator();
          while (j.hasNext()) {
            CommitId parentId = (CommitId) j.next();
            parentsData.add(new ParentChange(parentId, null));
          }
        }
        RefInfo ref = selectedCommit.getRef();
        // Computed but not used; the row takes the commit's own path.
        VfsPath repoPath = (ref != null) ? (ref).getPath() : selectedCommit.getPath();
        // The commit id is given both as the id and as the target.
        refRows.add(new CommitData(projectPath, selectedCommit.getId(),
            selectedCommit.getId(), parentsData, selectedCommit.getDetails(),
            repoContext.getRoot()));
      }
    } else if ("files".equals(activatedView)) {
      Iterator i = filesSource.getSelectedNodes().iterator();
      while (i.hasNext()) {
        ChangedFileRow selectedNode = (ChangedFileRow) i.next();
        refRows.add(new CommitData(selectedNode.getEntry(),
            selectedNode.getId(), selectedNode.getTargetId(),
            selectedNode.getParents(), selectedNode.getDetails(),
            selectedNode.getRoot(), selectedNode.getRenameInfo() != null ? selectedNode.getRenameInfo().getSourcePath() : null));
      }
      filteredRefs = Collections.unmodifiableList(refRows);
    }
    // Set to the branch selection only in the branches view; otherwise EMPTY.
    viewMode = ("branches".equals(activatedView)) ? branchSource.getSelection()
        : RefreshResult.EMPTY;
  }
}
