package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * An opened Hg repository with the commands that rewriting history runs on it. Obtained from a
 * {@link RepoProvider}; must be closed after use.
 */
public interface RepoHandle {
  /**
   * All accessors return parts of this one open repository; none may be used after close.
   */
  @NotNull
  GitDetector getDetector();

  @NotNull
  WorkingTree getWorkingTree();

  @NotNull
  HistoryWalker getHistory();

  @NotNull
  PatchQueue getPatchQueue();

  @NotNull
  BackupRecorder getBackupRecorder();

  @NotNull
  BackupRestorer getBackupRestorer();

  @NotNull
  RevisionAliases getRevisionAliases();

  @NotNull
  Tags getTags();

  @NotNull
  Branches getBranches();

  /**
   * Releases the repository; the handle must not be used afterwards.
   */
  void close();

  /**
   * Runs the operation on this repository in the background; the completion is called on the UI
   * thread once the operation has finished successfully.
   */
  void execute(@NotNull Operation operation, @NotNull Completion completion);

  /**
   * The state of the working copy.
   */
  interface WorkingTree {
    /**
     * Checked before rewriting history; it can fail with an operation error instead of giving an
     * answer.
     */
    boolean isClean() throws OperationException;
  }

  /**
   * Restores stripped revisions from a strip backup bundle.
   */
  interface BackupRestorer {
    void restore(@NotNull File backup, @NotNull Monitor monitor) throws OperationException;
  }

  /**
   * Updates the working copy to a revision.
   */
  interface RevisionAliases {
    /**
     * The cancellable can stop the update partway; the monitor and reporter only follow its
     * progress.
     */
    void update(@NotNull CleanMode mode, @NotNull RevisionAlias revision, @NotNull Monitor monitor,
                @NotNull ProgressReporter reporter, @NotNull Cancellable cancellable) throws OperationException;
  }

  /**
   * The local tags of the repository.
   */
  interface Tags {
    /**
     * Removes the local tags; the cancellable can stop it before it is done.
     */
    void clear(@NotNull Monitor monitor, @NotNull Cancellable cancellable) throws OperationException;
  }

  /**
   * The named branches (bookmarks) of the repository.
   */
  interface Branches {
    /**
     * Moves the named bookmark to the target commit; the cancellable can stop it.
     */
    void moveBranch(@NotNull BranchRef branch, @NotNull CommitId target, @NotNull Monitor monitor,
                    @NotNull Cancellable cancellable) throws OperationException;
  }
}
