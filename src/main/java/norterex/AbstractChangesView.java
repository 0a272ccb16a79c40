package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base of a view that steps through a list of changes and shows one of them at a time: the
 * subclass moves through its list, names each item and gives the content to show for it.
 */
public abstract class AbstractChangesView {
    @NotNull
    protected final CompareEditorSettings settings;
    @NotNull
    protected final ProgressMonitor monitor;
    @NotNull
    protected final BinaryDetector detector;
    /**
     * fileOptions and changeSource stay null until setSources is called; reading them before that
     * gives null.
     */
    protected FileOptions fileOptions;
    protected ChangeSource changeSource;

    /**
     * The checks run before any field is set, so a null argument fails with
     * IllegalArgumentException naming its position, 0 to 2, and no view is built.
     */
    protected AbstractChangesView(@NotNull CompareEditorSettings settings, @NotNull ProgressMonitor monitor, @NotNull BinaryDetector detector) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (detector == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.settings = settings;
        this.monitor = monitor;
        this.detector = detector;
    }

    /**
     * Sets where the file options and the changes shown come from.
     */
    protected final void setSources(FileOptions fileOptions, ChangeSource changeSource) {
        this.fileOptions = fileOptions;
        this.changeSource = changeSource;
    }

    /**
     * Moves the selection by offset items and returns the newly selected item, or null when there
     * is none in that direction.
     */
    public abstract Object navigateRelative(int offset);

    /**
     * The title shown for an item.
     */
    protected abstract String formatLabel(Object item);

    /**
     * The content shown for an item.
     */
    protected abstract ChangeContent getContentSource(Object item);
}
