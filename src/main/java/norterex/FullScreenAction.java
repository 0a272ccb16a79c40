package norterex;

/**
 * Applies the action's checked state as the full-screen flag on each perform.
 */
class FullScreenAction extends UiAction {
  final MenuExtras window;
  
  FullScreenAction(MenuExtras window) {
    this.window = window;
  }


  @Override
  protected void execute() {
    this.window.shell.setFullScreen(isChecked());
  }
}
