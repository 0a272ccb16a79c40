package norterex;

import org.eclipse.swt.widgets.Shell;

public abstract class ValueDialog extends ManagedAction {
  private Object value;

  protected abstract void applyValue(Object value);

  protected abstract void buildControls();

  protected abstract Object resolveValue(Object value);

  protected ValueDialog(String title, String detail, String initialValue, Context context) {
    super(0x10000870, title, detail, context);
    assert context != null : "@AssumeAssertion(nullness)";
    applyValue(initialValue);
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
   * Returns null until isReady reports true, even if a value was stored.
   */
  public final Object getValue() {
    if (!isReady()) {
      return null;
    }
    return value;
  }

  /**
   * The value stored through setValue, whether or not the page is ready yet.
   */
  protected final Object getInitialValue() {
    return value;
  }

  /**
   * Stores the value and reports whether the dialog is ready.
   */
  public final boolean setValue(Object initialValue) {
    assert initialValue != null : "@AssumeAssertion(nullness)";
    value = initialValue;
    return isReady();
  }

  /**
   * Ready once a value is stored and every control of the page passes its check.
   */
  private boolean isReady() {
    return value != null && execute();
  }
}
