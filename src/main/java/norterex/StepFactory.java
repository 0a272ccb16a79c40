package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a selected from/to pair of list items into a range cherry-pick that carries the given
 * message.
 */
class StepFactory extends StepFactoryBase {
    final ChangeRefreshAction owner;

    StepFactory(ChangeRefreshAction owner, RepoServices serviceLocator, RefreshBase listing, ContextSource target,
            WindowStateSource windowState) {
        super(serviceLocator, listing, target, windowState);
        this.owner = owner;
    }

    @Override
    protected Operation createStep(@NotNull ProjectContext repo, @NotNull ListedItem from, @NotNull ListedItem to,
            @NotNull String message, @NotNull RefreshBase listing) {
        // The constructor of RangeCherryPick requires from and to to be different commits.
        return new RangeCherryPick(repo, from.getCommitId(), to.getCommitId(), message, listing);
    }
}
