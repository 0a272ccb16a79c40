package norterex;

import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;

/**
 * Forwards caret movements to {@link PositionSink} receivers.
 */
class CaretChangeNotifier implements CaretListener {
	final AbstractTextView editor;

CaretChangeNotifier(AbstractTextView editor) {
	this.editor=editor;
	}

@Override
public void caretMoved(CaretEvent e) {
	// Every receiver gets the current caret line and column on each caret move.
	for (PositionSink x : editor.paintListeners) {
		x.accept(editor.getCaretLine(), editor.getCaretColumn());
		}
	}
}
