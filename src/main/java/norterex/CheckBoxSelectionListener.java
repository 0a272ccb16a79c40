package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards each user click on the button to the field's change notification.
 */
class CheckBoxSelectionListener extends SelectionAdapter {
  final CheckBoxField checkBox;

  CheckBoxSelectionListener(CheckBoxField checkBoxField) {
    this.checkBox = checkBoxField;
  }

  public void widgetSelected(SelectionEvent selectionEvent) {
    checkBox.notifyChanged();
  }
}
