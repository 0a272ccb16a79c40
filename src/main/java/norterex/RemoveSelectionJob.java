package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Scan job whose result goes to the owning action's removeSelection.
 */
class RemoveSelectionJob extends FileSystemScanOperation {
    final RemoveFilesAction owner;

    RemoveSelectionJob(RemoveFilesAction action, PathPairPredicate pathFilter, FlagPredicate flagFilter, CommitGraph2 graph) {
        this.owner = action;
        super(pathFilter, flagFilter, graph);
    }

    @Override
    protected void handleResult(@NotNull ChangeSet2 changes) {
        if (changes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Goes through the static helper because removeSelection is private.
        RemoveFilesAction.removeSelectionFor(owner, changes);
    }
}
