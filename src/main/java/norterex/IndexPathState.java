package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the status scan knows of one path from the index and the HEAD tree: the index entry's blob,
 * mode, stages and cached file stat, and the blob and mode of the path in HEAD. IndexEntry is the
 * entry that the scan records.
 */
public interface IndexPathState {
  @NotNull
  VfsPath getPath();

  /**
   * The blob in the index, or null when the index lacks the path.
   */
  @Nullable
  ObjectId getObjectId();

  /**
   * The blob in HEAD, or null when HEAD lacks the path.
   */
  @Nullable
  ObjectId getHeadId();

  /**
   * The index entry's mode, or null when the index lacks the path.
   */
  @Nullable
  FileMode getFileMode();

  /**
   * The mode in HEAD, or null when HEAD lacks the path.
   */
  @Nullable
  FileMode getTreeMode();

  /**
   * The stages of the path as a bit set: stage 0 is bit 1, stages 1, 2 and 3 are bits 2, 4 and 8.
   */
  int getStages();

  /**
   * Null when the index and HEAD agree on the path.
   */
  IndexChangeKind getChangeKind();

  boolean isAssumeValid();

  /**
   * Cached stat of the index; IndexReader sets zero when the index lacks the path.
   */
  long getLastModified();

  long getCreationTime();

  int getLength();
}
