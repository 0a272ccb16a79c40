package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of navigation entries made from a repository or file name.
 */
public final class LabelFormat {
    private LabelFormat() {
    }

    /**
     * The root has an empty name and is labelled "/"; other names are shown as they are.
     */
    @NotNull
    public static String format(@NotNull String name) {
        // Only the empty name becomes "/"; a name of spaces is kept as it is.
        return name.isEmpty() ? "/" : name;
    }
}
