package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * Button action of a list chooser (new, edit, remove, move); it works on the chooser's selection
 * model and is applicable while canPerform says so.
 */
abstract class ChooserAction extends AbstractAction {
  @NotNull
  private final ActionBar chooser;

  protected ChooserAction(@NotNull TableSelectionModel context, @NotNull ActionBar chooser) {
    super(context);
    this.chooser = chooser;
  }

  /**
   * Whether the action can work on the selection; false while the selection model is inactive.
   */
  protected boolean isSelected(@NotNull TableSelectionModel selection) {
    // Defaults to the model's state; subclasses add their own conditions on top.
    return selection.isSelected();
  }

  protected abstract boolean canPerform(Object context);

  @Override
  protected final boolean isApplicable(Object target) {
    // Final, so subclasses decide applicability only through canPerform.
    return canPerform(target);
  }

  @NotNull
  protected final ActionBar getChooser() {
    return chooser;
  }

  @NotNull
  protected final ColumnTable getTable() {
    // The table is the chooser's panel.
    return chooser.getPanel();
  }

  protected final void setShortcut(KeyStroke keyStroke) {
    setKeyStroke(keyStroke);
  }
}
