package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * The refs of a Git repository as a store that tags are deleted from.
 */
public final class RefStore {
    @NotNull
    private final Repository repository;

    public RefStore(@NotNull Repository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    /**
     * Deletes the local tag; a tag that does not exist is left alone. The settings of the target
     * play no part in a local delete.
     */
    @SneakyThrows
    public void delete(@NotNull String tagName, Object settings) {
        // tagName is appended to the TAGS prefix, so it is the short name without that prefix.
        RefUpdate update = repository.updateRef(NodeCacheView.TAGS + tagName);
        update.setForceUpdate(true);
        RefUpdate.Result result;
        try {
            result = update.delete();
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
        // Only these three results fail the call; every other result counts as done.
        if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
                || result == RefUpdate.Result.REJECTED) {
            throw new VcsException("Could not delete tag " + tagName + ": " + result);
        }
    }
}
