package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that applies only to repositories whose status is MISSING.
 */
public final class LocalBranchFilter extends RepositoryAction
{
    public LocalBranchFilter(@NotNull ChangesViewModel model, @NotNull ActionControl control, @NotNull RecentFiles group,
            @NotNull Context ctx)
    {
        super(model, control, group, ctx);
        model.addListener(this);
    }

    protected boolean accepts(GitRepositorySnapshot snapshot)
    {
        return snapshot.getStatus() == RepositoryStatus.MISSING;
    }

    @Override
    protected boolean accepts(RepositoryEntry entry)
    {
        // The cast assumes each entry is a GitRepositorySnapshot; any other type throws ClassCastException.
        return accepts((GitRepositorySnapshot) entry);
    }
}
