package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens compare views of changed files; the window that shows the changes hands it to its actions,
 * dialogs and tasks.
 */
public interface CompareDispatcher extends ViewOptions {
    /**
     * Opens the comparison of one file in the given mode.
     */
    void openComparison(@NotNull ProjectLocation file, @NotNull CompareMode mode);

    /**
     * Opens one comparison for each of the changes, in their order.
     */
    void openComparisons(@NotNull List changes);

    /**
     * Opens the comparison of two files of the disk with each other.
     */
    void openComparison(@NotNull File left, @NotNull File right);
}
