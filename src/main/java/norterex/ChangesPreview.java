package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Changes tool window of the Git and Hg windows: the comparison of the one file selected in
 * the file table, or nothing.
 */
final class ChangesPreview extends ToolBarComparePreview {

    ChangesPreview(@NotNull CompareEditorSettings settings, @NotNull ProgressMonitor monitor) {
        super("Changes", settings, monitor);
    }

    /**
     * Shows the comparison; null empties the view.
     */
    void show(@Nullable DiffModelProvider source) {
        // A shown comparison opens scrolled to its first change; null empties the view and scrolls
        // nowhere.
        setCurrent(source, source != null ? ScrollTarget.TO_FIRST_CHANGE : ScrollTarget.NONE);
    }

    protected String getTitleFor(Object value) {
        // The value must be a DiffModelProvider, or the cast throws ClassCastException.
        return "Changes of " + ((DiffModelProvider) value).getTheme().getName();
    }

    protected Object getItemAt(int index) {
        // This preview has no indexed items, so every index yields null.
        return null;
    }

    protected DiffModelProvider getDiffOf(Object item) {
        return (DiffModelProvider) item;
    }
}
