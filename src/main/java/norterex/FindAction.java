package norterex;

/**
 * Button action that runs findNext on the dialog.
 */
class FindAction extends UiAction {

  FindAction( FindReplaceDialog owner, String label ) {
    super( label );
    this.owner = owner;
  }

  @Override
  protected void execute() {
    owner.findNext();
  }

  final FindReplaceDialog owner;
}
