package norterex;

/**
 * Callbacks around a merge on the state of a history rewrite; NO_OP ignores them.
 */
public interface MergeStateListener {
   MergeStateListener NO_OP = new NoOpMergeStateListener();

   void beforeMerge(MergeState graph);

   void afterMerge(MergeState graph);

   void onMergeAbort(MergeState graph);
}
