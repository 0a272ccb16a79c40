package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * List chooser whose tool bar adds "Move Up" and "Move Down" to the standard buttons, so the
 * order of the list can be changed; Alt+Up and Alt+Down move the selected row.
 */
public final class KeyedDualTableChooser extends ActionBar {
  public static final KeyStroke moveUpKey = KeyStroke.getInstance(SWT.ALT, SWT.ARROW_UP);
  public static final KeyStroke moveDownKey = KeyStroke.getInstance(SWT.ALT, SWT.ARROW_DOWN);

  public KeyedDualTableChooser(SelectionController host, ListSelection model) {
    super(host, model);
  }

  /**
   * The move actions come after the standard buttons and before the given extra actions; they
   * return the focus to the table after each move.
   */
  @Override
  public Control createToolbar(List extraActions, Composite parent) {
    // Every move action returns the focus to this table control.
    Control focus = getPanel().getControl();
    List actions = new ArrayList();
    actions.add(new ChooserMoveUpAction(getContext(), this, focus));
    actions.add(new ChooserMoveDownAction(getContext(), this, focus));
    // Extra actions come after the two move actions. They are added to a new list, so the caller's
    // list is left unchanged.
    actions.addAll(extraActions);
    return super.createToolbar(actions, parent);
  }

  /** Registers the tool bar's buttons for mnemonics. */
  public void applyTo(MnemonicAssigner assigner) {
    updateButtons(assigner);
  }

  public Control createControl(List extraActions, Composite parent) {
    // Only the tool bar is made, and it is the control returned.
    return createToolbar(extraActions, parent);
  }
}
