package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies fill and line colors for merge nodes. Added and removed blocks swap colors depending on
 * which pane is drawn.
 */
final class MergeNodeStyler implements ItemStyler {
    private final boolean leftSide;

    @NotNull
    private final RangeIndex lineNumbers;
    @NotNull
    private final MergeViewColorScheme colors;

    public MergeNodeStyler(final boolean leftSide, @NotNull final RangeIndex lineNumbers, @NotNull final MergeViewColorScheme colors) {

        this.leftSide = leftSide;
        this.lineNumbers = lineNumbers;
        this.colors = colors;

    }

    /**
     * A node without a recorded start line maps to line 0.
     */
    public int getFirstLine(final MergeDiffNode item) {

        final Integer number = lineNumbers.getStart(item);

        return number == null ? 0 : number;

    }

    /**
     * A node without a recorded end line also maps to line 0.
     */
    public int getLastLine(final MergeDiffNode item) {

        final Integer number = lineNumbers.getEnd(item);

        return number == null ? 0 : number;

    }

    @Nullable
    public Color getFillColor(@NotNull final MergeDiffNode item) {

        // The node text is expected to be a DiffStatus; any other type fails the cast.
        final DiffStatus state = (DiffStatus) item.getText();

        if (state.isAdded()) {
            // Added blocks take the left color on the left pane and the left highlight on the
            // right; canMoveBack blocks swap them.
            return leftSide ? colors.getLeftColor() : colors.getLeftHighlight();
        } else if (state.canMoveBack()) {
            return leftSide ? colors.getLeftHighlight() : colors.getLeftColor();
        } else if (state.isChanged()) {
            // The changed and conflicted fills do not depend on the side.
            return colors.getBackgroundColor();
        } else if (state.isConflicted()) {
            return colors.getConflictColor();
        } else {
            // EQUAL nodes get no fill.
            return null;
        }

    }

    /**
     * Never returns null. It throws IllegalStateException when the scheme has no color for the
     * status, and CheckFailedException for EQUAL.
     */
    @NotNull
    public Color getLineColor(@NotNull final MergeDiffNode item) {

        final DiffStatus state = (DiffStatus) item.getText();

        // Order matters: a status that is both added and changed is treated as added.
        if (state.isAdded()) {

            // Mirrors the fill choice, using the right colors as accents.
            final Color color = leftSide ? colors.getRightColor() : colors.getRightHighlight();

            if (color != null) {
                return color;
            }

        } else if (state.canMoveBack()) {

            final Color color = leftSide ? colors.getRightHighlight() : colors.getRightColor();

            if (color != null) {
                return color;
            }

        } else {

            if (state.isChanged()) {

                final Color color = colors.getSelectedBackground();

                if (color != null) {
                    return color;
                }

            } else if (state.isConflicted()) {

                final Color color = colors.getConflictHighlightColor();

                if (color != null) {
                    return color;
                }

            } else {
                // EQUAL has no line color, whereas getFillColor gives it a null fill.
                throw new CheckFailedException();
            }

        }

        // Reached only when the scheme gave null for the chosen color.
        throw new IllegalStateException();

    }

    /**
     * Untyped ItemStyler adapters; anything other than a MergeDiffNode fails the cast.
     */
    public int getStart(final Object item) {

        return getFirstLine((MergeDiffNode) item);

    }

    public int getEnd(final Object item) {

        return getLastLine((MergeDiffNode) item);

    }

    public Color getColor(final Object item) {

        return getFillColor((MergeDiffNode) item);

    }

    public Color getOutlineColor(final Object item) {

        return getLineColor((MergeDiffNode) item);

    }
}
