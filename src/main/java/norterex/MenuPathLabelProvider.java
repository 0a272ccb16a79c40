package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Labels actions by their menu path, reading the builder's bar and registry as they stand at each
 * call.
 */
class MenuPathLabelProvider implements Messages {
  MenuPathLabelProvider(MenuStructureBuilder builder) {
    this.builder = builder;
  }

  /**
   * Derives the label from where the id sits in the menu bar, using the registry for the item
   * names.
   */
  @NotNull
  public String getLabel(@NotNull ActionId actionId) {
    return MenuPaths.getMenuPath(actionId, this.builder.menuBar, this.builder.actions);
  }

  final MenuStructureBuilder builder;
}
