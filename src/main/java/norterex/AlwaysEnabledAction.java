package norterex;

/**
 * Redo action that is always enabled while an editor is attached.
 */
public final class AlwaysEnabledAction extends AbstractSelectionAction {

  public AlwaysEnabledAction( EditorPresenter editor ) {
    super( editor );
  }

  @Override
  protected boolean isEnabledFor( EditorView editor ) {
    return true;
  }

  @Override
  protected void perform( EditorView editor ) {
    editor.redo();
  }
}
