package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The title that a file chooser shows.
 */
public final class ChooserTitle {
    private final String title;

    public ChooserTitle(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * Returns the bare title, so the object can be shown directly as text.
     */
    public String toString() {
        return title;
    }
}
