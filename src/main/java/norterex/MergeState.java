package norterex;

import java.util.Collection;

/**
 * State of a history rewrite: which original commits map to which rewritten ones, which commits
 * are kept as they are and which wait on the stack to be rewritten, the head to return to, and
 * whether a merge is in progress.
 */
public interface MergeState {
  ObjectKey mapOurs(ObjectKey object);

  ObjectKey mapTheirs(ObjectKey object);

  boolean hasConflictBetween(ObjectKey key1, ObjectKey key2);

  void recordMerge(ObjectKey newMapping, ObjectKey oldMapping);

  void recordConflict(ObjectKey newMapping, ObjectKey oldMapping);

  void recordResolution(ObjectKey key, ObjectKey value);

  void addConflict(ObjectKey object);

  ObjectKey getCommit();

  void removeConflict(ObjectKey commit);

  void setMerging(boolean merged);

  boolean isMerging();

  boolean isEmpty();

  GitTarget getRef();

  void setRef(GitTarget ref);

  boolean isConflicted(ObjectKey object);

  /**
   * Saves the state where it is kept; the commits are not forgotten.
   */
  void clear();

  /**
   * Drops the pending commits.
   */
  void reset();

  Collection<ObjectKey> getConflicts();

  /**
   * Maps an original commit to its rewritten one.
   */
  default void map(ObjectKey original, ObjectKey rewritten) {
    recordMerge(original, rewritten);
  }

  /**
   * Maps an original root commit, which has no parent to rewrite, to its replacement.
   */
  default void mapRoot(ObjectKey original, ObjectKey rewritten) {
    recordConflict(original, rewritten);
  }

  default ObjectKey getMapping(ObjectKey original) {
    return mapOurs(original);
  }

  /**
   * Puts the commit on the stack of commits whose descendants are rewritten.
   */
  default void markRewritten(ObjectKey commit) {
    removeConflict(commit);
  }

  /**
   * Keeps the commit as it is: it is not rewritten.
   */
  default void keep(ObjectKey commit) {
    addConflict(commit);
  }
}
