package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public abstract class ValueDialog extends ManagedAction {
  private Object value;

  protected abstract void applyValue(Object value);

  protected abstract void buildControls();

  protected abstract Object resolveValue(Object value);

  protected ValueDialog(String title, String detail, String windowTitle, Context context) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, title, detail, context);
    assert context != null : "@AssumeAssertion(nullness)";
    setTitle(windowTitle);
  }

  @Override
  protected void configureShell(Shell shell) {
    assert shell != null : "@AssumeAssertion(nullness)";
    super.configureShell(shell);
    // Re-applies a value stored through setValue when the shell is configured.
    if (value != null) {
      applyValue(value);
    }
  }

  @Override
  protected void setInitialFocus() {
    buildControls();
  }

  /**
   * Returns false and keeps the current value when resolveValue yields null. Once a value is set,
   * the resolved value must be that same instance.
   */
  @Override
  protected boolean canProceed() {
    Object newValue = resolveValue(value);
    if (newValue == null) {
      return false;
    }
    Guard.require(value == null || newValue == value);
    value = newValue;
    return true;
  }

  /**
   * Opens the dialog for a new value: the value made from its controls, or null when cancelled.
   */
  public final Object getValue() {
    value = null;
    return openConfirm() ? value : null;
  }

  /**
   * The value stored through setValue, whether or not the page is ready yet.
   */
  protected final Object getInitialValue() {
    return value;
  }

  /**
   * Opens the dialog on the value, which its OK button changes in place; false when cancelled.
   */
  public final boolean setValue(Object initialValue) {
    assert initialValue != null : "@AssumeAssertion(nullness)";
    value = initialValue;
    return openConfirm();
  }
}
