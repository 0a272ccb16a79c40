package norterex;

/**
 * Callback for changes to a text view.
 */
public interface EditorListener {
	void onEditorChanged(final AbstractTextView view);
}
