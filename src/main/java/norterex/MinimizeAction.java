package norterex;

/**
 * Each perform flips the window's minimized state to its opposite.
 */
class MinimizeAction extends UiAction {
  final MenuExtras window;
  
  MinimizeAction(MenuExtras window) {
    this.window = window;
  }


  @Override
  protected void execute() {
    this.window.setMinimized(!this.window.isMinimized());
  }
}
