package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Size column of the file table: the length of a file on disk in bytes, empty for anything that
 * is not an existing file. Sorts by the length, not by its text.
 */
final class SizeColumn extends NamedProvider {

    public SizeColumn() {
        super("Size");
    }

    public String getTextOrNull(@NotNull Object node) {
        long size = sizeOf(node);
        // A negative size marks a non-file, so directories and missing paths show empty text.
        return size < 0 ? "" : String.valueOf(size);
    }

    public int compare(Object first, Object second, boolean reverse) {
        // Non-files sort as -1, before every file, including empty ones.
        int diff = Long.compare(sizeOf(first), sizeOf(second));
        return reverse ? -diff : diff;
    }

    private static long sizeOf(Object node) {
        // The node must be a FileNode, or this throws ClassCastException.
        File file = ((FileNode) node).toInfo(true).getFile();
        return file.isFile() ? file.length() : -1;
    }
}
