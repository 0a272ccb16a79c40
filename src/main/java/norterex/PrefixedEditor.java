package norterex;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Wraps another PathEditor so every path it receives is placed under a fixed prefix; the prefix
 * directories are opened in openRoot and closed again in closeEdit.
 */
public class PrefixedEditor implements PathEditor {

    private final String prefix;
    private final PathEditor delegate;
    /**
     * Number of segments in the prefix, which is the number of closeDir calls closeEdit must issue
     * to balance the directories openRoot opened.
     */
    private final int depth;
    /**
     * Maps a prefix path to the TreeEntry that replays itself in place of a plain openDir at that
     * path; a later handler with the same path replaces the earlier one.
     */
    private final Map handlers;

    public PrefixedEditor(PathEditor delegate, String prefix) {
        this.delegate = delegate;
        this.prefix = prefix;
        depth = PathUtil.countSegments(prefix);
        handlers = new HashMap();
    }

    /**
     * Register handlers before openRoot runs, since only openRoot consults them.
     */
    public void addHandler(TreeEntry handler) {
        handlers.put(handler.getPath(), handler);
    }
  
    public void addCopy(@NotNull SvnBranchBinding binding, String path, long rev) {
        // A null source path passes through as null so the delegate still sees "no copy source"
        // rather than the bare prefix.
        delegate.addCopy(binding, path == null ? null : PathUtil.joinPath(prefix, path), rev);
    }

    public void openBranch(@NotNull SvnBranchBinding binding, long branchRev) {
        delegate.openBranch(binding, branchRev);
    }

    public void flush() {
        delegate.flush();
    }

    public void closeEntry(@NotNull SvnBranchBinding binding) {
        delegate.closeEntry(binding);
    }

    public void targetRevision(long toRev) {
        delegate.targetRevision(toRev);
    }

    public void openRoot(long toRev) {
        delegate.openRoot(toRev);
        // open every directory of the prefix, or let a registered entry replay itself there
        for (String path : PathUtil.listPaths(prefix, 1, true)) {
            TreeEntry handler = (TreeEntry) handlers.get(path);
            if (handler == null) {
                delegate.openDir(path, toRev);
            } else {
                // A replaying handler takes the place of openDir here, so it has to leave the
                // delegate with that directory open, or closeEdit's closeDir count will not match.
                handler.replayEntry(delegate, toRev);
            }
        }
    }

    public void deleteEntry(@NotNull String path, long branchRev) {
        delegate.deleteEntry(PathUtil.joinPath(prefix, path), branchRev);
    }

    public void absentDir(@NotNull String path) {
        delegate.absentDir(PathUtil.joinPath(prefix, path));
    }

    public void absentFile(@NotNull String path) {
        delegate.absentFile(PathUtil.joinPath(prefix, path));
    }

    public void addDir(@NotNull String path, String copyPath, long branchRev) {
        // Both the target and any copy source are relocated, so a copy stays inside the prefixed
        // tree.
        delegate.addDir(PathUtil.joinPath(prefix, path), copyPath == null ? null : PathUtil.joinPath(prefix, copyPath), branchRev);
    }

    public void openDir(@NotNull String path, long branchRev) {
        delegate.openDir(PathUtil.joinPath(prefix, path), branchRev);
    }

    public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
        // Directory properties carry no path and go to whichever directory the delegate has open,
        // so they pass through unchanged.
        delegate.changeDirProperty(name, value);
    }

    public void closeDir() throws WrappedException {
        // Closes only a directory the caller opened; the prefix directories are closed by
        // closeEdit alone.
        delegate.closeDir();
    }

    public void addFile(@NotNull String path, String copyPath, long branchRev) {
        delegate.addFile(PathUtil.joinPath(prefix, path), copyPath == null ? null : PathUtil.joinPath(prefix, copyPath), branchRev);
    }

    public void openFile(@NotNull String path, long branchRev) {
        delegate.openFile(PathUtil.joinPath(prefix, path), branchRev);
    }

    public void changeFileProperty(@NotNull String path, @NotNull String name, SVNPropertyValue value) {
        delegate.changeFileProperty(PathUtil.joinPath(prefix, path), name, value);
    }

    public void closeFile(@NotNull String path, String text) throws WrappedException {
        delegate.closeFile(PathUtil.joinPath(prefix, path), text);
    }

    public SVNCommitInfo closeEdit() throws WrappedException {
        // close the prefix directories opened in openRoot
        for (int i = 0; i < depth; i++) {
            delegate.closeDir();
        }
        return delegate.closeEdit();
    }

    public void abortEdit() {
        delegate.abortEdit();
    }

    public void applyTextDelta(@NotNull String path, String base) {
        delegate.applyTextDelta(PathUtil.joinPath(prefix, path), base);
    }

    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow window) {
        return delegate.textDeltaChunk(PathUtil.joinPath(prefix, path), window);
    }

    public void textDeltaEnd(@NotNull String path) {
        delegate.textDeltaEnd(PathUtil.joinPath(prefix, path));
    }

    public void complete() {
        delegate.complete();
    }

}
