package norterex;

/**
 * Told when a merge run takes its snapshot of the panes: accept before the pane contents are read,
 * finish once all of them have been read.
 */
public interface SnapshotSink {

    /**
     * Hands over a pane's output content together with its snapshot content.
     */
    void accept(PaneContent output, PaneContent snapshot);

    void finish();
}
