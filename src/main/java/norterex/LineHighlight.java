package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Immutable styling for a range in a line, carrying an opaque data value for callers.
 */
public final class LineHighlight {
	public final int start;
	public final int end;
	public final Color foreground;
	public final Color background;
	public final Object data;

	public LineHighlight(int start, int end, Color foreground, Color background, Object data) {
		this.start = start;
		this.end = end;
		this.foreground = foreground;
		this.background = background;
		this.data = data;
	}
}
