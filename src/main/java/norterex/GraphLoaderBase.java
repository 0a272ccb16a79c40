package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the loaders that fill a graph view from a commit graph cache. The refs selected in the
 * bound view decide what is shown: a selected commit that the graph does not hold yet is loaded
 * first, and the rows are built again once the graph holds it.
 */
public abstract class GraphLoaderBase {
  @NotNull
  private final LogGraphCache graphCache;
  /**
   * This stays null until bindView, and while it is null loadCommit loads the missing refs
   * directly.
   */
  private CommitFilterView boundView;

  /**
   * The options are those the subclass loads the graph with; they follow the graph of the cache.
   */
  protected GraphLoaderBase(@NotNull LogGraphCache graphCache, @NotNull LogLoadOptions loadOptions) {
    if (graphCache == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (loadOptions == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.graphCache = graphCache;
    // The options are bound to the cache here and not kept, so this class never reads them again.
    loadOptions.setGraph(graphCache);
  }

  /**
   * Builds the rows of the view from the graph; runs on the UI thread.
   */
  protected abstract void loadRefs();

  /**
   * Whether the view can take rows now.
   */
  protected abstract boolean canLoad();

  /**
   * The commit a token of the user names, or null when it names none.
   */
  protected abstract CommitId parseRef(String token);

  /**
   * Adds the commit to those the graph must hold, when given, and loads the graph again.
   */
  protected abstract void addRefAndReload(CommitId ref);

  /**
   * Stops the load that is running or scheduled.
   */
  public abstract void cancelLoad();

  /**
   * Follows the refs selected in the view: those the graph does not hold yet are loaded.
   */
  protected final void bindView(@NotNull CommitFilterView view) {
    if (view == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.boundView = view;
    view.addListener(new ValueListener() {
      public void onValue(Object value) {
        // Only List values are acted on; any other value of the view is ignored.
        if (value instanceof List) {
          loadMissing((List) value);
        }
      }
    });
  }

  /**
   * Builds the rows from the graph as a load left it; runs on the UI thread and does nothing while
   * the view can't take rows.
   */
  final void rowsLoaded() {
    // When the view can't take rows, the loaded graph stays unused until a later call.
    if (canLoad()) {
      loadRefs();
    }
  }

  /**
   * Stops loading; rows already built stay.
   */
  protected final void stopLoading() {
    cancelLoad();
  }

  /**
   * Selects the commit, together with the commits of the given rows; a commit that the graph does
   * not hold yet, or any commit when reload is set, loads the graph first.
   */
  public void loadCommit(@NotNull CommitId commitId, @NotNull Set extraNodes, boolean reload) {
    if (commitId == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (extraNodes == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    Fonts.begin();
    List refs = new ArrayList();
    refs.add(commitId);
    // Elements must be CommitNode, or the cast throws. Nodes without a commit id and duplicates
    // are skipped, and commitId stays first.
    for (Iterator it = extraNodes.iterator(); it.hasNext(); ) {
      CommitId id = ((CommitNode) it.next()).getCommitId();
      if (id != null && !refs.contains(id)) {
        refs.add(id);
      }
    }
    // A forced reload applies only to a commit already loaded. A commit not yet loaded is loaded
    // by loadMissing anyway, so it is not loaded twice.
    if (reload && isLoaded(commitId)) {
      addRefAndReload(commitId);
    }
    if (this.boundView != null) {
      // The view's listener loads what the graph is missing.
      this.boundView.setRefs(refs);
    } else {
      loadMissing(refs);
    }
  }

  /**
   * Same as loadCommit, with identical checks and effects.
   */
  public void load(@NotNull CommitId commitId, @NotNull Set extraNodes, boolean reload) {
    loadCommit(commitId, extraNodes, reload);
  }

  private void loadMissing(List refs) {
    for (Iterator it = refs.iterator(); it.hasNext(); ) {
      Object ref = it.next();
      // Each missing ref triggers its own addRefAndReload, so two missing commits reload the graph
      // twice.
      if (ref instanceof CommitId && !isLoaded((CommitId) ref)) {
        addRefAndReload((CommitId) ref);
      }
    }
  }

  private boolean isLoaded(CommitId id) {
    // A commit counts as loaded when the cache's current state has a node for it.
    return this.graphCache.getState().getNode(id) != null;
  }
}
