package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The handle of a part root of a VCS model: the repository that the part's files belong to.
 */
public interface RootHandle {
    /**
     * The root directory of the part.
     */
    @NotNull
    File getRootDir();
}
