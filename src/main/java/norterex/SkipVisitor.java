package norterex;

/**
 * Forwards each add, open and close to the editor without change. All visit calls return false, so
 * callers do not go into children.
 */
final class SkipVisitor implements DeltaVisitor {
    public boolean visitAddedDirectory(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision) {
        // Each method first checks that the entry kind matches the call: directory calls need a
        // directory and file calls need a file. A mismatch fails the state check.
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        editor.addDir(entry.getPath(), copyFromPath, copyFromRevision);
        return false;
    }

    public boolean visitOpenedDirectory(PathEditor editor, TreeEntry entry, long baseRevision) {
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        editor.openDir(entry.getPath(), baseRevision);
        return false;
    }

    public void visitClosedDirectory(PathEditor editor, TreeEntry entry) throws WrappedException {
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        editor.closeDir();
    }

    public boolean visitAddedFile(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision) {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        editor.addFile(entry.getPath(), copyFromPath, copyFromRevision);
        return false;
    }

    public boolean visitOpenedFile(PathEditor editor, TreeEntry entry, long baseRevision) {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        editor.openFile(entry.getPath(), baseRevision);
        return false;
    }

    public void visitClosedFile(PathEditor editor, TreeEntry entry, String expectedMd5) throws WrappedException {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        // The expected MD5 is passed to the editor as given.
        editor.closeFile(entry.getPath(), expectedMd5);
    }
}
