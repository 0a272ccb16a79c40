package norterex;

/**
 * Keyboard action bound in TreeHost that calls detachListeners to copy the current selection.
 */
class CopyAction3 extends UiAction {
  final TreeHost panel;

  CopyAction3(TreeHost panel) {
    this.panel = panel;
  }

  @Override
  protected void execute() {
    panel.detachListeners();
  }
}
