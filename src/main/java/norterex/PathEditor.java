package norterex;

import java.io.OutputStream;

import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Tree editor with paths given on every call; closeDir, closeFile and closeEdit may throw
 * WrappedException.
 */
public interface PathEditor {

    void addCopy(SvnBranchBinding binding, String entryPath, long entryRev);

    void openBranch(SvnBranchBinding binding, long branchRev);

    void flush();

    void closeEntry(SvnBranchBinding binding);

    void targetRevision(long toRev);

    /**
     * The other calls fall between openRoot and closeEdit or abortEdit.
     */
    void openRoot(long toRev);

    void deleteEntry(String path, long branchRev);

    void absentDir(String path);

    void absentFile(String path);

    void addDir(String path, String src, long branchRev);

    void openDir(String path, long branchRev);

    void changeDirProperty(String name, SVNPropertyValue value);

    void closeDir() throws WrappedException;

    void addFile(String path, String src, long branchRev);

    void openFile(String path, long branchRev);

    void changeFileProperty(String path, String name, SVNPropertyValue value);

    void closeFile(String path, String textChecksum) throws WrappedException;

    SVNCommitInfo closeEdit() throws WrappedException;

    void abortEdit();

    void applyTextDelta(String path, String base);

    OutputStream textDeltaChunk(String path, SVNDiffWindow window);

    void textDeltaEnd(String path);

    void complete();

}
