package norterex;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Passes editor calls to a delegate but holds deferred entries keyed by path. When the driver
 * reaches a deferred entry, the entry is offered to the matcher. Entries the driver never reaches
 * are replayed when their enclosing directory closes or the edit ends. currentPath follows the
 * directory or file being visited.
 */
public class FilteredEditor implements PathEditor {

    private final PathEditor delegate;
    private final Map pendingEntries;
    private String currentPath;
    private DeltaVisitor matcher;

    public FilteredEditor(PathEditor delegate) {
        this.delegate = delegate;
        this.pendingEntries = new HashMap();
        this.currentPath = "";
        this.matcher = DeltaVisitor.REPLAY;
    }

    public void addCopy(@NotNull SvnBranchBinding branch, String copyFromPath, long copyFromRevision) {
        // Branch-level operations are not supported by this wrapper.
        throw new UnsupportedOperationException();
    }

    public void openBranch(@NotNull SvnBranchBinding branch, long baseRevisionNumber) {
        throw new UnsupportedOperationException();
    }

    public void flush() {
        throw new UnsupportedOperationException();
    }

    public void closeEntry(@NotNull SvnBranchBinding branch) {
        throw new UnsupportedOperationException();
    }

    public void targetRevision(long targetRevision) {
        this.delegate.targetRevision(targetRevision);
    }

    public void openRoot(long baseRevisionNumber)  {
        this.currentPath = "";
        this.delegate.openRoot(baseRevisionNumber);
    }

    public void deleteEntry(@NotNull String path, long revision) {
        this.delegate.deleteEntry(path, revision);
    }

    public void absentDir(@NotNull String path) {
        this.delegate.absentDir(path);
    }

    public void absentFile(@NotNull String path)  {
        this.delegate.absentFile(path);
    }

    public void addDir(@NotNull String path, String copyFromPath, long copyFromRevision) {
        this.currentPath = path;
        TreeEntry entry = (TreeEntry) this.pendingEntries.get(path);
        if (entry != null) {
            // For a pending path the delegate gets no direct addDir; the matcher decides what it
            // sees. If the matcher returns false, the entry stays pending and is replayed later by
            // flushPending.
            if (this.matcher.visitAddedDirectory(this.delegate, entry, copyFromPath, copyFromRevision)) {
                this.pendingEntries.remove(path);
                entry.closeEntry(this.delegate);
            }
        } else {
            this.delegate.addDir(path, copyFromPath, copyFromRevision);
        }
    }

    public void openDir(@NotNull String path, long baseRevisionNumber) {
        this.currentPath = path;
        TreeEntry entry = (TreeEntry) this.pendingEntries.get(path);
        if (entry != null) {
            if (this.matcher.visitOpenedDirectory(this.delegate, entry, baseRevisionNumber)) {
                this.pendingEntries.remove(path);
                entry.closeEntry(this.delegate);
            }
        } else {
            this.delegate.openDir(path, baseRevisionNumber);
        }
    }

    public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
        this.delegate.changeDirProperty(name, value);
    }

    public void closeDir() throws WrappedException {
        // Pending entries below this directory are replayed first, while the delegate is still
        // inside it.
        flushPending();
        final TreeEntry entry = (TreeEntry) this.pendingEntries.get(this.currentPath);
        // A directory that is itself pending is closed through the matcher instead of the
        // delegate.
        if (entry != null) {
            this.matcher.visitClosedDirectory(this.delegate, entry);
        } else {
            this.delegate.closeDir();
        }
        this.currentPath = PathUtil.dirName(this.currentPath);
    }

    public void addFile(@NotNull String path, String copyFromPath, long copyFromRevision) {
        // Files also become currentPath, so closeFile can check that it closes the file opened
        // last.
        this.currentPath = path;
        TreeEntry entry = (TreeEntry) this.pendingEntries.get(path);
        if (entry != null) {
            if (this.matcher.visitAddedFile(this.delegate, entry, copyFromPath, copyFromRevision)) {
                this.pendingEntries.remove(path);
                entry.closeEntry(this.delegate);
            }
        } else {
            this.delegate.addFile(path, copyFromPath, copyFromRevision);
        }
    }

    public void openFile(@NotNull String path, long baseRevisionNumber) {
        this.currentPath = path;
        TreeEntry entry = (TreeEntry) this.pendingEntries.get(path);
        if (entry != null) {
            if (this.matcher.visitOpenedFile(this.delegate, entry, baseRevisionNumber)) {
                this.pendingEntries.remove(path);
                entry.closeEntry(this.delegate);
            }
        } else {
            this.delegate.openFile(path, baseRevisionNumber);
        }
    }

    public void changeFileProperty(@NotNull String path, @NotNull String name, SVNPropertyValue value) {
        this.delegate.changeFileProperty(path, name, value);
    }

    public void closeFile(@NotNull String path, String checksum) throws WrappedException {
        LogHolder.assertTrue(path.equals(this.currentPath));
        TreeEntry entry = (TreeEntry) this.pendingEntries.get(this.currentPath);
        if (entry != null) {
            this.matcher.visitClosedFile(this.delegate, entry, checksum);
        } else {
            this.delegate.closeFile(path, checksum);
        }
        this.currentPath = PathUtil.dirName(this.currentPath);
    }

    public SVNCommitInfo closeEdit() throws WrappedException {
        // The drive must be back at the root, and after the final flush every deferred entry must
        // have been consumed.
        LogHolder.assertTrue("".equals(this.currentPath));
        flushPending();
        this.currentPath = "";
        LogHolder.assertTrue(pendingEntries.size() == 0);
        return this.delegate.closeEdit();
    }

    public void abortEdit() {
        this.delegate.abortEdit();
    }

    public void applyTextDelta(@NotNull String path, String base) {
        this.delegate.applyTextDelta(path, base);
    }

    public OutputStream textDeltaChunk(@NotNull String path,
                                       @NotNull SVNDiffWindow window) {
        return this.delegate.textDeltaChunk(path, window);
    }

    public void textDeltaEnd(@NotNull String path) {
        this.delegate.textDeltaEnd(path);
    }

    public void complete() {
        this.delegate.complete();
    }

    public void deferEntry(String entryName, boolean isFile, boolean isAdd, String copyFromPath, long copyFromRevision) {
        final PendingEntry entry = new PendingEntry(entryName, isFile, isAdd, copyFromPath, copyFromRevision);
        // A later deferral for the same path replaces the earlier one.
        this.pendingEntries.put(entryName, entry);
    }

    /**
     * Holds the entry back until the driver reaches its path, as deferOperation does.
     */
    public void closeEntry(@NotNull TreeEntry entry) {
        deferOperation(entry);
    }

    public void deferOperation(TreeEntry entry) {
        this.pendingEntries.put(entry.getPath(), entry);
    }

    /**
     * Replays every pending entry under currentPath that the driver did not visit, opening missing
     * parent directories with revision -1, and ends back at currentPath. The TreeSet orders the
     * entries by path through comparePath.
     */
    private void flushPending() throws WrappedException {
        final SortedSet set = new TreeSet();
        int currentDepth = PathUtil.countSegments(this.currentPath);
        final String backup = this.currentPath;
        final int backupLevel = currentDepth;
        for (Iterator it = this.pendingEntries.keySet().iterator(); it.hasNext();) {
            final String relPath = (String) it.next();

            final TreeEntry entry = (TreeEntry) this.pendingEntries.get(relPath);
            if (PathUtil.isUnderPath(relPath, this.currentPath, true)) {
                set.add(entry);
            }
        }

        TreeEntry lastVisited = null;
        for (Iterator it = set.iterator(); it.hasNext();) {
            final TreeEntry entry = (TreeEntry) it.next();
            final String relPath = entry.getPath();

            // Once the previous entry has moved currentPath elsewhere, the code closes back up to
            // the common ancestor before opening toward this entry.
            if (!PathUtil.isUnderPath(relPath, this.currentPath, true) && lastVisited != null) {
                int segments = PathUtil.commonSegmentCount(relPath, this.currentPath);
                closeDirsTo(lastVisited, currentDepth, segments);
                currentDepth = segments;
            }

            for (final Iterator segmentIt = PathUtil.segmentsFrom(relPath, currentDepth + 1, false).iterator(); segmentIt.hasNext();) {
                final String s = (String) segmentIt.next();
                this.delegate.openDir(s, -1);
                LogHolder.getLogger().debug("(force visit): openDir " + s);
                currentDepth++;
            }

            // Replayed entries bypass the matcher and reach the delegate directly, with base
            // revision -1.
            entry.replayEntry(this.delegate, -1);
            entry.closeEntry(this.delegate);
            // The entry counts as one level; closeDirsTo closes it separately from the directories
            // above it.
            currentDepth++;
            lastVisited = entry;
            this.currentPath = relPath;
            // Removing from the map is allowed here because the loop iterates the copied set, not
            // the map.
            this.pendingEntries.remove(relPath);
        }

        if (lastVisited != null) {
            closeDirsTo(lastVisited, currentDepth, backupLevel);
        }

        // Every directory opened by the flush must have been closed again.
        LogHolder.assertTrue(this.currentPath.equals(backup));
    }

    /**
     * Closes lastVisited, then the directories above it down to toDepth. E.g. fromDepth 3 and
     * toDepth 1 give visitedCount 2: the entry is closed, one closeDir follows, and currentPath
     * keeps its first segment.
     */
    private void closeDirsTo(TreeEntry lastVisited, int fromDepth, int toDepth) throws WrappedException {
        final int visitedCount = fromDepth - toDepth;
        // No checksum is passed when a replayed file is closed.
        lastVisited.closeEntryWithChecksum(this.delegate, null);
        for (int i = 0; i < visitedCount - 1; i++) {
            this.delegate.closeDir();
        }
        this.currentPath = PathUtil.headSegments(this.currentPath, toDepth);
    }

}
