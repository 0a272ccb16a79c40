package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Highlighter for the merge-right view, picking a colour by the kind of change.
 */
class MergeRightStyle extends DiffHighlighter {
    final MergeView owner;

    MergeRightStyle(MergeView owner) {
        super("merge-right");
        this.owner = owner;
    }

    /**
     * Each kind needs a colour; a null colour raises IllegalStateException.
     */
    protected Color pickFillColor(DiffStatus side) {
        if (side == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Color color;
            if (side.isAdded()) {
                color = this.owner.colors.getLeftColor();
                if (color != null) {
                    return color;
                }
            } else if (side.canMoveBack()) {
                color = this.owner.colors.getLeftHighlight();
                if (color != null) {
                    return color;
                }
            } else if (side.isChanged()) {
                color = this.owner.colors.getBackgroundColor();
                if (color != null) {
                    return color;
                }
            } else {
                // A side that is not inserted, deleted or changed must be conflicted, otherwise
                // CheckFailedException is thrown.
                if (!side.isConflicted()) {
                    throw new CheckFailedException();
                }

                color = this.owner.colors.getConflictColor();
                if (color != null) {
                    return color;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Same kind order as pickFillColor, but with border colours.
     */
    protected Color pickBorderColor(DiffStatus side) {
        if (side == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Color color;
            if (side.isAdded()) {
                color = this.owner.colors.getRightColor();
                if (color != null) {
                    return color;
                }
            } else if (side.canMoveBack()) {
                color = this.owner.colors.getRightHighlight();
                if (color != null) {
                    return color;
                }
            } else if (side.isChanged()) {
                color = this.owner.colors.getSelectedBackground();
                if (color != null) {
                    return color;
                }
            } else {
                if (!side.isConflicted()) {
                    throw new CheckFailedException();
                }

                color = this.owner.colors.getConflictHighlightColor();
                if (color != null) {
                    return color;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    @Override
    protected MergePane leftDocument() {
        // The merge result links to the right side across the bottom canvas.
        MergePane pane = this.owner.rightPane;
        if (pane == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return pane;
        }
    }

    @Override
    protected MergePane rightDocument() {
        MergePane pane = this.owner.centerPane;
        if (pane == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return pane;
        }
    }

    @Override
    protected FlowCanvas view() {
        return this.owner.bottomCanvas;
    }

    /**
     * Requires a ChangeNode; any other item fails with ClassCastException.
     */
    protected Change mapLeft(Change item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            MergeNode node = ((ChangeNode)item).getNode();
            if (node == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return node;
            }
        }
    }

    /**
     * Requires a MergeNode, the inverse of mapLeft.
     */
    protected Change mapRight(Change item) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            ChangeNode node = ((MergeNode)item).getRightSide();
            if (node == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return node;
            }
        }
    }

    @Override
    protected Change counterpartOfRight(Change change) {
        return this.mapRight(change);
    }

    @Override
    protected Change counterpartOfLeft(Change change) {
        return this.mapLeft(change);
    }

    /**
     * The right colour uses the border and the left uses the fill.
     */
    @Override
    protected Color rightColor(Navigable navigable) {
        return this.pickBorderColor((DiffStatus)navigable);
    }

    @Override
    protected Color leftColor(Navigable navigable) {
        return this.pickFillColor((DiffStatus)navigable);
    }
}
