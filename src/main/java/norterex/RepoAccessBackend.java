package norterex;

import java.io.File;
import java.util.List;

/**
 * The file system access of a repository handle, delegated to an outside party (e.g. a process
 * that owns the repository). Each update names the root directory of the repository it changes.
 */
public interface RepoAccessBackend {
  boolean checkConfig(GitSvnRepository repository, String section, String key);

  /**
   * The JGit file system abstraction for the repository this backend serves.
   */
  org.eclipse.jgit.util.FS getFS();

  boolean canWrite(File file);

  boolean canRead(File file);

  void updateIndex(File root);

  /**
   * Unlike most updates here, a ref update can fail with a WrappedCodedException, which the caller
   * must handle.
   */
  void updateRef(File root, GitTarget target, ObjectKey expect, ObjectKey update) throws WrappedCodedException;

  /**
   * Moves HEAD to a new commit or ref.
   */
  void updateHead(File root, GitTarget head, boolean shallow);

  /**
   * Rewrites HEAD that already points at the target, e.g. to change between ref and detached.
   */
  void updateHeadInPlace(File root, GitTarget head, boolean shallow);

  void resetIndex(File root);

  void replaceFiles(File dstRoot, File srcRoot, FileSystemAccess access);

  void setFlags(File root, boolean log, boolean cleanup);

  void writeEntries(File root, List entries) throws WrappedCodedException;
}
