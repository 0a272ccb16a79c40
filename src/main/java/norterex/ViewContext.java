package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Panel-facing view of project services, giving sessions and repository config for the owning
 * panel.
 */
class ViewContext implements ViewHost {
    @NotNull
    final ProjectServices context;
    @NotNull
    final ActionMenuBuilder panel;
    @NotNull
    final PanelContext owner;

    ViewContext(@NotNull ActionMenuBuilder panel,
                @NotNull ProjectServices context, @NotNull PanelContext owner) {
        this.panel = panel;
        this.context = context;
        this.owner = owner;
    }

    @NotNull
    @Override
    public ProcessListener getRepository() {
        return context.getTimeSource();
    }

    @NotNull
    @Override
    public Context getRepoConfig() {
        return owner.getContext();
    }

    @NotNull
    @Override
    public Session createSession() {
        // The false flag and the owner's current context go to every session created here.
        return context.createSession(false, getRepoConfig());
    }
}
