package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Strips a revision and its descendants from the repository; Mercurial writes the stripped
 * revisions as a bundle into .hg/strip-backup.
 */
public interface BackupRecorder {
  /**
   * Takes the lowest revision to strip; the monitor reports the strip's progress.
   */
  void record(@NotNull CommitId revision, @NotNull Monitor monitor) throws OperationException;
}
