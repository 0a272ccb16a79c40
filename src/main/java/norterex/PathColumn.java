package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Path column of the file table: the absolute directory that holds the file.
 */
final class PathColumn extends ComparingProvider {

    public PathColumn() {
        super("Path");
    }

    public String getTextOrNull(@NotNull Object node) {
        File directory = ((FileNode) node).toInfo(true).getFile().getAbsoluteFile().getParentFile();
        // A file at the root of a file system has no parent directory, so the column shows an
        // empty text.
        return directory != null ? directory.getPath() : "";
    }
}
