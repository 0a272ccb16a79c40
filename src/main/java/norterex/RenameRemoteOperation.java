package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Background operation that renames one remote, then refreshes the repository view.
 */
class RenameRemoteOperation implements Operation {

    final GitRepositorySnapshot repository;
    final String oldName;
    final String newName;
    final RenameRemoteAction action;

    RenameRemoteOperation(RenameRemoteAction action, GitRepositorySnapshot repo, String oldName, String newName) {
        this.action = action;
        this.repository = repo;
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    public Set getDependencies() {
        // The repository directory is the only resource this operation uses.
        Set set = Collections.singleton(repository.getDirectory());
        if (set == null) throw new IllegalStateException("@NotNull method must not return null");
        return set;
    }
    
    public Callback renameRemote(SessionProvider opener, Target target, OperationRefresher context,
            ProgressReporter progress, Cancellable cancellable) {
        if (opener == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        if (target == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (context == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        if (progress == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        if (cancellable == null) throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        LogRequest opened = opener.openSession(this.repository);
        try {
            // The session closes even when the rename fails; the refresh is then skipped because
            // the exception propagates.
            opened.getRemoteManager().rename(oldName, newName, target.getOptions());
        } finally {
            opened.close();
        }
        // Unlike the fetch task, this refresh passes true as the last argument.
        context.refresh(this.repository.getRef(), RefreshType.ALL, true);
        return null;
    }

    public Callback execute(Object opener, Target target, OperationRefresher context,
            ProgressReporter progress, Cancellable cancellable) {
        return renameRemote((SessionProvider) opener, target, context, progress, cancellable);
    }

}
