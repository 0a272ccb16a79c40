package norterex;

/**
 * Keeps the tracker's last version current after every text change.
 */
class RevisionUpdater implements ChangeListener {
    final DiffViewer owner;
    final MergePane pane;
    final ModificationTracker tracker;

    RevisionUpdater(ModificationTracker tracker, DiffViewer owner, MergePane pane) {
        this.tracker = tracker;
        this.owner = owner;
        this.pane = pane;
    }

    public void onUpdate(TextChange change) {
        this.tracker.lastRevision = this.pane.getVersion();
    }
}
