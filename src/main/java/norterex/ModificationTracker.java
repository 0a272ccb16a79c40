package norterex;

/**
 * Tells cursor moves from edits by comparing document versions.
 */
class ModificationTracker implements EditorListener {
    long lastRevision;
    final MergeView owner;

    ModificationTracker(MergeView owner, MergePane pane) {
        if (pane == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The initial value of -1 is replaced at once by the pane's current version.
            this.lastRevision = -1L;
            this.owner = owner;
            this.lastRevision = pane.getVersion();
            pane.addCursorListener(this);
            // Edits record the new version first, so a later cursor event sees an equal version.
            pane.addChangeListener(new RevisionUpdater(this, owner, pane));
        }
    }

    public void onEditorChanged(AbstractTextView view) {
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.owner.paneSwitcher.setValue((NavigablePanel)view);
            long version = view.getVersion();
            // Same version as last time means no edit happened, so only the line views are refreshed.
            if (this.lastRevision == version) {
                this.owner.leftLayout.updateHighlights();
                this.owner.rightLayout.updateHighlights();
            } else {
                this.lastRevision = version;
            }

        }
    }
}
