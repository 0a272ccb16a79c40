package norterex;

/**
 * Activating this action forwards the panel's target to the panel's change notification.
 */
class PanelActivateAction extends IconTextAction {

  final InfoPanel panel;

  PanelActivateAction(final InfoPanel panel, final FieldIcon icon, final String text) {
    super(icon, text);
    this.panel = panel;
  }

  @Override
  protected void onActivate() {
    // The panel's current target is read at activation time, not captured at construction.
    InfoPanel.notifyChange(panel, panel.target);
  }
}
