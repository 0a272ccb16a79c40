package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.jetbrains.annotations.NotNull;

class ItemSelectionListener extends SelectionAdapter {

  final CustomTabFolder panel;
  final DockControl entry;

  ItemSelectionListener (@NotNull DockControl entry, @NotNull CustomTabFolder panel) {
    this.entry = entry;
    this.panel = panel;
  }

  @Override
public void widgetSelected (SelectionEvent e) {
    // Selection events for any tab other than the currently selected one are ignored.
    if (panel.getSelectedItem () != entry.tabItem) {
      // discard selection events for a tab that is not the selected one
      return;
    }

    panel.activateItem (entry.tabItem);
    // Content may be null; the stack is then left unchanged.
    ContentLayoutPanel stackComposite = (ContentLayoutPanel) panel.getContent ();
    if (stackComposite != null) {
      stackComposite.setContent (entry.content);
    }

    // The layout model's selection is updated before listeners are notified of the layout change.
    entry.layoutItem.getGroup ().select (entry.layoutItem.getId ());
    entry.manager.notifyLayoutChanged ();
  }

}
