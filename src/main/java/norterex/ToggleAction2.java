package norterex;

class ToggleAction2 extends UiAction {

  final BaseEditor owner;

  ToggleAction2(BaseEditor owner) {
    this.owner = owner;
  }

  /**
   * Enabled only when the base check passes and the editor is enabled.
   */
  @Override
  protected boolean isEnabled() {
    return super.isEnabled() && owner.enabled;
  }

  @Override
  protected void execute() {
    owner.host.focus();
  }

}
