package norterex;

import java.util.List;

/**
 * The <code>IgnoreFileUpdater</code> class is a tree visitor, which checks all .gitignore files
 * in a file tree and inserts a new entry, if there is no entry for the targetName yet, and if
 * the desired state does not match the existing state.
 */
public class IgnoreFileUpdater extends AttributeFileVisitor {

    private final boolean wantNegated;
    private final String targetName;

    private AttributeFile matchDirectory;
    private boolean needsWrite;
    private IgnoreLine matchEntry;
    private boolean matchFound;
    private String directoryPath;


    public static IgnoreFileUpdater create(String path, String targetName, boolean wantNegated) {
        return new IgnoreFileUpdater(path, targetName, wantNegated);
    }

    private IgnoreFileUpdater(String path, String targetName, boolean wantNegated) {
        super(path);
        this.targetName = targetName;
        this.wantNegated = wantNegated;
        // With no existing entry, a write is needed only when the target should be ignored
        // (wantNegated false).
        this.needsWrite = !wantNegated;
        this.matchEntry = null;
    }

    public boolean matchesDirectory(AttributeFile file) {
        return PathUtil.isWithin(name, file.getPath(), false);
    }

    public boolean visitEntry(AttributeFile file, PathEntry pathEntry) {
        IgnorePattern pattern = pathEntry.getPattern();
        if (pattern == null)
            return true;
        boolean hasMismatchingParentPath;
        try {
            // A path pattern counts only if its compiled parent equals this directory; a parent
            // that fails to compile skips the entry.
            hasMismatchingParentPath = !pattern.isBasenameOnly() && (!pattern.matchesAllParents() || !compilePattern(pattern.getParentPath()).equals(directoryPath));
        } catch (VcsException re) {
            return true;
        }

        if (pattern.getName().equals(targetName) && !hasMismatchingParentPath) {
            // A second match after a recorded one settles the outcome and stops the walk.
            if (matchEntry != null) {
                needsWrite = pattern.isNegated() != wantNegated;
                return false;
            } else if (!pattern.isBasenameOnly() && pattern.getName().equals(targetName)) {
                // A contradicting path entry is recorded for removal in leaveTree, and the walk
                // goes on to look for an overriding match.
                if (pattern.isNegated() != wantNegated) {
                    matchEntry = (IgnoreLine) pathEntry;
                    matchDirectory = file;
                    needsWrite = !wantNegated;
                    matchFound = true;
                    return true;
                } else {
                    needsWrite = false;
                    return false;
                }
            } else {
                // Basename-only match: the name already equals targetName, so a write is needed
                // only when negation differs.
                needsWrite = !pattern.getName().equals(targetName) || wantNegated != pattern.isNegated();
                return false;
            }
        } else {
            return true;
        }
    }

    public void enterDirectory(AttributeFile file) {
        directoryPath = directoryPathOf(file);
        LogHolder.checkNotNull(directoryPath);
    }

    public void leaveDirectory(AttributeFile file) {
    }

    public void enterTree(FileList tree) {
    }

    public void leaveTree(FileList tree) {
        // The recorded entry is removed first, so the replacement below does not sit next to the
        // contradicting line.
        if (matchFound) {
            matchDirectory.getLines().remove(matchEntry);
        }
        if (!needsWrite) {
            return;
        }
        AttributeFile gitIgnore = tree.findFile(name);
        if (gitIgnore == null) {
            // With no file at the target path, an empty one is created and added to the tree.
            gitIgnore = new IgnoreFile("");
            tree.addFile(gitIgnore);
        }
        directoryPath = directoryPathOf(gitIgnore);
        // The directory is glob-escaped so special characters in real names match literally; for
        // directory "a[1]" and target "x" the text is "a\[1\]/x".
        IgnorePattern ignorePattern = new IgnorePattern(escapeGlob(directoryPath) + '/' + targetName, wantNegated, false, false);
        IgnoreLine newEntry = new IgnoreLine(ignorePattern);
        List entries = gitIgnore.getLines();
        int index = findInsertIndex(entries, newEntry, false);
        entries.add(index, newEntry);
    }

    public boolean isSummary() {
        return true;
    }

    private String directoryPathOf(AttributeFile attributes) {
        String directoryPath = PathUtil.relativeTo(attributes.getPath(), name);
        if (directoryPath == null) {
            if (name.equals(attributes.getPath())) {
                directoryPath = "";
            }
        }
        return directoryPath;
    }
}
