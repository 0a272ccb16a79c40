package norterex;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/**
 * Forwards paint events only while the highlighter is enabled.
 */
class WhitespacePaintListener implements PaintListener {
	final WhitespaceHighlighter owner;

	WhitespacePaintListener(final WhitespaceHighlighter owner) {
		this.owner = owner;
	}

	@Override
	public void paintControl(final PaintEvent e) {
		if (this.owner.enabled) {
			this.owner.paintWhitespace(e);
		}
	}
}
