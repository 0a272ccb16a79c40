package norterex;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A clickable text range with its bounds; the bounds are changed in place as the layout shifts
 * them into row coordinates.
 */
final class Hyperlink {
	Hyperlink(Rectangle rectangle, String s) {
		if (rectangle == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (s == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else {
			bounds = rectangle;
			text = s;
			return;
		}
	}

	@Override
	public String toString() {
		return (new StringBuilder()).append("Hyperlink ").append(text).append(" ").append(bounds).toString();
	}

	/**
	 * Final reference only: the rectangle's x is changed by the layout.
	 */
	final Rectangle bounds;
	private final String text;
}
