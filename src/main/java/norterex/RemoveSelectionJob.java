package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Scan job whose result goes to the owning action's removeSelection.
 */
class RemoveSelectionJob extends FileSystemScanOperation {
    final RemoveFilesAction owner;

    RemoveSelectionJob(RemoveFilesAction action, PathPairPredicate pathFilter, FlagPredicate flagFilter, ProjectLocation graph) {
        super(pathFilter, flagFilter, graph);
        this.owner = action;
    }

    @Override
    protected void handleResult(@NotNull FileChangeSet changes) {
        if (changes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Goes through the static helper because removeSelection is private.
        RemoveFilesAction.removeSelectionFor(owner, changes);
    }
}
