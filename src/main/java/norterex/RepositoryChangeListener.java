package norterex;

/**
 * Refreshes the owning action whenever the colour scheme changes.
 */
class RepositoryChangeListener implements ValueListener {
    final MergeSelectionUpdater owner;

    RepositoryChangeListener(MergeSelectionUpdater owner) {
        this.owner = owner;
    }

    public void onValue(GraphColorScheme ref) {
        this.owner.refresh();
    }

    public void onValue(Object value) {
        this.onValue((GraphColorScheme)value);
    }
}
