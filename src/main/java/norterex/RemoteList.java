package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remotes configured for a repository, in the order of its configuration.
 */
public final class RemoteList {
    private final List<Remote> remotes;

    public RemoteList(@NotNull List<Remote> remotes) {
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The list is copied, so later changes to the caller's list are not seen here. The copy is
        // read-only.
        this.remotes = Collections.unmodifiableList(new ArrayList<Remote>(remotes));
    }

    /**
     * Reads the remotes from the configuration of the repository at root.
     */
    @NotNull
    public static RemoteList load(@NotNull File root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        GitSvnRepository repository = GitSvnRepository.open(root, ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        // The git-svn remotes come first. Because of that, getDefaultRemote returns a git-svn
        // remote whenever the repository has one.
        List<Remote> remotes = new ArrayList<Remote>(repository.getSvnRemotes().getRemotes());
        // The Git remotes of the configuration follow the git-svn ones.
        for (RemoteConfig config : RemoteConfig.loadAll(repository.getRepository().getConfig())) {
            remotes.add(RemoteBranchState.forGit(config));
        }
        return new RemoteList(remotes);
    }

    @NotNull
    public List<Remote> getRemotes() {
        return remotes;
    }

    /**
     * The remote that is used where none is chosen: the only one, or the first configured.
     */
    @Nullable
    public Remote getDefaultRemote() {
        // The result is null only when the repository has no remotes at all.
        return remotes.isEmpty() ? null : remotes.get(0);
    }

    public int size() {
        return remotes.size();
    }
}
