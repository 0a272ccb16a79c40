package norterex;

public interface QueueListener {
  /**
   * Called from takeNext outside the queue lock, just before it waits.
   */
  void onIdle();

  void onStart(Runnable runnable);

  void onFinish(Runnable runnable);
}
