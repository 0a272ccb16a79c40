package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.jetbrains.annotations.NotNull;

class ItemDisposeListener implements DisposeListener {

  final DockItemListener updatable;
  final DockControl entry;

  ItemDisposeListener (@NotNull DockControl entry, @NotNull DockItemListener updatable) {
    this.entry = entry;
    this.updatable = updatable;
  }

  @Override
public void widgetDisposed (DisposeEvent e) {
    // Detaches the updater so the item no longer updates a disposed tab.
    entry.item.clearListener (updatable);
    // These references are cleared so nothing uses the disposed tab or folder afterwards.
    entry.tabItem = null;
    entry.folder = null;
  }

}
