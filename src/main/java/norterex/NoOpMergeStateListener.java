package norterex;

/**
 * Listener that ignores every merge event, used as MergeStateListener.NO_OP.
 */
final class NoOpMergeStateListener implements MergeStateListener {
   public void beforeMerge(MergeState graph) {
   }

   public void afterMerge(MergeState graph) {
   }

   public void onMergeAbort(MergeState graph) {
   }
}
