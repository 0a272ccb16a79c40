package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * One side of a two-way compare: a text view with a line-number ruler, whose rows each belong to
 * a line of the diff, and which moves between the changes.
 */
abstract class AbstractDiffView extends NavigablePanel {

	AbstractDiffView(@NotNull Composite composite, @NotNull LineColorProvider theme, @NotNull FontSettings fontSettings,
			@NotNull DefaultNodeLineNumbers state, @NotNull ColorScheme colors) {
		super(composite, theme, fontSettings, state, colors);
	}

	@Override
	protected RulerBase createMainControl(@NotNull Composite composite, @NotNull ColorScheme colors) {
		return new LineNumberRuler(composite, this, colors);
	}

	/**
	 * The index of the rows each change of the diff occupies; rebuilt after the text changed.
	 */
	@NotNull
	public final RangeIndex getLineModel() {
		return getRowIndex();
	}

	/**
	 * The version of the text; it grows with every change.
	 */
	public final long getModCount() {
		return getVersion();
	}

	public final void addEditorListener(@NotNull EditorListener listener) {
		addCursorListener(listener);
	}

	/**
	 * Replaces the text; rows holds one DiffRow for each line.
	 */
	public final void setLines(@NotNull List lines, @NotNull List rows) {
		setText(lines, rows);
	}

	/**
	 * A side that is absent from the compare, such as a file that does not exist there, shows its
	 * text disabled.
	 */
	public final void setPresent(boolean present) {
		setTextEnabled(present);
	}

	/**
	 * The remapper keeps the ids of the rows in step with every change of the text.
	 */
	public final void setRemapper(@NotNull EditorPositionRemapper remapper) {
		addChangeListener(remapper);
	}

	public final void setHeaderVisible(boolean visible) {
		setTopVisible(visible);
	}

	public final boolean isHeaderVisible() {
		return isTopVisible();
	}

	public final void setFooterVisible(boolean visible) {
		setBottomVisible(visible);
	}

	/**
	 * Shows or hides the text and its ruler, as when the compare is collapsed.
	 */
	public final void setContentVisible(boolean visible) {
		getViewer().setVisible(visible);
		getCanvas().setVisible(visible);
		// Lays out this view and all its descendants again, so the space of the hidden controls is
		// given back.
		layout(true, true);
	}

	/**
	 * The distance from the top of the view to the top of the text, without the header.
	 */
	public final int getTopInset() {
		// Maps the viewer's origin (0, 0) into this view's coordinates, giving how far down the
		// text starts.
		int top = getDisplay().map(getViewer(), this, 0, 0).y;
		// Example: with the text at y 40 and a shown header 24 high, the result is 16. With the
		// header hidden, 40 is returned as is.
		return isHeaderVisible() ? top - getHeaderHeight() : top;
	}

	@NotNull
	public final Rectangle getTextBounds() {
		return getTextClientArea();
	}

	/**
	 * Whether the view can take the focus: its text is shown and enabled.
	 */
	public final boolean isFocusable() {
		// isDisposed is checked first, so the viewer of a disposed view is never queried.
		return !isDisposed() && getViewer().isVisible() && isTextEnabled();
	}

	/**
	 * Redraws the text and its ruler after the selection of the compare changed.
	 */
	public final void updateDisplay() {
		// A selection change can arrive after the view is disposed; then nothing is redrawn.
		if (isDisposed()) {
			return;
		}
		getViewer().redraw();
		scheduleUpdate();
	}

	/**
	 * The text selection; clearing it leaves only the caret.
	 */
	@NotNull
	public final TextSelection getSelectionModel() {
		// A new object on each call. It holds no state and reads the viewer only when clear runs.
		return new TextSelection();
	}

	final class TextSelection {
		public void clear() {
			if (!getViewer().isDisposed()) {
				// A range of length 0 at the caret offset drops the selection and leaves the caret
				// where it was.
				getViewer().setSelectionRange(getViewer().getCaretOffset(), 0);
			}
		}
	}
}
