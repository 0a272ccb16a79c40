package norterex;

class PositionSinkImpl implements PositionSink {

    final PositionTracker tracker;

    PositionSinkImpl(PositionTracker positionTracker) {
        this.tracker = positionTracker;
    }

    /**
     * Converts zero-based input to one-based display, so (0, 0) shows 1:1.
     */
    public void accept(int i, int i2) {
        this.tracker.output.setText(this.tracker.formatPosition(i + 1, i2 + 1));
    }
}
