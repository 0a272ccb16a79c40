package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Name column of the file table: the file's own name, without its directory.
 */
final class NameColumn extends ComparingProvider {

    public NameColumn() {
        super("Name");
    }

    public String getTextOrNull(@NotNull Object node) {
        // node must be a FileNode; any other type throws ClassCastException.
        return ((FileNode) node).toInfo(true).getFile().getName();
    }
}
