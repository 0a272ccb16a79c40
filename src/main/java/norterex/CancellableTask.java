package norterex;

/**
 * A task stops early by throwing CancelledException, which counts as a normal end.
 */
public interface CancellableTask {
  String getName();

  /**
   * ScheduledTask treats CancelledException as a normal end and rethrows other throwables.
   */
  void execute(Cancellable token) throws CancelledException;
}
