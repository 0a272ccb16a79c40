package norterex;

/**
 * Keyboard action bound in TreeHost that calls detachListeners to copy the current selection.
 */
class TreeCopyAction extends UiAction {
  /**
   * The host whose detachListeners runs each time this action executes.
   */
  final TreeHost panel;

  TreeCopyAction(TreeHost panel) {
    this.panel = panel;
  }

  @Override
  protected void execute() {
    panel.detachListeners();
  }
}
