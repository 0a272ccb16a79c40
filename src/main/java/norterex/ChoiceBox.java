package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One checkbox of a ChoiceDialog. A disabled choice shows the reason as its tooltip; the checked
 * state follows the user's clicks and stays readable after the dialog closed.
 */
public final class ChoiceBox {
  private final String label;
  private final boolean enabled;
  @Nullable private final String disabledReason;
  private boolean checked;
  private Button button;

  public ChoiceBox(@NotNull String label, boolean checked, boolean enabled, @Nullable String disabledReason) {
    // Enforces the @NotNull contract at run time, since the annotation alone does not.
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.label = label;
    this.checked = checked;
    this.enabled = enabled;
    this.disabledReason = disabledReason;
  }

  @NotNull
  public Button createControl(@NotNull Composite parent) {
    this.button = new Button(parent, SWT.CHECK);
    this.button.setText(this.label);
    this.button.setSelection(this.checked);
    this.button.setEnabled(this.enabled);
    // The tooltip is set only for a disabled choice that has a reason.
    if (!this.enabled && this.disabledReason != null) {
      this.button.setToolTipText(this.disabledReason);
    }
    this.button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Keeps the field in step with the widget, so the state survives disposal.
        ChoiceBox.this.checked = ChoiceBox.this.button.getSelection();
      }
    });
    return this.button;
  }

  public boolean isChecked() {
    // Before createControl or after disposal, the last recorded state is returned.
    if (this.button != null && !this.button.isDisposed()) {
      this.checked = this.button.getSelection();
    }
    return this.checked;
  }
}
