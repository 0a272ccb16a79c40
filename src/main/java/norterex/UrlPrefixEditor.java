package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Wraps a PathEditor and rewrites copy-from paths from full form to form relative to urlPrefix
 * before handing them on; every other call is forwarded unchanged.
 */
public class UrlPrefixEditor implements PathEditor {
  private final String urlPrefix;
  private final PathEditor delegate;

  public UrlPrefixEditor(PathEditor delegate, String urlPrefix) {
    this.urlPrefix = urlPrefix;
    this.delegate = delegate;
  }

  /**
   * A null copy-from means a plain add, so it passes through untouched; a non-null one must lie
   * under urlPrefix or checkState fails before the delegate sees anything.
   */
  @Override
  public void addCopy(@NotNull SvnBranchBinding name, String copyFromPath, long copyFromRevision) {
    if (copyFromPath != null) {
      LogHolder.checkState(PathUtil.isWithin(copyFromPath, urlPrefix, false), "Copy-from path " + copyFromPath
          + " is not a child of an url prefix " + urlPrefix);
      // Order matters: relativize runs only after the containment check, so it never sees a path
      // outside the prefix.
      copyFromPath = PathUtil.relativize(urlPrefix, copyFromPath);
    }
    delegate.addCopy(name, copyFromPath, copyFromRevision);
  }

  @Override
  public void openBranch(@NotNull SvnBranchBinding name, long revision) {
    delegate.openBranch(name, revision);
  }

  @Override
  public void flush() {
    delegate.flush();
  }

  @Override
  public void closeEntry(@NotNull SvnBranchBinding name) {
    delegate.closeEntry(name);
  }

  @Override
  public void targetRevision(long revision) {
    delegate.targetRevision(revision);
  }

  @Override
  public void openRoot(long revision) {
    delegate.openRoot(revision);
  }

  @Override
  public void deleteEntry(@NotNull String parentPath, long revision) {
    delegate.deleteEntry(parentPath, revision);
  }

  @Override
  public void absentDir(@NotNull String dirName) {
    delegate.absentDir(dirName);
  }

  @Override
  public void absentFile(@NotNull String fileName) {
    delegate.absentFile(fileName);
  }

  /**
   * Same prefix rule as addCopy: a directory copied from outside urlPrefix is rejected rather than
   * forwarded with a full path.
   */
  @Override
  public void addDir(@NotNull String dirName, String copyFromPath, long copyFromRev) {
    if (copyFromPath != null) {
      LogHolder.checkState(PathUtil.isWithin(copyFromPath, urlPrefix, false), "Copy-from path " + copyFromPath
          + " is not a child of an url prefix " + urlPrefix);
      copyFromPath = PathUtil.relativize(urlPrefix, copyFromPath);
    }
    delegate.addDir(dirName, copyFromPath, copyFromRev);
  }

  @Override
  public void openDir(@NotNull String dirPath, long dirRev) {
    delegate.openDir(dirPath, dirRev);
  }

  @Override
  public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
    delegate.changeDirProperty(name, value);
  }

  @Override
  public void closeDir() throws WrappedException {
    delegate.closeDir();
  }

  /**
   * Same prefix check and relativization as addDir, applied to the file's copy source; names and
   * paths being added are not rewritten.
   */
  @Override
  public void addFile(@NotNull String path, String copyFrom, long copyRev) {
    if (copyFrom != null) {
      LogHolder.checkState(PathUtil.isWithin(copyFrom, urlPrefix, false), "Copy-from path " + copyFrom
          + " is not a child of an url prefix " + urlPrefix);
      copyFrom = PathUtil.relativize(urlPrefix, copyFrom);
    }
    delegate.addFile(path, copyFrom, copyRev);
  }

  @Override
  public void openFile(@NotNull String path, long rev) {
    delegate.openFile(path, rev);
  }

  @Override
  public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue propertyValue) {
    delegate.changeFileProperty(path, propertyName, propertyValue);
  }

  @Override
  public void closeFile(@NotNull String path, String textChecksum) throws WrappedException {
    delegate.closeFile(path, textChecksum);
  }

  @Override
  public SVNCommitInfo closeEdit() throws WrappedException {
    return delegate.closeEdit();
  }

  @Override
  public void abortEdit() {
    delegate.abortEdit();
  }

  @Override
  public void applyTextDelta(@NotNull String path, String baseChecksum) {
    delegate.applyTextDelta(path, baseChecksum);
  }

  @Override
  public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow diffWindow) {
    return delegate.textDeltaChunk(path, diffWindow);
  }

  @Override
  public void textDeltaEnd(@NotNull String path) {
    delegate.textDeltaEnd(path);
  }

  @Override
  public void complete() {
    delegate.complete();
  }
}
