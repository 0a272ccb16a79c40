package norterex;

/**
 * Receives progress callbacks; NONE ignores them all.
 */
public interface PushListener {
   PushListener NONE = new NoOpListener();

   void onRange(long first, long second);

   void onEntry(long id, String text, boolean flag, LogMessage message, long count);

   void onDone();
}
