package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A tool bar holder whose structure is the tool panel of its window.
 */
abstract class ToolBarProvider extends ToolBarHolder {
  @NotNull
  protected abstract ToolbarStructure getToolPanel();

  @NotNull
  @Override
  protected final ToolbarStructure getMenuManager() {
    // Final, so subclasses supply only the tool panel and cannot substitute another structure.
    return getToolPanel();
  }
}
