package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Forwards focus changes to {@link PositionSink} receivers.
 */
class FocusChangeNotifier extends FocusAdapter {
	final AbstractTextView editor;

FocusChangeNotifier(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void focusGained(FocusEvent e) {
	// On focus gain the receivers get the caret position again, even if the caret has not moved.
	for (PositionSink x : editor.paintListeners) {
		x.accept(editor.getCaretLine(), editor.getCaretColumn());
		}
	}
}
