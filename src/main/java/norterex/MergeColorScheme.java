package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Diff highlighter for the left merge pair: left pane against right pane, with colors picked by
 * line state.
 */
class MergeColorScheme extends DiffHighlighter {
    final MergeView view;

    MergeColorScheme(final MergeView aVisualDiffPanel) {
        super("left-merge");

        view = aVisualDiffPanel;
    }

    @NotNull
    protected Color leftColorOf(@NotNull final DiffStatus largeRect) {
        // Checks run in a fixed order: added, removed, changed, conflict; the first match wins.
        if (largeRect.isAdded()) {
            return view.colors.getLeftColor();
        } else if (largeRect.canMoveBack()) {
            return view.colors.getLeftHighlight();
        } else if (largeRect.isChanged()) {
            return view.colors.getBackgroundColor();
        } else if (largeRect.isConflicted()) {
            return view.colors.getConflictColor();
        } else {
            // A state that is none of the four is treated as a broken invariant.
            throw new CheckFailedException();
        }
    }

    @NotNull
    protected Color rightColorOf(@NotNull final DiffStatus aLinePanel3) {
        if (aLinePanel3.isAdded()) {
            return view.colors.getRightColor();
        } else if (aLinePanel3.canMoveBack()) {
            return view.colors.getRightHighlight();
        } else if (aLinePanel3.isChanged()) {
            return view.colors.getSelectedBackground();
        } else if (aLinePanel3.isConflicted()) {
            return view.colors.getConflictHighlightColor();
        } else {
            // A state that is none of the four is treated as a broken invariant.
            throw new CheckFailedException();
        }
    }

    @NotNull
    protected MergePane leftDocument() {
        return view.leftPane;
    }

    @NotNull
    protected MergePane rightDocument() {
        return view.rightPane;
    }

    protected FlowCanvas view() {
        return view.topCanvas;
    }

    @NotNull
    protected MergeDiffNode leftNodeOf(@NotNull final MergeDiffNode aChange1) {
        // Assumes every node passed here is a MergeNode.
        return ((MergeNode) aChange1).getLeftSide();
    }

    @NotNull
    protected MergeDiffNode rightNodeOf(@NotNull final MergeDiffNode aChange) {
        // Assumes every node passed here is a ChangeNode.
        return ((ChangeNode) aChange).getNode();
    }

    @Override
    protected Change counterpartOfRight(Change change) {
        // Assumes the change is also a MergeDiffNode; the counterpart is looked up on the right side.
        return rightNodeOf((MergeDiffNode) change);
    }

    @Override
    protected Change counterpartOfLeft(Change change) {
        // Assumes the change is also a MergeDiffNode; the counterpart is looked up on the left side.
        return leftNodeOf((MergeDiffNode) change);
    }

    @Override
    protected Color rightColor(Navigable e) {
        return rightColorOf((DiffStatus) e);
    }

    @Override
    protected Color leftColor(Navigable e) {
        return leftColorOf((DiffStatus) e);
    }

}
