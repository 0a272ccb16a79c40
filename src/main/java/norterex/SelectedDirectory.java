package norterex;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directories selected to be deleted with all they hold, as the delete action asks for them
 * when no file is selected: the directory selected alone, which the confirmation names, and the
 * paths to delete.
 */
public interface SelectedDirectory {
    /**
     * The directory selected alone, or null when there is none.
     */
    @Nullable
    DirectoryEntry getDirectory();

    /**
     * Adds the path of each selected directory; each is deleted with everything below it.
     */
    void collectPaths(@NotNull ArrayList paths);
}
