package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Type column of the file table: the file name's extension, empty for a name without one.
 */
final class TypeColumn extends ComparingProvider {

    public TypeColumn() {
        super("Type");
    }

    public String getTextOrNull(@NotNull Object node) {
        String name = ((FileNode) node).toInfo(true).getFile().getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 skips a leading dot: ".gitignore" gives "", "a.tar.gz" gives "gz", and "a."
        // gives "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
