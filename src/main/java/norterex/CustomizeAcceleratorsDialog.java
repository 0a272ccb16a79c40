package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that edits an KeyStrokeTable; the table is loaded when the content is built and written
 * back when the user proceeds.
 */
public final class CustomizeAcceleratorsDialog extends MessagePage {
  private final EditorAdapter editor;
  private final KeyStrokeTable accelerators;

  public CustomizeAcceleratorsDialog(final @NotNull KeyStrokeTable table, final @NotNull MenuBarStructure menuBuilder,
                                     final @NotNull ActionRegistry actionRegistry, final @NotNull Context resources) {
    // The hint names the apply button using EditorAdapter's own label, so the two stay in step.
    super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "Customize Accelerators",
        "Double click on the menu item for which the accelerator should be changed, then press the accelerator keys and click the " +
        EditorAdapter.getApplyText() + " button.", resources);
    this.accelerators = table;
    setTitle("Customize");
    editor = new ToolsEditorAdapter(this, menuBuilder, actionRegistry, resources);
  }

  /**
   * Opens the dialog with the size and position saved under the given state.
   */
  public void restoreState(final @NotNull WindowState state) {
    setPlacement(state);
  }

  /**
   * Called when a menu command was chosen in the editor; an error shown for an earlier choice no
   * longer applies.
   */
  public void selectCommand(final @NotNull String commandId) {
    setErrorMessage(null);
  }

  @Override
  protected @NotNull Control createContent(final @NotNull Composite parent) {
    Control control = editor.createControl(parent);
    // Loading after createControl ensures the editor widgets exist before they are filled.
    editor.load(accelerators);
    return control;
  }

  @Override
  protected boolean canProceed() {
    // Saving always succeeds here, so proceeding is never blocked.
    editor.save(accelerators);
    return true;
  }
}
