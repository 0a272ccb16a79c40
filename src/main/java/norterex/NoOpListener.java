package norterex;

/**
 * Listener that ignores every callback, used as PushListener.NONE.
 */
final class NoOpListener implements PushListener {
   public void onRange(long first, long second) {
   }

   public void onEntry(long id, String text, boolean flag, LogMessage message, long count) {
   }

   public void onDone() {
   }
}
