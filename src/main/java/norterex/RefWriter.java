package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the refs of the repository that a request is open on; each call writes at once.
 */
public interface RefWriter {

    /**
     * Deletes the ref from the repository, with the settings of the job's target.
     */
    void delete(@NotNull NodeCacheView ref, @NotNull CommandOptions settings);
}
