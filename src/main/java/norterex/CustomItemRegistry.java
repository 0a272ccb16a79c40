package norterex;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Resolves the custom items of a menu that {@link MenuStructureBuilder} attaches: each item id stands for
 * the action bound under that id, which is added at the item's place; an item whose action is not
 * bound is left out, as unresolved actions are. The menu id labels an item whose action has no
 * label of its own.
 */
final class CustomItemRegistry implements MenuRegistry {
  private final MenuStructureBuilder owner;
  private final String menuId;

  CustomItemRegistry(@NotNull MenuStructureBuilder owner, String menuId) {
    this.owner = owner;
    this.menuId = menuId;
  }

  public void register(String id, MenuProvider menuProvider) {
    UiAction action = this.owner.getActions().findAction(ActionId.of(id));
    // An id with no bound action adds no item at all.
    if (action == null) {
      return;
    }

    MenuItem item = ButtonFactory.createMenuItem(action, menuProvider.getMenu());
    // An SWT menu item's text is never null, so a length check finds an unlabelled item.
    if (item.getText().length() == 0) {
      item.setText(this.menuId);
    }
  }
}
