package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class ButtonRowBuilder {
  private final List buttons;
  private final Composite parent;
  private final GridHelper rowLayout;
  private boolean separatorPending;

  ButtonRowBuilder(List buttons, Composite parent) {
    assert parent != null : "@AssumeAssertion(nullness)";
    this.buttons = buttons;
    this.parent = parent;
    this.rowLayout = new GridHelper(parent);
    rowLayout.leftColumnAlt();
  }

  /**
   * A null action is skipped and leaves any pending separator in place.
   */
  public void addButton(UiAction action) {
    if (action == null) {
      return;
    }
    Button button;
    applyPendingSeparator();
    button = ButtonFactory.createButton(action, this.parent);
    rowLayout.placeControl(button, rowLayout.leftColumn(), 0);
    buttons.add(button);
  }

  /**
   * Several calls before the next button count as a single separator.
   */
  public void addSeparator() {
    separatorPending = true;
  }

  /**
   * Once the layout reports a column, a pending separator starts a new row instead of advancing
   * the column, and is then cleared.
   */
  private void applyPendingSeparator() {
    if (rowLayout.getColumnsRight() >= 0) {
      if (separatorPending) {
        rowLayout.leftSpacingColumnAlt();
        separatorPending = false;
        return;
      }
      rowLayout.leftSpacingColumn();
    }
  }
}
