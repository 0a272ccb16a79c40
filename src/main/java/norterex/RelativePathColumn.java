package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Relative directory column of the file table: the directory of the file relative to the base
 * directory, with the platform's separators; the absolute directory for a file outside it, and
 * "." for one directly in it. Without a base directory, the file's directory in its working tree.
 */
final class RelativePathColumn extends ComparingProvider {
    private final File baseDirectory;

    public RelativePathColumn(File baseDirectory) {
        super("Relative Directory");
        this.baseDirectory = baseDirectory;
    }

    public String getTextOrNull(@NotNull Object node) {
        // Without a base directory the path inside the working tree is shown; a file at its root
        // gets an empty text.
        if (baseDirectory == null) {
            VfsPath parent = ((FileNode) node).getPath().getParent();
            return parent == null || parent.isRoot() ? "" : PathUtils.toDisplayPath(parent);
        }
        File directory = ((FileNode) node).toInfo(true).getFile().getParentFile();
        // A file with no parent directory gets an empty text.
        if (directory == null) {
            return "";
        }
        VfsPath relative = PathUtils.relativizeFile(baseDirectory, directory);
        // Null means the directory lies outside the base directory, so its absolute path is shown.
        if (relative == null) {
            return directory.getPath();
        }
        // Relative paths use '/'; converted here to the platform separator.
        return PathUtils.toPlatformPath(relative).replace('/', File.separatorChar);
    }
}
