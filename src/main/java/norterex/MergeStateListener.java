package norterex;

/**
 * Callbacks around a merge on a BranchGraph; NO_OP ignores them.
 */
public interface MergeStateListener {
   MergeStateListener NO_OP = new NoOpMergeStateListener();

   void beforeMerge(BranchGraph graph);

   void afterMerge(BranchGraph graph);

   void onMergeAbort(BranchGraph graph);
}
