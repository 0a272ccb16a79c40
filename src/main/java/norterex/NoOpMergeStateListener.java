package norterex;

/**
 * Listener that ignores every merge event, used as MergeStateListener.NO_OP.
 */
final class NoOpMergeStateListener implements MergeStateListener {
   public void beforeMerge(BranchGraph graph) {
   }

   public void afterMerge(BranchGraph graph) {
   }

   public void onMergeAbort(BranchGraph graph) {
   }
}
