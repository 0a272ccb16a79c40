package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

/**
 * The content of a file as a commit holds it; a file the commit does not hold reads as empty.
 */
final class CommittedContent implements StreamSource {
  private final LocalGitRepository repository;
  private final VfsPath path;
  private final CommitId commit;
  private final Cancellable cancellable;

  /**
   * Private: create is the way in, and it takes the repository from the context.
   */
  private CommittedContent(LocalGitRepository repository, VfsPath path, CommitId commit, Cancellable cancellable) {
    this.repository = repository;
    this.path = path;
    this.commit = commit;
    this.cancellable = cancellable;
  }

  @NotNull
  public static CommittedContent create(@NotNull ContentContext context, @NotNull VfsPath path, @NotNull CommitId commit,
                                        @NotNull Cancellable cancellable) {
    return new CommittedContent(context.getState(), path, commit, cancellable);
  }

  public InputStream openStream() throws IOException {
    // Cancellation is checked only once, before the stream opens; a stream already open reads on.
    if (cancellable.isCancelled()) {
      throw new InterruptedIOException("Reading " + path + " of " + commit + " was cancelled");
    }
    Repository repo = repository.getRepository();
    RevCommit revCommit = LocalGitRepository.findCommit(repo, commit.toObjectId());
    // A missing commit is an error, unlike a missing path, which reads as empty.
    if (revCommit == null) {
      throw new IOException("Commit " + commit + " not found");
    }
    // A path the commit does not hold yields a null walk.
    TreeWalk walk = LocalGitRepository.findPathInTree(repo, path, revCommit.getTree());
    // A directory or submodule at the path has no file content.
    if (walk == null || walk.getFileMode(0) == FileMode.TREE || walk.getFileMode(0) == FileMode.GITLINK) {
      return new ByteArrayInputStream(new byte[0]);
    }
    // Only a file's blob gets here; index 0 is the walk's single tree.
    return GitUtils.openBlobStream(repo, ObjectKey.of(walk.getObjectId(0)));
  }

  @Override
  public String toString() {
    return commit + ":" + path;
  }
}
