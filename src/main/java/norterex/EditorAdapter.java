package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Edits the accelerators of a key stroke table in a control of its own; the table is loaded into
 * the control once it exists and saved back when the dialog proceeds.
 */
public abstract class EditorAdapter {
  private static final String APPLY_TEXT = "Apply";

  /**
   * The label of the button that applies an accelerator to the selected command.
   */
  public static String getApplyText() {
    return APPLY_TEXT;
  }

  /**
   * Called before load, which fills the control made here.
   */
  public abstract Control createControl(Composite parent);

  public abstract void load(KeyStrokeTable table);

  /**
   * Writes the edited accelerators back into the table when the dialog proceeds.
   */
  public abstract void save(KeyStrokeTable table);
}
