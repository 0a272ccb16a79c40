package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Acts only on the model's pushable commits, and delegates both the check and the work to a
 * StepFactory.
 */
public final class ChangeRefreshAction extends AbstractChangeHandler {
    private final StepFactoryBase delegate;

    public ChangeRefreshAction(@NotNull RepoModel updateTarget, @NotNull RepoServices serviceLocator,
            @NotNull ChangeListing listing, @NotNull ContextSource target, @NotNull WindowStateSource windowState) {
        super(updateTarget, serviceLocator);
        delegate = new StepFactory(this, serviceLocator, listing, target, windowState);
    }

    @Override
    protected boolean shouldProcess(@NotNull RepoModel event) {
        return delegate.isApplicable(event.getPushableCommits());
    }

    @Override
    protected void process(@NotNull RepoModel event) {
        delegate.process(event.getPushableCommits());
    }
}
