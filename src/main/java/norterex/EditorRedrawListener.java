package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Redraws the canvas when the text is changed, a view is toggled or the editor changes.
 */
class EditorRedrawListener implements TextChangeListener, StateListener, EditorListener {
	final AbstractTextView editor;

EditorRedrawListener(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void onChange(TextChange change) {
	editor.getCanvas().redraw();
	}

@Override
public void onEditorChanged(@NotNull AbstractTextView ev) {
	// Unlike the other events, an editor change also forces an immediate paint of the canvas and
	// an update of the editor.
	editor.getCanvas().redraw();
	editor.getCanvas().update();
	editor.update();
	}

@Override
public void onToggle(ScrollableView t, boolean first) {
	editor.getCanvas().redraw();
	}
}
