package norterex;

class LogFrameGraphChangeListener implements ValueListener<GraphColorScheme> {
  final TreeModel tree;
  final LogFrameGraph graph;

  LogFrameGraphChangeListener(LogFrameGraph logFrameGraph, TreeModel tree) {
    this.graph = logFrameGraph;
    this.tree = tree;
  }

  /**
   * Ignores the value passed in and resets the tree from the graph model.
   */
  public void onChange(GraphColorScheme graphColorScheme) {
    this.tree.select(this.graph.frame.graphModel.expandAll());
  }

  public void onValue(GraphColorScheme graphColorScheme) {
    onChange(graphColorScheme);
  }


}
