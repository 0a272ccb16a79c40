package norterex;

/**
 * Runnable whose run does nothing; the view reference is held but not used.
 */
class NoOpRunnable implements Runnable {
    final MergeView view;

    NoOpRunnable(final MergeView aVisualDiffPanel) {
        view = aVisualDiffPanel;
    }

    public void run() {
    }
}
