package norterex;

/**
 * Wraps an editor view, controlling its model, caret, editability and modified state.
 */
public interface EditorPresenter extends Editor {
  void setModel(FontProvider model);

  void setCaretPosition(int position);

  void setEditable(boolean editable);

  void setModified(boolean modified);

  void refresh();

  EditorView getEditor();

  void addListener(EditorPresenterListener listener);
}
