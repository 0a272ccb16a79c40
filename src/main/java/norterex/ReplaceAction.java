package norterex;

/**
 * Button action that runs replaceNext on the dialog.
 */
class ReplaceAction extends UiAction {

  ReplaceAction( FindReplaceDialog owner, String label ) {
    super( label );
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.replaceNext();
  }

  final FindReplaceDialog owner;
}
