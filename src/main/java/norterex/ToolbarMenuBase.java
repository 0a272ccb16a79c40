package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Action whose colors depend on whether its menu was made by createMenu.
 */
public abstract class ToolbarMenuBase extends UiAction {

  private final int[] colors = new int[1];
  private final int colorIndex;

  protected abstract void applyColors(int[] colorDesc);

  public static Menu createMenu(@NotNull final ActionId actionId, @NotNull final MenuKey menuKey, @NotNull final Shell owner) {
    final MenuBuilder builder = new MenuBuilder(false, owner);
    builder.addDefault(menuKey.resolve(actionId));

    final Menu menu = builder.getMenu();
    // This marker lets updateMenu recognize toolbar menus.
    menu.setData("miratra.toolbar", Boolean.TRUE);

    return menu;
  }

  protected ToolbarMenuBase(final int colorIndex) {
    this.colorIndex = colorIndex;
  }

  @Override
  protected final void refreshState() {
    final Widget widget = getWidget();
    if (widget instanceof MenuItem) {
      final Menu parent = ((MenuItem)widget).getParent();
      if (Boolean.TRUE.equals(parent.getData("miratra.toolbar"))) {
        // Never reset here, so after an update the index stays in the array for later updates.
        colors[0] = colorIndex;
      }
    }

    applyColors(colors);
  }
}
