package norterex;

import org.jetbrains.annotations.NotNull;

class LogFrameGraphSelectionListener implements ControlChangeListener {
  final TreeModel tree;
  final LogFrameGraph graph;

  LogFrameGraphSelectionListener(LogFrameGraph logFrameGraph, TreeModel tree) {
    this.graph = logFrameGraph;
    this.tree = tree;
  }

  /**
   * The selected item is assumed to be a GraphColorScheme; any other type throws a
   * ClassCastException.
   */
  public void onSelection(@NotNull BaseControl delegate) {
    this.graph.frame.graphModel.setColorScheme((GraphColorScheme) this.tree.getSelected());
  }

  public void onChanged(BaseControl delegate) {
    onSelection(delegate);
  }


}
