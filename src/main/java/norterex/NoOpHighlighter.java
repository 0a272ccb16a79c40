package norterex;

public final class NoOpHighlighter implements MergeHighlighter {

    /**
     * Every row in the group must be a ConflictRow; each one is deselected.
     */
    public void highlight(final HighlightContext context, final LineGroup group) {

        for (int i = 0, size = group.size(); i < size; ++i) {

            ((ConflictRow) group.getItem(i)).setSelected(false);

        }

    }

    public void clear() {

    }

    /**
     * Nothing is highlighted, so a snapshot needs no preparation.
     */
    public void accept(final PaneContent output, final PaneContent snapshot) {

    }

    public void finish() {

    }

}
