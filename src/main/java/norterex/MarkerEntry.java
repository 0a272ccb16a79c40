package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A change marker: the file that changed and how, for example REFRESH on a repository's .git.
 */
public final class MarkerEntry {
    @NotNull
    private final File file;
    @NotNull
    private final ChangeKind kind;

    /**
     * Package-private, so only this package makes markers. Both fields are final, so an entry
     * never changes.
     */
    MarkerEntry(@NotNull File file, @NotNull ChangeKind kind) {
        this.file = file;
        this.kind = kind;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @NotNull
    ChangeKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return kind + " " + file;
    }
}
