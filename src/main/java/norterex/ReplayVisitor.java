package norterex;

/**
 * Lets each entry replay itself into the editor instead of issuing the add or open call directly.
 */
final class ReplayVisitor implements DeltaVisitor {
    public boolean visitAddedDirectory(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision) {
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        // Added entries replay with base revision -1, so copy-from information is not passed on.
        entry.replayEntry(editor, -1);
        return true;
    }

    public boolean visitOpenedDirectory(PathEditor editor, TreeEntry entry, long baseRevision) {
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        entry.replayEntry(editor, baseRevision);
        return true;
    }

    public void visitClosedDirectory(PathEditor editor, TreeEntry entry) throws WrappedException {
        LogHolder.checkState(entry.isDirectory(), entry.getPath() + " is not a directory");
        // Directories have no content checksum, so null is passed.
        entry.closeEntryWithChecksum(editor, null);
    }

    public boolean visitAddedFile(PathEditor editor, TreeEntry entry, String copyFromPath, long copyFromRevision) {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        entry.replayEntry(editor, -1);
        return true;
    }

    public boolean visitOpenedFile(PathEditor editor, TreeEntry entry, long baseRevision) {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        entry.replayEntry(editor, baseRevision);
        return true;
    }

    public void visitClosedFile(PathEditor editor, TreeEntry entry, String expectedMd5) throws WrappedException {
        LogHolder.checkState(entry.isFile(), entry.getPath() + " is not a file");
        // Files pass their expected MD5 on to the entry's own close.
        entry.closeEntryWithChecksum(editor, expectedMd5);
    }
}
