package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies line numbers and background colors for one side of a side-by-side diff; the left flag
 * swaps which theme color each side gets.
 */
final class CellColorProvider implements ItemStyler {

	private final boolean left;
	private final RangeIndex index;
	private final ColorTheme theme;

	public CellColorProvider(boolean left, @NotNull RangeIndex index, @NotNull ColorTheme theme) {
		this.left = left;
		this.index = index;
		this.theme = theme;
	}

	public int getOldLineNumber(LinkedLine n) {
		Integer i = index.getStart(n);
		// A line with no start in the index reports 0.
		return i == null ? 0 : i;
	}

	public int getNewLineNumber(LinkedLine n) {
		Integer i = index.getEnd(n);
		return i == null ? 0 : i;
	}

	public Color getLineColor(@NotNull LinkedLine n) {
		LineChangeType x = n.getChangeType();
		// Returns null when the change type can move forward, so no background is painted.
		if (x.canMoveForward()) {
			return null;
		}
		if (x.isChanged()) {
			return theme.getBackgroundColor();
		}
		if (x.isAdded()) {
			// Added and removed lines swap colors between the two sides, so each side shows the
			// other's highlight.
			return left ? theme.getLeftHighlight() : theme.getLeftColor();
		}
		if (x.canMoveBack()) {
			return left ? theme.getLeftColor() : theme.getLeftHighlight();
		}
		// Any change type not handled above is a broken invariant and fails hard.
		throw new CheckFailedException();
	}

	@NotNull
	public Color getLineHighlight(@NotNull LinkedLine n) {
		LineChangeType x = n.getChangeType();
		if (x.isChanged()) {
			return theme.getSelectedBackground();
		}
		else if (x.isAdded()) {
			return left ? theme.getRightHighlight() : theme.getRightColor();
		}
		else if (x.canMoveBack()) {
			return left ? theme.getRightColor() : theme.getRightHighlight();
		}
		else {
			throw new CheckFailedException();
		}
	}

	public int getStart(Object obj) {
		return getOldLineNumber((LinkedLine) obj);
	}

	public int getEnd(Object obj) {
		return getNewLineNumber((LinkedLine) obj);
	}

	public Color getColor(Object obj) {
		return getLineColor((LinkedLine) obj);
	}

	public Color getOutlineColor(Object obj) {
		return getLineHighlight((LinkedLine) obj);
	}
}
