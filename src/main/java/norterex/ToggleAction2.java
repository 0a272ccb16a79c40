package norterex;

class ToggleAction2 extends Action3 {

  final BaseEditor owner;

  ToggleAction2(BaseEditor owner) {
    this.owner = owner;
  }

  /**
   * Enabled only when the base check passes and the editor is enabled.
   */
  @Override
  protected boolean canExecute() {
    return super.canExecute() && owner.enabled;
  }

  @Override
  protected void doAction() {
    owner.host.focus();
  }

}
