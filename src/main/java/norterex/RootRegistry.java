package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Mercurial roots of a window, with the settings of each.
 */
public interface RootRegistry {
    /**
     * The names under which the roots are shown.
     */
    @NotNull
    Set getRootNames();

    /**
     * The settings of the root at the directory, or null when it is no root of the window.
     */
    @Nullable
    HgRootSettings getSettings(@NotNull File root);
}
