package norterex;

import java.io.File;
import java.util.List;

public class DelegatingRepoAccess
  implements FetchOptions
{
  private final RepoAccessBackend delegate;

  public DelegatingRepoAccess(RepoAccessBackend delegate)
  {
    this.delegate = delegate;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public boolean checkConfig(GitSvnRepository repository, String section, String key)
  {
    return this.delegate.checkConfig(repository, section, key);
  }

  public org.eclipse.jgit.util.FS getFileSystem()
  {
    return this.delegate.getFS();
  }

  public boolean canWrite(File file)
  {
    return this.delegate.canWrite(file);
  }

  public boolean canRead(File file)
  {
    return this.delegate.canRead(file);
  }

  /**
   * Each delegate call is bracketed by beginUpdate and endUpdate; an exception from the delegate
   * skips endUpdate.
   */
  public void updateIndex(GitSvnRepository repo) {
    repo.beginUpdate();
    this.delegate.updateIndex(repo.getRepositoryLocation().getDirectory());
    repo.endUpdate();
  }

  public void updateRef(GitSvnRepository repository, GitTarget target, ObjectKey expect, ObjectKey update)
    throws WrappedCodedException
  {
    repository.beginUpdate();
    try {
      this.delegate.updateRef(repository.getRepositoryLocation().getDirectory(), target, expect, update);
    } finally {
      repository.endUpdate();
    }
  }

  public void updateHead(GitSvnRepository repo, GitTarget head, boolean shallow)
  {
    if (head == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    ObjectKey newVersion = head.isCommit() ? head.getCommitId() : repo.resolveRef(head.getRef());
    ObjectKey currentVersion = repo.readRef(RefName.HEAD);

    repo.beginUpdate();
    // When the new head equals the current HEAD the head is updated in place.
    if (newVersion.equals(currentVersion))
      this.delegate.updateHeadInPlace(repo.getRepositoryLocation().getDirectory(), head, shallow);
    else
      this.delegate.updateHead(repo.getRepositoryLocation().getDirectory(), head, shallow);
    repo.endUpdate();
  }

  public void resetIndex(GitSvnRepository repo) {
    this.delegate.resetIndex(repo.getRepositoryLocation().getDirectory());
  }

  /**
   * Cherry-pick and revert state files of the source are read first and restored after the
   * delegate replaces files, deleting them if they did not exist before.
   */
  public void replaceFiles(GitSvnRepository dstRepo, GitSvnRepository srcRepo)
  {
    dstRepo.beginUpdate();
    srcRepo.beginUpdate();
    File cherryPickFile = new File(srcRepo.getRepositoryLocation().getGitDir(), "CHERRY_PICK_HEAD");
    File revertFile = new File(srcRepo.getRepositoryLocation().getGitDir(), "REVERT_HEAD");
    byte[] cherryPickData = readFileBytes(cherryPickFile);
    byte[] revertData = readFileBytes(revertFile);

    this.delegate.replaceFiles(dstRepo.getRepositoryLocation().getDirectory(), srcRepo.getRepositoryLocation().getDirectory(), dstRepo.getSettings());

    writeIfExists(cherryPickFile, cherryPickData);
    writeIfExists(revertFile, revertData);
    dstRepo.endUpdate();
    srcRepo.endUpdate();
  }

  public void setFlags(GitSvnRepository repo, boolean log, boolean cleanup)
  {
    repo.beginUpdate();
    this.delegate.setFlags(repo.getRepositoryLocation().getDirectory(), log, cleanup);
    repo.endUpdate();
  }

  public void writeEntries(GitSvnRepository repo, List update)
    throws WrappedCodedException
  {
    repo.beginUpdate();
    this.delegate.writeEntries(repo.getRepositoryLocation().getDirectory(), update);
    repo.endUpdate();
  }

  /**
   * Only an existing file is touched; a null snapshot means the file was absent and it is deleted.
   */
  private void writeIfExists(File file, byte[] data) {
    if (file.isFile())
      if (data == null)
        SvnFileUtils.delete(file);
      else
        SvnFileUtils.write(file, data);
  }

  private byte[] readFileBytes(File file)
  {
    if (file.isFile()) {
      return SvnFileUtils.readBytes(file);
    }
    return null;
  }
}
