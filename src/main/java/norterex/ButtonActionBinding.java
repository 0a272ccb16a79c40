package norterex;

class ButtonActionBinding extends UiAction {

  final ToolButton owner;

  ButtonActionBinding(ToolButton owner) {
    this.owner = owner;
  }

  /**
   * Forwards the triggered action to the owning button's onAction.
   */
  @Override
  protected void execute() {
    owner.onAction();
  }

}
