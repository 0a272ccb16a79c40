package norterex;

class DirectoryLogListener implements ChangesetListener {
    final ValueHolder collector;
    final LogState state;
    final LogModel owner;

    DirectoryLogListener(LogModel owner, ValueHolder collector, LogState state) {
        this.owner = owner;
        this.collector = collector;
        this.state = state;
    }

    /**
     * Records the commit and then returns false, so only the first changeset reported is kept.
     */
    public boolean onChangeset(Changeset changeset) {
        collector.setValue(changeset.getCommitId());
        owner.applyChangeset(changeset, state);

        return false;
    }
}
