package norterex;

/**
 * Moves the caret of the conflict solver's editor to the next or previous change.
 */
public final class ChangeNavigationAction extends AbstractSelectionAction
{
  private final boolean forward;

  public ChangeNavigationAction(EditorPresenter presenter, boolean forward)
  {
    super(presenter);
    this.forward = forward;
  }

  @Override
  protected boolean isEnabledFor(EditorView aEditor) {
    // Views that cannot navigate disable the action; perform relies on this check and casts
    // without testing again.
    if (!(aEditor instanceof NavigablePanel)) {
      return false;
    }
    NavigablePanel panel = (NavigablePanel)aEditor;
    // The direction is fixed at construction, so each direction needs its own instance.
    return this.forward ? panel.canSelectNext() : panel.canSelectPrevious();
  }

  @Override
  protected void perform(EditorView aEditor)
  {
    NavigablePanel panel = (NavigablePanel)aEditor;
    if (this.forward) {
      panel.selectNext();
    }
    else {
      panel.selectPrevious();
    }
  }
}
