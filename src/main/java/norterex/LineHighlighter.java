package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Contributes items for one line to the context menu of a text view.
 */
public interface LineHighlighter {
	boolean isAvailable();

	/**
	 * @param line   the line under the mouse
	 * @param offset the text offset under the mouse, or null when there is none
	 */
	void addCopyItem(int line, Integer offset, @NotNull Menu menu);
}
