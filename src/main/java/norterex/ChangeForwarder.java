package norterex;

/**
 * Fans a line and column position out to every registered sink, then refreshes the status.
 */
class ChangeForwarder implements PositionSink {
    final MergeView view;

    ChangeForwarder(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void accept(final int aLine, final int aColumn) {
        for (PositionSink positionSink : view.positionSinks) {
            positionSink.accept(aLine, aColumn);
        }

        // Runs once after all sinks, so the status reflects their combined updates.
        view.updateStatus();
    }

    /**
     * Refreshes the status without a new position.
     */
    public void fire() {
        view.updateStatus();
    }
}
