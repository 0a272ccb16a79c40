package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Updates the view when the associated {@link AbstractTextView} is changed.
 */
class EditorUpdateTrigger implements EditorListener {
	final AbstractTextView editor;

EditorUpdateTrigger(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void onEditorChanged(@NotNull AbstractTextView ev) {
	// The update is only scheduled here, not run right away.
	editor.scheduleUpdate();
	}
}
