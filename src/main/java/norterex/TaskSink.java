package norterex;

public interface TaskSink {
  /**
   * Both schedulers here cancel older work when a newer task arrives.
   */
  void schedule(CancellableTask task);

  void cancel();
}
