package norterex;

/**
 * Supplies lines from the right pane despite the class name.
 */
class LeftProvider implements LineSupplier {
    final MergeView view;

    LeftProvider(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public LineSequence get() {
        // The check runs before every read of the pane.
        Fonts.assertAccess();
        return LineSequence.of(view.rightPane);
    }
}
