package norterex;

/**
 * Refreshes the owning action on every model change.
 */
class ChangeNotifier2 implements TableChangeListener {
    final MergeSelectionUpdater owner;

    ChangeNotifier2(MergeSelectionUpdater owner) {
        this.owner = owner;
    }

    public void onChanged() {
        this.owner.refresh();
    }

    public void changed() {
        onChanged();
    }
}
