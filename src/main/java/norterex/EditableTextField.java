package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * A text field with a button beside it whose menu inserts values, such as variables, at the
 * caret of the text.
 */
public final class EditableTextField extends BaseControl {
  private final TextEntryField textField;
  private final Button button;
  private Menu menu;

  public EditableTextField(String label, String buttonText, Composite parent) {
    this.textField = TextEntryField.createReadOnly(label, parent);
    this.button = new Button(parent, SWT.PUSH);
    this.button.setText(buttonText);
    this.button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        showMenu();
      }
    });
    BaseControl.attach(this, button);
  }

  public TextValueControl getTextField() {
    return textField;
  }

  public Control getTextControl() {
    return textField.getControl2();
  }

  public Button getButton() {
    return button;
  }

  /**
   * The same button that getButton returns; both names reach the one widget.
   */
  public Button getBrowseButton() {
    return button;
  }

  @Override
  public Control getPrimaryControl() {
    return textField.getControl2();
  }

  @Override
  public Control getSecondaryControl() {
    return button;
  }

  @Override
  protected void onEnabledChanged() {
    // Text and button are enabled together, so a disabled field also has no menu to insert from.
    boolean enabled = isEnabledState();
    textField.setEnabled(enabled);
    button.setEnabled(enabled);
  }

  /**
   * The text, or null when it is empty.
   */
  public String getText() {
    return textField.getValue();
  }

  public void setValue(String value) {
    // A null value clears the field. Listeners are told even when the value has not changed.
    textField.setText(value != null ? value : "");
    fireChanged();
  }

  /**
   * The menu that the button shows below itself.
   */
  public void setText(Menu menu) {
    // The old menu is disposed only when a different menu replaces it. Setting the same menu again
    // keeps it alive.
    if (this.menu != null && this.menu != menu && !this.menu.isDisposed()) {
      this.menu.dispose();
    }
    this.menu = menu;
  }

  public void bindSettings(MnemonicAssigner settings) {
    textField.attachLabel(settings);
  }

  /**
   * An action named after key that inserts text at the caret, replacing the selection.
   */
  public UiAction createInsertAction(String key, final String text) {
    return new UiAction(key) {
      @Override
      protected void execute() {
        insert(text);
      }
    };
  }

  private void insert(String text) {
    Text widget = textField.getText4();
    // An insert action made here can still run after the field is disposed; it then does nothing.
    if (widget.isDisposed()) {
      return;
    }
    widget.insert(text);
    // Focus goes back to the text, so typing continues after the inserted value.
    widget.setFocus();
    fireChanged();
  }

  private void showMenu() {
    // Without a menu, or once it is disposed, pressing the button does nothing.
    if (menu == null || menu.isDisposed()) {
      return;
    }
    Rectangle bounds = button.getBounds();
    // The button's bounds are relative to its parent, so the parent converts its lower-left corner
    // to display coordinates.
    Point location = button.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
    menu.setLocation(location);
    menu.setVisible(true);
  }
}
