package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

class ItemUpdater implements DockItemListener {

  final CustomTabFolder panel;
  final DockControl entry;

  ItemUpdater (@NotNull DockControl entry, @NotNull CustomTabFolder panel) {
    this.entry = entry;
    this.panel = panel;
  }

  @Override
public void onVisibilityChanged () {
      // A focused item gets the system selection colors; null restores the defaults.
      boolean focus = entry.item.isActive ();
    panel.setActiveBackground (focus ? panel.getDisplay ().getSystemColor (SWT.COLOR_LIST_SELECTION) : null);
    panel.setActiveForeground (focus ? panel.getDisplay ().getSystemColor (SWT.COLOR_LIST_SELECTION_TEXT) : null);
  }

  @Override
public void onChanged () {
    // The tab text always follows the item's current title.
    entry.tabItem.setText (entry.item.getLabel ());
  }

}
