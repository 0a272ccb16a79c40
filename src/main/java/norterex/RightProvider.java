package norterex;

/**
 * Supplies lines from the center pane despite the class name.
 */
class RightProvider implements LineSupplier {
    final MergeView view;

    RightProvider(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public LineSequence get() {
        // The check runs before every read of the pane.
        Fonts.assertAccess();
        return LineSequence.of(view.centerPane);
    }
}
