package norterex;

class FilteredLogListener implements ChangesetListener {
    final LogState state;
    final boolean[] found;
    final LogVisitor visitor;
    final LogModel owner;

    FilteredLogListener(LogModel owner, LogState state, boolean[] found, LogVisitor visitor) {
        this.owner = owner;
        this.state = state;
        this.found = found;
        this.visitor = visitor;
    }

    public boolean onChangeset(Changeset changeset) throws OperationCancelledException {
        LogRevisionRow item;

        synchronized (owner)
        {
            // The model's state was replaced after this scan began, so the scan is cancelled
            // instead of writing into a stale state.
            if (state != owner.state) {
                throw new OperationCancelledException();
            }

            // Stores the next revision to resume from.
            state.maxRevision = (changeset.getRevision() - 1);
            item = owner.applyChangeset(changeset, state);
        }

        // The flag is set when the visitor rejects the item, and that also stops the scan.
        if (found[0] = (!visitor.accept(item))) {
            return false;
        }

        return true;
    }
}
