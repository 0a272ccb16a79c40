package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog choosing the roots (branches, tags) a log shows. The handler holds the chosen roots,
 * starting with the current ones; OK hands them to the selector that opened the dialog.
 */
public abstract class RootDialog extends ContentAndButtonsDialog {
  @NotNull
  private final RootValueHandler selectionModel;
  @NotNull
  private final RootSelectorBase caller;

  protected RootDialog(@NotNull RootSet initialRoot, @NotNull RootValueHandler selectionModel, @NotNull RootSelectorBase caller, @NotNull Context context) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, context);
    this.selectionModel = selectionModel;
    this.caller = caller;
    // The handler starts from the initial roots, so OK without changes hands back the current
    // ones.
    selectionModel.setValue(initialRoot);
    setTitle("Branches");
  }

  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);

  /**
   * Called once the dialog shows.
   */
  protected void onShow() {
  }

  @NotNull
  protected final RootValueHandler getSelectionModel() {
    return selectionModel;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    return createControl(parent);
  }

  @Override
  protected void populateButtonBar(@NotNull ButtonPanel buttonPanel) {
    UiAction okAction = new UiAction() {
      @Override
      protected void execute() {
        if (applyRoot()) {
          // Closes only when the roots were handed to the selector; without a choice the dialog
          // stays open.
          close(2);
        }
      }
    };
    okAction.setLabel(DialogStrings.getOkText());
    setDefaultButton(buttonPanel.addAction(okAction, ButtonKind.NORMAL));
    buttonPanel.addAction(new ButtonAction(this, DialogStrings.getCancelText(), -1), ButtonKind.SECONDARY);
  }

  @Override
  protected void build(@NotNull Shell shell) {
    super.build(shell);
    // onShow runs on the shell's Show event, so subclasses act only once the built controls are
    // showing.
    shell.addListener(SWT.Show, event -> onShow());
  }

  /**
   * Hands the chosen roots to the selector; without a choice the dialog stays open.
   */
  private boolean applyRoot() {
    RootSet root = selectionModel.getValue();
    // A null value leaves the selector's roots unchanged.
    if (root == null) {
      return false;
    }
    caller.setRoot(root);
    return true;
  }
}
