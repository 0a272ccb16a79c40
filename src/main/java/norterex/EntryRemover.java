package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects entries in each visited file whose parent path covers the target path, then removes
 * them when that file is left.
 */
public class EntryRemover extends AttributeFileVisitor {

    private String relativePath;
    private final List matchedEntries;


    public static EntryRemover create(String path) {
        return new EntryRemover(path);
    }

    private EntryRemover(String path) {
        super(path);
        matchedEntries = new ArrayList();
        relativePath = path;
    }

    public boolean matchesDirectory(AttributeFile file) {
        return true;
    }

    public boolean visitEntry(AttributeFile file, PathEntry pathEntry) {
        IgnorePattern pattern = pathEntry.getPattern();
        if (pattern == null)
            return true;
        try {
            // The parent path is compiled from glob form before the containment test against the
            // current relative path.
            if (pattern.matchesAllParents() && PathUtil.isWithin(compilePattern(pattern.getParentPath()), relativePath, false)) {
                matchedEntries.add(pathEntry);
            }
        } catch (RepositoryException re) {
            // Entries whose parent path cannot be unescaped are kept.
        }
        return true;
    }

    public void enterDirectory(AttributeFile file) {
        // relativeTo gives null when the directory is the target itself, and that case becomes "".
        // Any other null fails checkNotNull.
        relativePath = PathUtil.relativeTo(file.getPath(), name);
        if (relativePath == null) {
            if (name.equals(file.getPath())) {
                relativePath = "";
            }
        }
        LogHolder.checkNotNull(relativePath);
    }

    public void leaveDirectory(AttributeFile file) {
        List lines = file.getLines();
        // Only the current file's lines are removed, and the list is cleared so matches do not
        // carry over to the next file.
        lines.removeAll(matchedEntries);
        matchedEntries.clear();
    }

    public void enterTree(FileList tree) {

    }

    public void leaveTree(FileList tree) {

    }
}
