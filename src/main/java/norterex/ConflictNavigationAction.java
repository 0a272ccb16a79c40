package norterex;

/**
 * Moves between conflicts: forward uses one pair of MergePane calls, backward the other, for both
 * enablement and execution.
 */
public class ConflictNavigationAction extends AbstractSelectionAction
{
  private final boolean forward;

  public ConflictNavigationAction(MergeController model, boolean forward)
  {
    super(model);
    this.forward = forward;
  }

  @Override
  protected boolean isEnabledFor(EditorView aEditor) {
    return this.forward ? ((MergePane)aEditor).installContextMenu() : ((MergePane)aEditor).registerCaretListeners();
  }

  @Override
  protected void perform(EditorView aEditor)
  {
    if (this.forward) {
      ((MergePane)aEditor).selectNextChange();
    }
    else
      ((MergePane)aEditor).registerTextListeners();
  }
}
