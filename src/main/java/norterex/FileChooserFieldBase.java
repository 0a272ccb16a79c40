package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A path text field with a "..." button beside it that lets the user choose a file; subclasses
 * show the chooser. The text is mapped to a file through the field's file store, which resolves
 * aliases such as "~".
 */
public abstract class FileChooserFieldBase extends BaseControl {
  private final TextValueControl valueControl;
  private final Context context;
  private final Button button;

  /**
   * @param valueControl the text field holding the path
   * @param context      the owner the chooser is shown for
   * @param openOnClick  whether a click into the (read-only) text opens the chooser too
   * @param parent       the composite the button is created in, after the text field
   */
  protected FileChooserFieldBase(TextValueControl valueControl, Context context, boolean openOnClick, Composite parent) {
    this.valueControl = valueControl;
    this.context = context;
    // The button is created after the text field, so it follows the field in the parent's child
    // order.
    this.button = new Button(parent, SWT.PUSH);
    this.button.setText("...");
    this.button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        choose();
      }
    });
    if (openOnClick) {
      valueControl.getControl2().addMouseListener(new MouseAdapter() {
        @Override
        public void mouseUp(MouseEvent e) {
          // A click opens the chooser only while the field is enabled. The button is disabled
          // together with the field.
          if (isEnabled()) {
            choose();
          }
        }
      });
    }
    // A typed path changes the file, as a chosen one does.
    valueControl.addListener(new ControlChangeListener() {
      public void onChanged(BaseControl editor) {
        fireChanged();
      }
    });
    BaseControl.attach(this, button);
  }

  /**
   * Shows the chooser starting at file; returns the chosen file, or null when it is cancelled.
   */
  protected abstract File chooseFile(File file, Context context);

  /**
   * Maps the field's text to files and back.
   */
  public PathMapper getFileStore() {
    return FileMapper.INSTANCE;
  }

  /**
   * The file the text names, or null when the text is empty.
   */
  public File getFile() {
    String text = valueControl.getValue();
    return text != null ? getFileStore().toFile(text) : null;
  }

  public void setFile(File file) {
    // A null file clears the text to empty.
    valueControl.setText(file != null ? getFileStore().toPath(file) : "");
    fireChanged();
  }

  /**
   * Gives the field's label and its "..." button their mnemonics.
   */
  public void applyTo(MnemonicAssigner assigner) {
    valueControl.attachLabel(assigner);
    assigner.addButton(button);
  }

  public TextValueControl getValueControl() {
    return valueControl;
  }

  @Override
  public Control getPrimaryControl() {
    return valueControl.getControl2();
  }

  @Override
  public Control getSecondaryControl() {
    return button;
  }

  @Override
  protected void onEnabledChanged() {
    // The text field and the button always share one enabled state.
    boolean enabled = isEnabledState();
    valueControl.setEnabled(enabled);
    button.setEnabled(enabled);
  }

  private void choose() {
    // The chooser starts at the current file. A cancelled chooser leaves the field and its
    // listeners untouched.
    File chosen = chooseFile(getFile(), context);
    if (chosen != null) {
      setFile(chosen);
    }
  }
}
