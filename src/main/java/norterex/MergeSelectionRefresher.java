package norterex;

/**
 * Refreshes the owning action on every model change.
 */
class MergeSelectionRefresher implements TableChangeListener {
    final MergeSelectionUpdater owner;

    MergeSelectionRefresher(MergeSelectionUpdater owner) {
        this.owner = owner;
    }

    /**
     * Both callbacks do the same thing: each change refreshes the owner once.
     */
    public void onChanged() {
        this.owner.refresh();
    }

    public void changed() {
        onChanged();
    }
}
