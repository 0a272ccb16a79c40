package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Binds the graph panel of a log window to its graph model: the panel's title names the path the
 * log is for and counts the commits the graph shows, and follows each change of the graph.
 */
final class GraphBinder {
  private GraphBinder() {
  }

  public static void attach(@NotNull final CommitFilterView graphModel, @NotNull final LogGraphCache cache,
                            @NotNull final FocusablePanel panel) {
    // These checks make a null argument fail at once, since the annotations alone do not stop it.
    if (graphModel == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (cache == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (panel == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    // The title changes only on refresh, so it stays as it was until the graph first refreshes.
    graphModel.addRefreshListener(new RefreshListener() {
      public void onRefresh() {
        // The count is the number of nodes the graph model holds when the refresh fires.
        panel.setTitle(buildTitle(cache.getOptions(), graphModel.getNodes().size()));
      }
    });
  }

  /**
   * The plain title for the whole repository, otherwise the title with the path; the count follows
   * in parentheses.
   */
  static String buildTitle(@NotNull VfsPath path, int commitCount) {
    // Example: path src/main with 42 commits gives "Log src/main (42)"; the root gives "Log (42)".
    String title = GraphPanelTexts.getTitle();
    if (!path.isRoot()) {
      title += " " + path.getRelativePath();
    }
    return title + " (" + commitCount + ")";
  }
}
