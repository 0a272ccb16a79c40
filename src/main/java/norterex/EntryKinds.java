package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Predicates over the kinds of entries that a directory scan reports.
 */
final class EntryKinds {
    private EntryKinds() {
    }

    /**
     * A git link marks a nested repository, which gets a scan of its own.
     */
    static boolean isRepository(@NotNull FileKind kind) {
        // The check is written out, so a null kind fails here even where the annotation is not
        // enforced.
        if (kind == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return kind == FileKind.GITLINK;
    }
}
