package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

/**
 * Closed set of three instances; the label is only used by toString.
 */
public final class FileType {
    public static final FileType FILE = new FileType("file");

    public static final FileType DIRECTORY = new FileType("directory");

    public static final FileType SUBMODULE = new FileType("submodule");

    private final String label;

    @NotNull
    public static FileType fromMode(FileMode mode) {
        // Compares by identity against the JGit mode constants; any mode other than tree or
        // gitlink, including symlinks, maps to FILE.
        if (mode == FileMode.TREE) {
            return DIRECTORY;
        } else if (mode == FileMode.GITLINK) {
            return SUBMODULE;
        } else {
            return FILE;
        }
    }

    private FileType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
