package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog that picks which columns are shown and in what order; with a listener it can also save
 * the choice as the default.
 */
public final class SortOrderDialog extends ButtonBarPage {
  final OrderedSelectionPanel panel;
  private final SortSelection sortState;
  private final ColumnSettings listener;
  private final String title;
  private Button defaultCheckbox;

  public SortOrderDialog(@NotNull SortSelection sortState, String title, ColumnSettings listener, @NotNull Context ctx) {
    // The constant passed to the superclass is not explained here.
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, ctx);
    if (sortState == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (ctx == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.sortState = sortState;
      this.listener = listener;
      this.title = title;
      this.setTitle(DialogStrings.getColumnSelectionTitle());
      // The panel is created in the constructor so createControl and configureShell can rely on
      // it.
      this.panel = new SortOptionsPanel(this, false, listener, sortState);
    }
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Control control = this.panel.createPanel(this.title, parent);
      // The items are filled in only after createPanel, because the panel's widgets must exist
      // first.
      this.panel.setItems(this.sortState.getSelected(), this.sortState.getAll());
      if (control == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return control;
      }
    }
  }

  @Override
  protected void addButtons(@NotNull ButtonPanel bbp) {
    if (bbp == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      if (this.listener != null) {
        // The make-default button exists only when there is a listener to store the default.
        this.defaultCheckbox = bbp.addButton(DialogStrings.getMakeDefaultText());
      }

      // The custom button is added before the standard ones, so it appears ahead of them.
      super.addButtons(bbp);
    }
  }

  @Override
  protected void configureShell(@NotNull Shell shell) {
    if (shell == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Mnemonics are assigned after the buttons exist, and the make-default button is included in
      // the same pass to avoid clashes.
      super.configureShell(shell);
      MnemonicAssigner ma = MnemonicAssigner.create();
      this.panel.assignMnemonics(ma);
      if (this.defaultCheckbox != null) {
        ma.addButton(this.defaultCheckbox);
      }

      ma.apply();
    }
  }

  @Override
  protected boolean canProceed() {
    // The selection is always applied; the listener is told only when the make-default box is
    // checked.
    this.sortState.setSelected(this.panel.getSelectedItems());
    if (this.listener != null && this.defaultCheckbox != null && this.defaultCheckbox.getSelection()) {
      this.listener.setFromState(this.sortState);
    }

    // Always returns true, so the dialog closes.
    return true;
  }
}
