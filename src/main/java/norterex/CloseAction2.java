package norterex;

/**
 * Menu action that closes the window; onClose may still veto it.
 */
class CloseAction2 extends UiAction {
  final MenuExtras window;
  
  CloseAction2(MenuExtras window) {
    this.window = window;
  }


  @Override
  protected void execute() {
    this.window.close();
  }
}
