package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * Shows the tooltip of the cell under the mouse for the columns that format one: it follows mouse
 * moves, and is taken away when the mouse leaves the table or a button is released.
 */
final class TooltipMouseListener implements Listener
{
  final ColumnTable owner;

  TooltipMouseListener(ColumnTable owner)
  {
    this.owner = owner;
  }

  public void handleEvent(Event event)
  {
    Table table = this.owner.viewer.getTable();
    String text;
    switch (event.type) {
      case SWT.MouseMove:
        text = this.owner.getTooltipAt(event.x, event.y);
        break;
      // Any other event type this listener is registered for also clears the tooltip.
      default:
        // MouseExit and MouseUp
        text = null;
        break;
    }
    String current = table.getToolTipText();
    // Set only when the text differs, with null handled, so moving within one cell does not reset
    // the shown tooltip.
    if (text == null ? current != null : !text.equals(current)) {
      table.setToolTipText(text);
    }
  }
}
