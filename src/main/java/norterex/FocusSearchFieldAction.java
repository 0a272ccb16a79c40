package norterex;

/**
 * Gives the focus to the owner's host and is unavailable while the editor is disabled.
 */
class FocusSearchFieldAction extends UiAction {

  final BaseEditor owner;

  FocusSearchFieldAction(BaseEditor owner) {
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
    // Reached only when isEnabled holds, so the editor is enabled here.
    owner.host.focus();
  }

}
