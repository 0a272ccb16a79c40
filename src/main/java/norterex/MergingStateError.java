package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user that a rebase cannot start while the repository is merging.
 */
class MergingStateError implements InitListener {
    final RebaseOperation owner;

    MergingStateError(final RebaseOperation owner) {
        this.owner = owner;
    }

    @Override
    public void accept(@NotNull final Context context) {
        ConflictChecker.showWithParent(Titles.mainTitle(), "Repository is in 'merging'-state.", "You can't perform a Rebase while repository is in 'merging'-state.", false, context);
    }
}
