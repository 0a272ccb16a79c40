package norterex;

/**
 * Base for editor actions that are enabled only while the presenter has an editor and the subclass
 * agrees.
 */
public abstract class AbstractSelectionAction extends UiAction implements EditorPresenterListener {

  public final void onAttached( EditorPresenter editor ) {
    updateEnabled();
  }

  @Override
  protected final boolean isEnabled() {
    if( !super.isEnabled() ) {
      return false;
    }
    // With no editor attached the action is disabled no matter what the subclass says.
    EditorView editor = this.editor.getEditor();
    return editor != null && isEnabledFor( editor );
  }

  @Override
  public final void execute() {
    EditorView editor = this.editor.getEditor();
    // The editor may have gone away since the enabled check ran.
    if( editor == null ) {
      return;
    }
    perform( editor );
  }

  /**
   * Tells the bound widgets to read the enabled state again.
   */
  protected final void updateEnabled() {
    update();
  }

  protected abstract boolean isEnabledFor( EditorView editor );

  protected abstract void perform( EditorView editor );

  protected AbstractSelectionAction( EditorPresenter editor ) {
    this.editor = editor;
    // Registering here keeps the enabled state in step with editor attachment.
    this.editor.addListener( this );
  }

  private final EditorPresenter editor;
}
