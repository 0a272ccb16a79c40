package norterex;

/**
 * Undo action that is enabled only while the editor reports modifications.
 */
public final class ConditionalAction extends AbstractSelectionAction {

  public ConditionalAction( EditorPresenter editor ) {
    super( editor );
  }

  @Override
  protected boolean isEnabledFor( EditorView editor ) {
    return editor.isModified();
  }

  @Override
  protected void perform( EditorView editor ) {
    editor.undo();
  }
}
