package norterex;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.eclipse.swt.custom.StyledText;

/**
 * Appends each visible text chunk to the StyledText, skipping style content, with a blank line
 * between chunks.
 */
final class HtmlTextCollector extends HTMLEditorKit.ParserCallback {

	private boolean first = true;

	private boolean inStyle;

	private final String separator = SystemProperties.LINE_SEPARATOR;

	final StyledText text;

	HtmlTextCollector (StyledText text) {
		this.text = text;
	}

	@Override
	public void handleStartTag (HTML.Tag t, MutableAttributeSet a, int pos) {
		// Tag names are compared case-insensitively; nested style tags are not counted.
		if (t.toString().toLowerCase().equals("style")) {
			inStyle = true;
		}
	}

	@Override
	public void handleEndTag (HTML.Tag t, int pos) {
		if (t.toString().toLowerCase().equals("style")) {
			inStyle = false;
		}
	}

	@Override
	public void handleText (char[] data, int pos) {
		if (inStyle) {
			return;
		}

		if (first) {
			first = false;
		}
		else {
			// separate paragraphs
			text.append(separator);
			text.append(separator);
		}

		text.append(new String(data));
	}
	
}
