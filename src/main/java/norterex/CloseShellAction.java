package norterex;

/**
 * Menu action that closes the window; onClose may still veto it.
 */
class CloseShellAction extends UiAction {
  final MenuExtras window;
  
  CloseShellAction(MenuExtras window) {
    this.window = window;
  }


  @Override
  protected void execute() {
    // The action keeps no state of its own; each run asks the same window to close.
    this.window.close();
  }
}
