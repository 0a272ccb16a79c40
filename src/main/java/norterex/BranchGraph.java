package norterex;

import java.util.Collection;

/**
 * Merge bookkeeping: commit mappings, conflicts, merging flag and saved head state.
 */
public interface BranchGraph {
   CommitRef mapOurs(CommitRef commit);

   CommitRef mapTheirs(CommitRef commit);

   boolean hasConflictBetween(CommitRef first, CommitRef second);

   void recordMerge(CommitRef first, CommitRef second);

   void recordConflict(CommitRef first, CommitRef second);

   void recordResolution(CommitRef first, CommitRef second);

   boolean isConflicted(CommitRef commit);

   void addConflict(CommitRef commit);

   CommitRef getCommit();

   void removeConflict(CommitRef commit);

   void clear();

   void setMerging(boolean merging);

   void reset();

   boolean isMerging();

   boolean isEmpty();

   SavedState getRef();

   void setRef(SavedState state);

   Collection getConflicts();
}
