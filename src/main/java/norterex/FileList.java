package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Abstract file list.
 */
public abstract class FileList {

    public abstract List getFiles();

    public abstract void addFile(AttributeFile attributesFile);

    /**
     * Runs the visitor over the files of the list, as walk does.
     */
    public void addFile(AttributeFileVisitor visitor) {
        walk(visitor);
    }

    public void walk(AttributeFileVisitor visitor) {
        // Summary visitors walk files and lines from the last to the first.
        this.walk(visitor, visitor.isSummary());
    }

    public void walk(AttributeFileVisitor visitor, boolean reversed) {
        visitor.enterTree(this);
        List files = getFiles();

        AttributeFile file;
        Iterator iterator;
        if (!reversed) {
            iterator = files.iterator();

            while (iterator.hasNext()) {
                file = (AttributeFile) iterator.next();
                // A visitor returning false from visitEntry stops the whole walk; leaveTree still
                // runs.
                if (visitor.matchesDirectory(file) && this.walkFile(visitor, file, reversed)) {
                    break;
                }
            }
        }
        else {
            for (int i = files.size() - 1; i >= 0; --i) {
                file = (AttributeFile) files.get(i);
                if (visitor.matchesDirectory(file) && this.walkFile(visitor, file, reversed)) {
                    break;
                }
            }
        }

        visitor.leaveTree(this);
    }

    public AttributeFile findFile(String path) {
        List files = getFiles();
        int fileCount = files.size();
        if (fileCount == 0) {
            return null;
        }

        // Searches from the last file, so the deepest matching file wins.
        for (int i = fileCount - 1; i >= 0; --i) {
            AttributeFile file = (AttributeFile) files.get(i);
            if (PathUtil.matchesPath(path, file.getPath(), false)) {
                return file;
            }
        }

        return null;
    }

    public void removeLastFile(String name) {
        List files = getFiles();
        int fileCount = files.size();
        if (fileCount < 1) {
            return;
        }

        AttributeFile lastFile = (AttributeFile) files.get(fileCount - 1);
        // Removes the last file only when its path equals the name exactly.
        if (lastFile.getPath().equals(name)) {
            files.remove(fileCount - 1);
        }
    }

    private boolean walkFile(AttributeFileVisitor visitor, AttributeFile file, boolean reversed) {
        boolean result = false;
        visitor.enterDirectory(file);
        List lines = file.getLines();

        if (!reversed) {
            Iterator iterator = lines.iterator();

            do {
                if (!iterator.hasNext()) {
                    visitor.leaveDirectory(file);
                    return result;
                }

                PathEntry line = (PathEntry) iterator.next();
                if (!visitor.visitEntry(file, line)) {
                    result = true;
                    break;
                }
            }
            while (true);
        }
        else {
            for (int lineIndex = lines.size() - 1; lineIndex >= 0; --lineIndex) {
                PathEntry line = (PathEntry) lines.get(lineIndex);
                if (!visitor.visitEntry(file, line)) {
                    result = true;
                    break;
                }
            }
        }

        visitor.leaveDirectory(file);
        return result;
    }
}
