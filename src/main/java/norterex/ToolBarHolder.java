package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The tool bar of a window together with the toolbar structure that fills it; subclasses resolve
 * both from their window when asked.
 */
abstract class ToolBarHolder {
  @NotNull
  protected abstract ToolbarStructure getMenuManager();

  @NotNull
  protected abstract ToolBar getToolBar();

  /**
   * Empties the tool bar before a structure is attached to it again, and shows or hides it as the
   * structure says.
   */
  public void reset() {
    ToolBar toolBar = getToolBar();
    // A disposed tool bar throws on any call, so reset does nothing once it is gone.
    if (toolBar.isDisposed()) {
      return;
    }
    // getItems returns a fresh array, so disposing items while looping over it skips none.
    for (ToolItem item : toolBar.getItems()) {
      Control control = item.getControl();
      // Disposing an item does not dispose the control placed in it, so that control is freed on
      // its own.
      if (control != null) {
        control.dispose();
      }
      item.dispose();
    }
    toolBar.setVisible(getMenuManager().isVisible());
  }
}
