package norterex;

/**
 * Keeps the tracker's last version current after every text change.
 */
class RevisionUpdater implements TextChangeListener {
    final MergeView owner;
    final MergePane pane;
    final ModificationTracker tracker;

    RevisionUpdater(ModificationTracker tracker, MergeView owner, MergePane pane) {
        this.tracker = tracker;
        this.owner = owner;
        this.pane = pane;
    }

    public void onChange(TextChange change) {
        this.tracker.lastRevision = this.pane.getVersion();
    }
}
