package norterex;

/**
 * Runs the supplied ConfirmAction once the user accepts the accelerator changes.
 */
final class ActionConfirmAcceleratorsAction extends CustomizeAcceleratorsAction {
  final ConfirmAction confirmAction;

  ActionConfirmAcceleratorsAction(final KeyStrokeTable table, final MenuBarStructure menuBuilder, final ActionRegistry actionRegistry,
                                  final WindowStateSource settings, final Context resources, final ConfirmAction confirmAction) {
    super(table, menuBuilder, actionRegistry, settings, resources);
    this.confirmAction = confirmAction;
  }

  @Override
  protected void onConfirm() {
    confirmAction.confirm();
  }
}
