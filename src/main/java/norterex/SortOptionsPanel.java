package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The dialog's column panel; it adds a reset-to-defaults menu entry when a listener is given.
 */
class SortOptionsPanel extends OrderedSelectionPanel {
  final ColumnSettings listener;
  final SortSelection sortState;
  final SortOrderDialog dialog;

  SortOptionsPanel(SortOrderDialog parent, boolean mono, ColumnSettings listener, SortSelection selection) {
    super(mono);
    this.dialog = parent;
    this.listener = listener;
    this.sortState = selection;
  }

  @Override
  protected ColumnSpec createColumn(String content) {
    return new SortOptionItem(this, content);
  }

  @Override
  protected void populateMenu(@NotNull MenuBuilder menuBuilder) {
    super.populateMenu(menuBuilder);
    if (this.listener != null) {
      // Reset-to-defaults needs the listener's default names, so it is offered only when a
      // listener exists.
      menuBuilder.refreshDirty();
      // The panel is reached through the dialog because the dialog's panel field is this same
      // panel object.
      UiAction resetDefaults = new ResetDefaultsAction(this.sortState, this.dialog.panel.getDefaults(), this.dialog.panel.getCurrent(), this.listener);
      menuBuilder.addDefault(resetDefaults);
    }

  }
}
