package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that verifies a remote URL and then adds it under the owner's remote name.
 */
class AddRemoteTask {
    final GitRepositorySnapshot repository; final GitUrl refSpec; final AddRemoteAction owner;
    AddRemoteTask(AddRemoteAction action, GitRepositorySnapshot repository, GitUrl url) {
        owner = action;
        this.repository = repository;
        refSpec = url;
    }

    // Implemented methods -------------------------------------------------------------------------

    @NotNull
    public Set getRepositories() {
        // The task touches only this one repository.
        Set set = Collections.singleton(repository.getKey());
        if (set == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return set;
        }
    }

    @Nullable
    public TaskResult run(@NotNull LogRequest sessions, @NotNull Target target,
                                       @NotNull OperationRefresher refresher, @NotNull ProgressReporter progress,
                                       @NotNull Cancellable cancellable) {
        if (sessions == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (refresher == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (cancellable == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        // Reads the owner's fields at run time, so they must not be cleared before the task runs.
        progress.reportProgress("Verifying '" + owner.remoteUrl + "'");

        LogRequest session = sessions.open(repository);
        try {
            RemoteVerifier.verify(refSpec, session.getCommandRunner(), session.getCredentials(), cancellable);
            // On cancellation the owner's name and URL are kept, so the next dialog is prefilled,
            // and no refresh happens.
            if (cancellable.isCancelled()) {
                return null;
            }
            progress.setProgress(1L, 2L);
            progress.reportProgress("Setting remote repository");
            session.remotes().add(owner.remoteName, refSpec, target.getCommandOptions());
        } finally {
            // The session is closed even if verification or adding throws.
            session.close();
        }

        // Reset to null, so the add remote dialog opens blank next time (and not the previous remote again)
        owner.remoteName = null;
        owner.remoteUrl = null;

        // Reloads the repository configuration so the new remote appears.
        refresher.refresh(this.repository.getRoot(), RefreshKind.CONFIG, true);
        return null;
    }
}
