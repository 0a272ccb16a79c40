package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/**
 * Changes the refs of a Git repository with JGit. Deleting a local branch also drops its
 * configuration section, as "git branch -D" does; a ref that is gone already is left alone.
 */
final class RepositoryRefWriter implements RefWriter {
    @NotNull
    private final Repository repository;

    RepositoryRefWriter(@NotNull Repository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    public void delete(@NotNull NodeCacheView ref, @NotNull CommandOptions settings) {
        String name = ref.getFullName();
        try {
            if (repository.getRef(name) == null) {
                return;
            }
            RefUpdate update = repository.updateRef(name);
            update.setForceUpdate(true);
            RefUpdate.Result result = update.delete();
            if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
                    || result == RefUpdate.Result.REJECTED || result == RefUpdate.Result.REJECTED_CURRENT_BRANCH) {
                throw new VcsException("Could not delete " + name + ": " + result);
            }
            if (ref.isLocalBranch()) {
                StoredConfig config = repository.getConfig();
                config.unsetSection(ConfigConstants.CONFIG_BRANCH_SECTION, ref.getBranchName());
                config.save();
            }
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }
}
