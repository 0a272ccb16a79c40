package norterex;

class LogFrameGraphChangeListener implements ValueListener<Object> {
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

  /**
   * The graph model fires its selected refs as well as its color scheme.
   */
  public void onValue(Object value) {
    onChange(value instanceof GraphColorScheme ? (GraphColorScheme) value : null);
  }


}
