package norterex;

import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;

/**
 * Supplies line styles only while the highlighter is enabled; otherwise the event is left as it
 * came in.
 */
class WhitespaceStyleListener implements LineStyleListener {
	final WhitespaceHighlighter owner;

	WhitespaceStyleListener(final WhitespaceHighlighter owner) {
		this.owner = owner;
	}

	@Override
	public void lineGetStyle(final LineStyleEvent e) {
		if (this.owner.enabled) {
			this.owner.applyLineStyles(e);
		}
	}
}
