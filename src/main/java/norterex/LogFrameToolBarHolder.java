package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Resolves the menu manager and toolbar from the frame lazily, so it works only after
 * onShellCreated and createShellContent have set them.
 */
class LogFrameToolBarHolder extends ToolBarHolder {
  final LogFrame frame;

  LogFrameToolBarHolder(LogFrame frame) {
    this.frame = frame;
  }

  @NotNull
  @Override
  protected ToolbarStructure getMenuManager() {
    return this.frame.actions.getContextGroup();
  }

  @NotNull
  @Override
  protected ToolBar getToolBar() {
    ToolBar toolBar = this.frame.toolBar;
    return toolBar;
  }


}
