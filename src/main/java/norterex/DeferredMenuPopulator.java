package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the file menu structure only when a menu opens, after the owner has registered every
 * action, and fills the menu from it.
 */
class DeferredMenuPopulator implements MenuContributor {
  final MenuStructureBuilder owner;
  final MenuKey handler;

  DeferredMenuPopulator(MenuStructureBuilder owner, MenuKey handler) {
    this.owner = owner;
    this.handler = handler;
  }

  /**
   * Builds a fresh file menu structure on every call, so actions the owner registers after
   * construction still appear.
   */
  public void populateMenu(@NotNull Menu menu) {
    new MenuPopulator(this.owner.createFileMenu(), this.handler).populateMenu(menu);
  }
}
