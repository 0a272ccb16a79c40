package norterex;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Adapts an ISVNEditor to PathEditor; the branch-level calls addCopy, flush, closeEntry and
 * complete are no-ops here, and the rest go straight to the delegate.
 */
public class DelegatingEditor implements ISVNEditor, PathEditor {

  private final ISVNEditor delegate;

  public DelegatingEditor(ISVNEditor delegate) {
    this.delegate = delegate;
  }

  @Override
  public void addCopy(@NotNull SvnBranchBinding name, String copyFromPath, long copyFromRevision) {
  }

  /**
   * Opens every ancestor of the branch path, then the path itself, so the delegate sees the
   * nesting it expects; for "a/b/c" the calls are openDir("a"), openDir("a/b"), openDir("a/b/c").
   */
  @Override
  public void openBranch(@NotNull SvnBranchBinding name, long revision) {
    String path = name.getSvnPath();
    // Starting at 1 skips a leading slash, so a path such as "/a" does not produce an openDir for
    // the empty string.
    for (int i = 1; i < path.length(); i++) {
      if (path.charAt(i) == '/') {
        openDir(path.substring(0, i), revision);
      }
    }
    openDir(path, revision);
  }

  @Override
  public void flush() {
  }

  @Override
  public void closeEntry(@NotNull SvnBranchBinding name) {
  }

  @Override
  @SneakyThrows
  public void targetRevision(long revision) {
    delegate.targetRevision(revision);
  }

  @Override
  @SneakyThrows
  public void openRoot(long revision) {
    delegate.openRoot(revision);
  }

  @Override
  @SneakyThrows
  public void deleteEntry(@NotNull String parentPath, long revision) {
    delegate.deleteEntry(parentPath, revision);
  }

  @Override
  @SneakyThrows
  public void absentDir(@NotNull String dirName) {
    delegate.absentDir(dirName);
  }

  @Override
  @SneakyThrows
  public void absentFile(@NotNull String fileName) {
    delegate.absentFile(fileName);
  }

  @Override
  @SneakyThrows
  public void addDir(@NotNull String dirName, String copyFromPath, long copyFromRev) {
    delegate.addDir(dirName, copyFromPath, copyFromRev);
  }

  @Override
  @SneakyThrows
  public void openDir(@NotNull String dirPath, long dirRev) {
    delegate.openDir(dirPath, dirRev);
  }

  @Override
  @SneakyThrows
  public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
    delegate.changeDirProperty(name, value);
  }

  @Override
  @SneakyThrows
  public void closeDir() {
    delegate.closeDir();
  }

  @Override
  @SneakyThrows
  public void addFile(@NotNull String path, String copyFrom, long copyRev) {
    delegate.addFile(path, copyFrom, copyRev);
  }

  @Override
  @SneakyThrows
  public void openFile(@NotNull String path, long rev) {
    delegate.openFile(path, rev);
  }

  @Override
  @SneakyThrows
  public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue propertyValue) {
    delegate.changeFileProperty(path, propertyName, propertyValue);
  }

  @Override
  @SneakyThrows
  public void closeFile(@NotNull String path, String textChecksum) {
    delegate.closeFile(path, textChecksum);
  }

  @Override
  @SneakyThrows
  public SVNCommitInfo closeEdit() {
    return delegate.closeEdit();
  }

  @Override
  @SneakyThrows
  public void abortEdit() {
    delegate.abortEdit();
  }

  @Override
  @SneakyThrows
  public void applyTextDelta(@NotNull String path, String baseChecksum) {
    delegate.applyTextDelta(path, baseChecksum);
  }

  @Override
  @SneakyThrows
  public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
    return delegate.textDeltaChunk(path, diffWindow);
  }

  @Override
  @SneakyThrows
  public void textDeltaEnd(@NotNull String path) {
    delegate.textDeltaEnd(path);
  }

  @Override
  public void complete() {
  }
}
