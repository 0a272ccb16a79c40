package norterex;

/**
 * Texts of the commit graph panel of the log window.
 */
public final class GraphPanelTexts {
	public static String getTitle() {
		// GraphBinder puts this text first in the panel title, before the path and count.
		return "Log";
	}
}
