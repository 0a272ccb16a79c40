package norterex;

/**
 * F2 on the accelerator table: fills the accelerator field again from the selected row and moves
 * the focus there, so the row's accelerator can be edited.
 */
class RefreshAction extends UiAction {
    final AcceleratorAssignPanel panel;

    RefreshAction(AcceleratorAssignPanel panel) {
        this.panel = panel;
    }

    @Override
    protected void execute() {
        // The field is filled from the selected row before it takes the focus.
        this.panel.updateFieldState();
        KeyStrokeField field = this.panel.acceleratorField;
        // The focus moves only when a field exists and can take the focus.
        if (field != null && field.isFocusable()) {
            field.getMainControl().setFocus();
        }
    }
}
