package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Labels color schemes with the source description held by the frame's RefSourceSet.
 */
class LogFrameGraphLabelProvider extends TreeModel<GraphColorScheme> {
  final LogFrameGraph graph;

  LogFrameGraphLabelProvider(LogFrameGraph logPanel, String string, Composite parent) {
    super(string, parent);
    this.graph = logPanel;
  }

  @NotNull
  protected String labelFor(@NotNull GraphColorScheme scheme) {
    return this.graph.frame.graphLabelProvider.describeSource(scheme);
  }

  @Override
  protected String toLabel(GraphColorScheme scheme) {
    return labelFor(scheme);
  }


}
