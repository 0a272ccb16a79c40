package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a project of the repository a file lies in.
 */
public interface FileLoader {

    /**
     * The project of the repository holding the file, or null when the file is in no repository.
     */
    @Nullable
    CloneHolder load(@NotNull File file);
}
