package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * On selection change, swaps the target's content to the selected field's control and notifies the
 * panel.
 */
class ActionHandler implements ControlChangeListener {

  final TreeModel listener;
  final LayoutComposite target;
  final InfoPanel panel;

  ActionHandler(final InfoPanel panel, final TreeModel listener, final LayoutComposite target) {
    this.panel = panel;
    this.listener = listener;
    this.target = target;
  }

  @Override
  public void onChanged(@NotNull final BaseControl control) {
    // Assumes a selection exists; a null item fails on the next line.
    final InfoField field = (InfoField)listener.getSelectedItem();
    // getControl returns null until the field's build has run, so the field must be built before
    // it can be selected.
    target.setContent(field.getControl());

    // Notification follows the content swap, so listeners see the new control already in place.
    InfoPanel.notifyChange(panel, field);
  }
}
