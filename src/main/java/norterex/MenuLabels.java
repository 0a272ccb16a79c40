package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed English strings for the merge view menus. Each getter returns a constant literal, so
 * labels, short labels and descriptions stay paired by name.
 */
public final class MenuLabels {

    @NotNull
    public static String getAllLabel() {
        return "All";
    }

    @NotNull
    public static String getShowThreeWayTooltip() {
        return "Show the left, merge and right file.";
    }

    @NotNull
    public static String getLeftRightAboveMergeLabel() {
        return "Left and Right Above Merge";
    }

    @NotNull
    public static String getMergeBelowLabel() {
        return "Merge Below";
    }

    @NotNull
    public static String getLeftRightAboveMergeDescription() {
        return "Show the left and right files above the merge file.";
    }

    @NotNull
    public static String getLeftAndMergeLabel() {
        return "Left and Merge";
    }

    @NotNull
    public static String getLeftPlusMergeLabel() {
        return "Left + Merge";
    }

    @NotNull
    public static String getShowLeftMergeDescription() {
        return "Show the left and merge file.";
    }

    @NotNull
    public static String getMergeAndRightLabel() {
        return "Merge and Right";
    }

    @NotNull
    public static String getMergePlusRightLabel() {
        return "Merge + Right";
    }

    @NotNull
    public static String getShowMergeRightDescription() {
        return "Show the merge and right file.";
    }

    @NotNull
    public static String getTakeLeftBlockLabel() {
        return "Take Left Block";
    }

    @NotNull
    public static String getTakeLeftLabel() {
        return "Take Left";
    }

    /**
     * The description says taking a block may insert, replace or delete in the merge result,
     * depending on the left block.
     */
    @NotNull
    public static String getTakeLeftBlockDescription() {
        return "Take the left block to the merge result. Depending on the left block, this will insert, replace or delete at the merge result.";
    }

    @NotNull
    public static String getTakeRightBlockLabel() {
        return "Take Right Block";
    }

    @NotNull
    public static String getTakeRightLabel() {
        return "Take Right";
    }

    /**
     * Same wording as the left description, with the right block as the source.
     */
    @NotNull
    public static String getTakeRightBlockDescription() {
        return "Take the right block to the merge result. Depending on the right block, this will insert, replace or delete at the merge result.";
    }

    // Names under which the merge window's menus and toolbar ask for the strings above.

    @NotNull
    public static String layoutAllLabel() {
        return getAllLabel();
    }

    @NotNull
    public static String layoutAllDescription() {
        return getShowThreeWayTooltip();
    }

    @NotNull
    public static String layoutLeftMergeLabel() {
        return getLeftAndMergeLabel();
    }

    @NotNull
    public static String layoutLeftMergeTooltip() {
        return getLeftPlusMergeLabel();
    }

    @NotNull
    public static String layoutLeftMergeDescription() {
        return getShowLeftMergeDescription();
    }

    @NotNull
    public static String layoutRightMergeLabel() {
        return getMergeAndRightLabel();
    }

    @NotNull
    public static String layoutRightMergeTooltip() {
        return getMergePlusRightLabel();
    }

    @NotNull
    public static String layoutRightMergeDescription() {
        return getShowMergeRightDescription();
    }

    @NotNull
    public static String layoutLeftRightAboveMergeLabel() {
        return getLeftRightAboveMergeLabel();
    }

    @NotNull
    public static String layoutLeftRightAboveMergeTooltip() {
        return getMergeBelowLabel();
    }

    @NotNull
    public static String layoutLeftRightAboveMergeDescription() {
        return getLeftRightAboveMergeDescription();
    }

    @NotNull
    public static String takeLeftLabel() {
        return getTakeLeftBlockLabel();
    }

    @NotNull
    public static String takeLeftTooltip() {
        return getTakeLeftLabel();
    }

    @NotNull
    public static String takeLeftDescription() {
        return getTakeLeftBlockDescription();
    }

    @NotNull
    public static String takeRightLabel() {
        return getTakeRightBlockLabel();
    }

    @NotNull
    public static String takeRightTooltip() {
        return getTakeRightLabel();
    }

    @NotNull
    public static String takeRightDescription() {
        return getTakeRightBlockDescription();
    }
}
