package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit list of a dialog page: the filterable commit graph of a repository's log, with the
 * commits selected in it.
 */
final class CommitListPanel {
  @NotNull
  private final LogGraphCache repoCache;
  @NotNull
  private final CommitFilterView model;
  @NotNull
  private final ClosableView view;
  @NotNull
  private final TableActionHandler handler;

  CommitListPanel(@NotNull LogGraphCache repoCache, @NotNull CommitFilterView model, @NotNull ClosableView view,
                  @NotNull TableActionHandler handler) {
    this.repoCache = repoCache;
    this.model = model;
    this.view = view;
    this.handler = handler;
  }

  @NotNull
  public Control createControl(@NotNull Composite parent) {
    return model.buildPanel(view, handler, parent);
  }

  /**
   * The log whose commits the list shows.
   */
  @NotNull
  public LogGraphCache getRepoCache() {
    return repoCache;
  }

  @NotNull
  public CommitFilterView getModel() {
    return model;
  }

  /**
   * The selected rows, in table order.
   */
  @NotNull
  public List getVisibleRefs() {
    return model.getSelectedRefs();
  }

  /**
   * The selected row, or null for none or several.
   */
  @Nullable
  public GraphRow getSingleSelection() {
    return model.getSelectedRef();
  }

  /**
   * The selected row, or null for none or several; see getSingleSelection.
   */
  @Nullable
  public GraphRow getSelectedRow() {
    return getSingleSelection();
  }

  /**
   * Lets only one commit at a time be selected in the list; called before its control is built.
   */
  public void enableSingleSelection() {
    model.setSingleSelection(true);
  }

  /**
   * Fails with the message unless exactly one row is selected.
   */
  public void requireSingle(@NotNull String message) throws ActionAbortException {
    // A null single selection covers both the case of no selected row and the case of several.
    if (getSingleSelection() == null) {
      throw new ActionAbortException(message);
    }
  }

  /**
   * Selects the row of the commit; a commit the list does not show yet is selected once its row
   * arrives, unless another row is selected by then.
   */
  public void setSelectedRef(@Nullable CommitId commitId) {
    if (commitId == null) {
      return;
    }
    // The row is looked up by the id's text.
    CommitNode row = model.findRefRow(commitId.getId());
    if (row != null) {
      model.selectNode(row);
    } else {
      model.setDefaultRef(commitId);
    }
  }

  /**
   * Loads the graph of the repository in the background, starting from the roots that the options
   * choose, as the log window loads its graph, and shows its commits once loaded.
   */
  public void load(@NotNull final ProjectLocation graph, @NotNull final RootSelection options,
                   @NotNull final Session requests, @NotNull ProcessListener executor) {
    // The graph loads on the executor. The rows are shown in a separate step, through
    // Fonts.runLater, after the request is closed.
    executor.execute(new Runnable() {
      public void run() {
        LogRequest request = requests.open(graph.getRepoId());
        try {
          // The order matters: the graph is loaded before the options receive it and its state,
          // and updateLog runs only after both are set.
          repoCache.ensureLoaded(request, false);
          options.setGraph(repoCache);
          options.setGraphState(repoCache.getState());
          repoCache.updateLog(new BranchRevisionCollector(null, options), new FixedSetCollector(Collections.emptySet()),
                              request, true, false);
        } finally {
          // The request is closed even if loading fails. In that case no rows are shown, because
          // the exception leaves run before Fonts.runLater.
          request.close();
        }
        Fonts.runLater(new Runnable() {
          public void run() {
            showRows(options);
          }
        });
      }

      @Override
      public String toString() {
        return "Commit list of " + graph.getDirectory();
      }
    });
  }

  /**
   * Builds the rows of the loaded graph into the list, as the log window's loader does.
   */
  private void showRows(@NotNull RootSelection options) {
    LogGraphView data = repoCache.getState();
    List nodes = new ArrayList();
    for (Object row : new RowBuilder(new CommitListProvider()).buildRows(options.collectNodes(data), repoCache)) {
      // Each built row must be a CommitNode. Any other type throws ClassCastException.
      nodes.add((CommitNode) row);
    }
    // Reachability is marked on the full list before the list is handed to the model.
    CommitGraphLoader.markReachable(nodes, repoCache);
    // The stats are set before the nodes, so the model already has them when the rows arrive.
    model.setRefSource(data.getStats());
    model.setNodes(nodes);
  }
}
