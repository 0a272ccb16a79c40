package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that removes the named remote from the repository configuration.
 */
class DeleteRemoteTask {
    final GitRepositorySnapshot repository; final String remoteName; final OperationGuard owner;
    DeleteRemoteTask(OperationGuard action, GitRepositorySnapshot repository, String name) {
        owner = action;
        this.repository = repository;
        remoteName = name;
    }

    // Implemented methods -------------------------------------------------------------------------

    @NotNull
    public Set getRepositories() {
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

        LogRequest session = sessions.open(repository);
        try {
            session.remotes().remove(remoteName, target.getCommandOptions());
        } finally {
            // Closed even when removal fails.
            session.close();
        }

        // Reloads configuration so the deleted remote disappears from the view.
        refresher.refresh(repository.getRoot(), RefreshKind.CONFIG, true);
        return null;
    }
}
