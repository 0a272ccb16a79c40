package norterex;

class ChangesetCollector implements ChangesetListener {
    final LogState state;
    final LogModel owner;

    ChangesetCollector(LogModel owner, LogState state) {
        this.owner = owner;
        this.state = state;
    }

    /**
     * Always returns true, so the scan runs through its whole requested range.
     */
    public boolean onChangeset(Changeset changeset) {
        owner.applyChangeset(changeset, state);

        return true;
    }
}
