package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A request to open a file (a repository or a file inside one) in a project window.
 */
public final class OpenRequest {
    @NotNull
    private final File file;

    public OpenRequest(@NotNull File file) {
        // Checked at run time as well, since the annotation alone does not stop a null.
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        // The path as given, not made absolute.
        return file.getPath();
    }
}
