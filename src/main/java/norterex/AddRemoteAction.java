package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Add link to remote repository.
 */
public final class AddRemoteAction extends OperationGuard {
    private final RefTreePanel remotes;
    private final ProviderSettingsStore providerSettings;
    private final ProcessListener processListener;

    /**
     * Kept between invocations so a failed add reopens the dialog with the previous input; the
     * task clears them on success.
     */
    String remoteName;
    String remoteUrl;

    public AddRemoteAction(@NotNull ChangesViewModel model, @NotNull ActionContext context,
                           @NotNull RefTreePanel remotes, @NotNull ProviderSettingsStore providerSettings,
                           @NotNull ProcessListener processListener) {
        super(model, context);
        this.remotes = remotes;
        this.providerSettings = providerSettings;
        this.processListener = processListener;

        model.addAction(this);
    }

    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = model.getRepository();

        return repository != null && !repository.isReadOnly();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());

        Set set = remotes.getRefNames();
        String name = this.remoteName;
        // Suggests "origin" only when no remotes exist yet and no earlier name is pending.
        if (name == null && set.isEmpty())
            name = "origin";
        Listing input = AddRemoteDialog.showAddRemoteDialog(name, this.remoteUrl, set, repository, actionContext.getDialogContext(), providerSettings, processListener);
        // Null means the dialog was cancelled; nothing is run.
        if (input == null) {
            return;
        }
        this.remoteName = (String) input.getFirst();
        this.remoteUrl = (String) input.getSecond();
        GitUrl refSpec = GitUrl.parse(this.remoteUrl);

        actionContext.getTaskRunner().execute(new AddRemoteTask(this, repository, refSpec), new PrefixFilter(RemoteTexts.addRemoteTitle()));
    }
}
