package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the column menu of a table with the table: the menu belongs to the shell, which
 * outlives the table.
 */
final class HeaderMenuDisposer implements DisposeListener {
  final ColumnTable owner;

  HeaderMenuDisposer(ColumnTable owner) {
    this.owner = owner;
  }

  public void widgetDisposed(DisposeEvent e) {
    if (this.owner.headerMenu != null && !this.owner.headerMenu.isDisposed()) {
      this.owner.headerMenu.dispose();
    }
    // Cleared even when the menu was already disposed, so the detect listener falls back to the
    // context menu.
    this.owner.headerMenu = null;
  }
}
