package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Pulls into the selected repository: the pull dialog chooses the remote and whether the fetched
 * commits are merged, rebased or only fetched, and a fetch job does it in the background.
 */
public final class PullRemoteAction extends OperationGuard {
    @NotNull
    private final SubmoduleOptions submoduleOptions;
    @NotNull
    private final SvnCloneManager cloneManager;
    @NotNull
    private final Messages messages;

    public PullRemoteAction(@NotNull ChangesViewModel model, @NotNull ActionContext context,
                            @NotNull SubmoduleOptions submoduleOptions, @NotNull SvnCloneManager cloneManager,
                            @NotNull Messages messages) {
        super(model, context);
        this.submoduleOptions = submoduleOptions;
        this.cloneManager = cloneManager;
        this.messages = messages;

        model.addAction(this);
    }

    /**
     * Offered for one selected repository that is not busy and has a remote.
     */
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        // Checked again in performAction, since the selection can change before the action runs.
        GitRepositorySnapshot repository = model.getRepository();
        return repository != null && !repository.isBusy() && !repository.getRemoteInfo().getRemotes().isEmpty();
    }

    protected void performAction(@NotNull ChangesViewModel model) {
        // isApplicable already required a repository, but the model is read again here.
        GitRepositorySnapshot repository = Guard.requireNonNull(model.getRepository());
        Context context = actionContext.getDialogContext();
        if (!checkHeadValid(repository, PullTexts.getTitle(), context)) {
            return;
        }

        List remotes = remotesOf(repository);
        // The repository's Git config is opened with JGit's detected file system, so the dialog
        // can read remote settings.
        RepositoryGitConfig config = RepositoryGitConfig.open(repository.getRootDirectory(), FS.DETECTED);
        PullOptions options = PullDialog.selectPull(repository, remotes, repository.getTrackedBranch(), config, messages,
                                                    context);
        // Null means the dialog was cancelled.
        if (options == null) {
            return;
        }

        FetchJob job = new FetchJob(options.remoteMap, options.pull, options.rebase, false, false, submoduleOptions,
                                    cloneManager, options.remember);
        // "Receiving objects: " and "Resolving deltas: " are the prefixes of git's fetch progress
        // lines.
        actionContext.getTaskRunner().execute(job, new PrefixFilter(PullTexts.getTitle(), "Receiving objects: ",
                                                                    "Resolving deltas: "));
    }

    /**
     * The remotes of the repository, each with the remote-tracking branches fetched from it.
     */
    @NotNull
    private static List remotesOf(@NotNull GitRepositorySnapshot repository) {
        CommitRefs refs = repository.getRefs();
        List remotes = new ArrayList();
        for (Iterator it = repository.getRemoteInfo().getRemotes().iterator(); it.hasNext(); ) {
            RemoteInfo remote = (RemoteInfo) it.next();
            // The trailing slash keeps branches of a remote named "origin2" out of those of
            // "origin".
            String prefix = NodeCacheView.REMOTES + remote.getName() + "/";
            List branches = new ArrayList();
            // Without refs, each remote is listed with an empty branch list.
            if (refs != null) {
                for (Iterator entries = refs.getEntries().iterator(); entries.hasNext(); ) {
                    NodeCacheView ref = ((GitRef) entries.next()).getNode();
                    if (ref.getFullName().startsWith(prefix)) {
                        branches.add(ref);
                    }
                }
            }
            remotes.add(RemoteRepository.of(remote, branches));
        }
        return remotes;
    }
}
