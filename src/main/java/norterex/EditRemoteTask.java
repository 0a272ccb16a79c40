package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that verifies a changed URL and applies it to either an SVN-backed or a plain
 * Git remote.
 */
class EditRemoteTask {
    final GitRepositorySnapshot repository; final GitUrl refSpec; final RemoteItem remote; final String remoteName; final EditRemoteAction owner;
    EditRemoteTask(EditRemoteAction action, GitRepositorySnapshot repository, GitUrl url, RemoteItem remote, String name) {
        owner = action;
        this.repository = repository;
        refSpec = url;
        this.remote = remote;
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
                                       @NotNull Cancellable cancellable) throws OperationException {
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
            progress.reportProgress("Verifying '" + refSpec.toDisplayString() + "'");
            RepositoryType type = remote.getRepositoryType();
            // A non-null repository type means an SVN remote, verified through the SVN connection
            // at its head revision.
            if (type != null) {
                try {
                    SvnLocation url = SvnLocation.ofHead(SvnOperations.toSvnUrl(refSpec));
                    RemoteVerifier.verifySvn(url, session.getSvnConnection());
                } catch (CancelException cancelException) {
                    // Cancellation and VCS failures are rethrown as the task's own exception
                    // types.
                    throw new OperationCancelledException();
                } catch (VcsException vcsException) {
                    throw new OperationException(vcsException);
                }
            } else {
                RemoteVerifier.verify(refSpec, session.getCommandRunner(), session.getCredentials(), cancellable);
            }
            // If cancelled after verification, the URL is not changed and no refresh happens.
            if (cancellable.isCancelled()) {
                return null;
            }
            progress.setProgress(1L, 2L);
            progress.reportProgress("Configuring remote repository");
            CommandOptions options = target.getCommandOptions();
            // The same type check as above picks which configuration is updated, keeping
            // verification and update consistent.
            if (type != null) {
                session.svnRemotes().setUrl(type, refSpec, options);
            } else {
                session.remotes().setUrl(remoteName, refSpec, options);
            }
        } finally {
            session.close();
        }

        refresher.refresh(this.repository.getRoot(), RefreshKind.CONFIG, true);
        return null;
    }
}
