package norterex;

/**
 * Rebuilds the branch tree when the filter's selected refs change, so the tree shows the refs the
 * filter now selects.
 */
class SelectionFilterListener implements ValueListener {
    final BranchManagerView owner;

    SelectionFilterListener(BranchManagerView owner) {
        this.owner = owner;
    }

    /**
     * The value is not read; the tree reloads from the filter itself.
     */
    public void onValue(Object value) {
        // Before createControl there is no tree to rebuild; the first refresh reads the filter.
        if (this.owner.treeViewer != null) {
            this.owner.refresh(false);
        }
    }
}
