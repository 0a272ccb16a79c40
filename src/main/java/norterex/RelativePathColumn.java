package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Relative directory column of the file table: the directory of the file relative to the base
 * directory, with the platform's separators; the absolute directory for a file outside it, and
 * "." for one directly in it.
 */
final class RelativePathColumn extends ComparingProvider {
    private final File baseDirectory;

    public RelativePathColumn(File baseDirectory) {
        super("Relative Directory");
        this.baseDirectory = baseDirectory;
    }

    public String getText2(@NotNull Object node) {
        File directory = ((FileNode) node).toInfo(true).getFile().getParentFile();
        if (directory == null) {
            return "";
        }
        VfsPath relative = baseDirectory != null ? PathUtils.relativizeFile(baseDirectory, directory) : null;
        if (relative == null) {
            return directory.getPath();
        }
        return PathUtils.toPlatformPath(relative).replace('/', File.separatorChar);
    }
}
