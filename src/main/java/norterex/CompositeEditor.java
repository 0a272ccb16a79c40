package norterex;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Sends one edit stream to several editors. Opening and change calls go out in the order the
 * editors were added. Closing calls use inOrderEditors, whose order insertEditor can change. It
 * tracks the current branch (currentDir), the path within it and the nesting depth below the
 * branch root.
 */
public class CompositeEditor implements PathEditor {
    private final List editors; // receives opening and change calls
    /**
     * Holds the same editors as the list above, possibly in a different order.
     */
    private final List inOrderEditors; // receives closing calls
    private final CompositeTreeFilter skipTracker;
    private final OperationProgressListener guard;
    private Tally revisionSource;
    /**
     * -1 means no insertion point is fixed yet. addEditor resets it to -1.
     */
    private int insertIndex;
    private SvnBranchBinding currentDir;
    /**
     * Directories opened or added below the branch root. At 0, closeDir closes the branch itself
     * through flush instead of sending closeDir.
     */
    private int depth;
    private final BranchLayout workingCopy;
    private boolean rootOpened;

    private String currentPath;
    private long targetRevisionValue;

    public CompositeEditor(BranchLayout workingCopy, OperationProgressListener guard, Tally revisionSource)
    {
        this.guard = guard;
        this.revisionSource = revisionSource;
        this.editors = new ArrayList();
        this.inOrderEditors = new ArrayList();
        this.workingCopy = workingCopy;
        currentDir = null;
        depth = 0;
        insertIndex = -1;
        rootOpened = false;
        this.skipTracker = new CompositeTreeFilter();
    }

    @Override
    @SneakyThrows
    public void addCopy(@NotNull SvnBranchBinding path, String copyFromPath, long copyFromRevision) {
        guard.onDone();
        currentDir = path;
        depth = 0;
        currentPath = "";

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.addCopy(path, copyFromPath, copyFromRevision);
        }
    }

    @Override
    @SneakyThrows
    public void openBranch(@NotNull SvnBranchBinding path, long revision) {
        guard.onDone();
        currentDir = path;
        depth = 0;
        currentPath = "";

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.openBranch(path, revision);
        }
    }

    @Override
    @SneakyThrows
    public void flush() {
        guard.onDone();

        for (PathEditor lu : (List<PathEditor>)inOrderEditors) {
            lu.flush();
        }

        currentPath = "";
        currentDir = null;
    }

    @Override
    @SneakyThrows
    public void closeEntry(@NotNull SvnBranchBinding path) {
        guard.onDone();

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.closeEntry(path);
        }

        currentPath = "";
        currentDir = null;
    }

    @Override
    @SneakyThrows
    public void targetRevision(long targetRevisionValue) {
        guard.onDone();
        this.targetRevisionValue = targetRevisionValue;

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.targetRevision(targetRevisionValue);
        }
    }

    @Override
    @SneakyThrows
    public void openRoot(long revision) {
        guard.onDone();

        // Nothing is forwarded when no branch maps to the repository root, including the openRoot
        // call itself.
        SvnBranchBinding ou = workingCopy.findBranchByRemote("");
        if (ou == null) {
            return;
        }

        // The first openRoot starts the root branch as an add with no copy source. Later calls
        // reopen it as an existing branch.
        if (!rootOpened) {
            rootOpened = true;
            addCopy(ou, null, -1);
        } else {
            openBranch(ou, revision);
        }

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.openRoot(revision);
        }
    }

    @Override
    @SneakyThrows
    public void deleteEntry(@NotNull String s, long l) {
        guard.onDone();
        guard.onEntry(targetRevisionValue, s, currentDir != null, LogMessage.deleted, revisionSource.getTotal());

        // With no current branch, the deleted name is a branch path: the matching branch is closed
        // rather than having an entry deleted.
        if (!skipTracker.isEmpty() && !skipTracker.isPathSkipped(currentDir, s, false)) {
            if (currentDir == null) {
                SvnBranchBinding ou = workingCopy.findBranchByRemote(s);
                if (ou != null) {
                    closeEntry(ou);
                }
            } else {
                for (PathEditor lu : (List<PathEditor>)editors) {
                    lu.deleteEntry(s, l);
                }
            }
        }
    }

    @Override
    @SneakyThrows
    public void absentDir(@NotNull String s) {
        LogHolder.getLogger().debug("Absent dir: " + s);
        guard.onDone();

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.absentDir(s);
        }
    }

    @Override
    @SneakyThrows
    public void absentFile(@NotNull String s) {
        LogHolder.getLogger().debug("Absent file: " + s);
        guard.onDone();

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.absentFile(s);
        }
    }

    @Override
    @SneakyThrows
    public void addDir(@NotNull String path, String copyFromPath, long copyFromRevision) {
        guard.onDone();

        // Outside a branch, a directory add either starts a branch, when the path maps to one, or
        // is ignored.
        if (currentDir == null) {
            SvnBranchBinding ou = workingCopy.findBranchByRemote(path);
            guard.onEntry(targetRevisionValue, path, ou != null, LogMessage.addingDirectoryAlt, revisionSource.getTotal());

            if (ou != null) {
                addCopy(ou, copyFromPath, copyFromRevision);
                this.depth = 0;
            }
        } else {
            if (copyFromPath != null) {
                LogHolder.getLogger().debug("addDir is called with path=" + path + ", copyFromPath=" + copyFromPath + ", copyFromRevision=" + copyFromRevision);
            }

            // currentPath is extended for skipped entries too, so the matching closeDir can trim
            // it back with parent.
            currentPath = PathUtil.join(currentPath, PathUtil.normalize(path));
            if (!skipTracker.isEmpty() && !skipTracker.isPathSkipped(currentDir, currentPath, false)) {
                for (PathEditor lu : (List<PathEditor>)editors) {
                    lu.addDir(path, copyFromPath, copyFromRevision);
                }

                depth++;
            } else {
                // Records the skip so that the matching close pops it instead of forwarding the
                // close.
                skipTracker.skip();
            }
        }
    }

    @Override
    @SneakyThrows
    public void openDir(@NotNull String s, long l) {
        guard.onDone();

        if (currentDir == null) {
            SvnBranchBinding ou = workingCopy.findBranchByRemote(s);
            guard.onEntry(targetRevisionValue, s, ou != null, LogMessage.openingDirectoryAlt, revisionSource.getTotal());
            if (ou != null) {
                openBranch(ou, l);
                this.depth = 0;
            }
        } else {
            currentPath = PathUtil.join(currentPath, PathUtil.normalize(s));
            if (!skipTracker.isEmpty() && !skipTracker.isPathSkipped(currentDir, currentPath, false)) {
                for (PathEditor lu : (List<PathEditor>)editors) {
                    lu.openDir(s, l);
                }

                depth++;
            } else {
                skipTracker.skip();
            }
        }
    }

    @Override
    @SneakyThrows
    public void changeDirProperty(@NotNull String s, SVNPropertyValue svnPropertyValue) {
        guard.onDone();

        if (currentDir == null) {
            return;
        }

        // Property changes are dropped while inside a skipped entry or when the current path is
        // skipped.
        if (skipTracker.isEmpty() || skipTracker.isPathSkipped(currentDir, currentPath, false)) {
            return;
        }

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.changeDirProperty(s, svnPropertyValue);
        }
    }

    @Override
    @SneakyThrows
    public void closeDir() throws WrappedException {
        guard.onDone();

        if (currentDir == null) {
           return;
        }

        currentPath = PathUtil.parent(currentPath);
        // An empty tracker means the entry being closed was skipped; popping pairs it with the
        // skip call made when it was opened.
        if (skipTracker.isEmpty()) {
            skipTracker.pop();
        } else if (depth == 0) {
            flush();
        } else {
            for (PathEditor lu : (List<PathEditor>)inOrderEditors) {
                lu.closeDir();
            }
            depth--;
        }
    }

    @Override
    @SneakyThrows
    public void addFile(@NotNull String s, String s1, long l) {
        guard.onDone();
        guard.onEntry(targetRevisionValue, s, currentDir != null, LogMessage.addingFileAlt, revisionSource.getTotal());

        if (currentDir == null) {
            return;
        }

        currentPath = PathUtil.join(currentPath, PathUtil.normalize(s));

        if (!skipTracker.isEmpty() && !skipTracker.isPathSkipped(currentDir, currentPath, true)) {
            for (PathEditor lu : (List<PathEditor>)editors) {
                lu.addFile(s, s1, l);
            }
        } else {
            skipTracker.skip();
        }
    }

    @Override
    @SneakyThrows
    public void openFile(@NotNull String s, long l) {
        guard.onDone();
        guard.onEntry(targetRevisionValue, s, currentDir != null, LogMessage.openingFileAlt, revisionSource.getTotal());

        if (currentDir == null) {
            return;
        }

        currentPath = PathUtil.join(currentPath, PathUtil.normalize(s));

        if (!skipTracker.isEmpty() && !skipTracker.isPathSkipped(currentDir, currentPath, true)) {
            for (PathEditor lu : (List<PathEditor>)editors) {
                lu.openFile(s, l);
            }
        } else {
            skipTracker.skip();
        }
    }

    @Override
    @SneakyThrows
    public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue propertyValue) {
        guard.onDone();
        guard.onEntry(targetRevisionValue, path, currentDir != null, LogMessage.changingProperties, revisionSource.getTotal());

        if (currentDir == null) {
            return;
        }

        // Unlike directory properties, file property changes do not check isPathSkipped; only the
        // skip state of the enclosing entry is checked.
        if (skipTracker.isEmpty()) {
            return;
        }

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.changeFileProperty(path, propertyName, propertyValue);
        }
    }

    @Override
    @SneakyThrows
    public void closeFile(@NotNull String s, String textChecksum) throws WrappedException {
        guard.onDone();

        if (currentDir == null) {
            return;
        }

        currentPath = PathUtil.parent(currentPath);
        if (skipTracker.isEmpty()) {
            skipTracker.pop();
        } else {
            for (PathEditor lu : (List<PathEditor>)inOrderEditors) {
                lu.closeFile(s, textChecksum);
            }
        }
    }

    @Override
    @SneakyThrows
    public SVNCommitInfo closeEdit() throws WrappedException {
        guard.onDone();
        SVNCommitInfo finalResult = null;

        // When several editors return commit info, the last non-null one in closing order wins,
        // and null is returned if none do.
        for (PathEditor lu : (List<PathEditor>)inOrderEditors) {
            SVNCommitInfo info = lu.closeEdit();
            if (info != null) {
                finalResult = info;
            }
        }

        return finalResult;
    }

    @Override
    @SneakyThrows
    public void abortEdit() {
        guard.onDone();

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.abortEdit();
        }
    }

    @Override
    @SneakyThrows
    public void applyTextDelta(@NotNull String s, String baseChecksum) {
        guard.onDone();
        guard.onEntry(targetRevisionValue, s, currentDir != null, LogMessage.receivingDelta, revisionSource.getTotal());

        if (currentDir == null) {
            return;
        }

        if (skipTracker.isEmpty()) {
            return;
        }

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.applyTextDelta(s, baseChecksum);
        }
    }

    @Override
    @SneakyThrows
    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow svnDiffWindow) {
        guard.onDone();
        OutputStream oStream = null;

        if (currentDir == null) {
            return null;
        }

        if (skipTracker.isEmpty()) {
            return null;
        }

        // The last non-null stream wins, so only one editor receives the delta data that is
        // written to it.
        for (PathEditor lu : (List<PathEditor>)editors) {
            OutputStream OS = lu.textDeltaChunk(path, svnDiffWindow);
            if (OS != null) {
                oStream = OS;
            }
        }

        return oStream;
    }

    @Override
    @SneakyThrows
    public void textDeltaEnd(@NotNull String path) {
        guard.onDone();

        if (currentDir == null) {
            return;
        }

        if (skipTracker.isEmpty()) {
            return;
        }

        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.textDeltaEnd(path);
        }
    }

    @Override
    public void complete() {
        for (PathEditor lu : (List<PathEditor>)editors) {
            lu.complete();
        }
    }

    public void setRootOpened(boolean rootOpened) {
        this.rootOpened = rootOpened;
    }

    /**
     * Despite its name, this returns the result of adding a child to the skip tracker for the
     * given flag.
     */
    public boolean isSkipped(EditFlag flag) {
        return skipTracker.addChild(flag);
    }

    public void addEditor(PathEditor lu) {
        editors.add(lu);
        inOrderEditors.add(lu);
        // A plain add ends any run of inserts. The next insertEditor recomputes its position in
        // front of the editor just added.
        insertIndex = -1;
    }

    // Inserted editors receive closing calls before the last editor added with addEditor
    public void insertEditor(PathEditor lu) {
        editors.add(lu);
        // With no editors yet, an inserted editor simply becomes the first one in closing order.
        if (inOrderEditors.size() == 0) {
            inOrderEditors.add(lu);
        } else {
            if (insertIndex == -1) {
                // Fixed once per run of inserts. Example: closing order [A, B], then insert C and
                // D gives [A, C, D, B]. The index advances past each insert, so inserts keep
                // their order and B stays last.
                insertIndex = inOrderEditors.size() - 1;
            }

            inOrderEditors.add(insertIndex++, lu);
        }
    }
}
