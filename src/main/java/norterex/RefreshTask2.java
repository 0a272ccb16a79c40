package norterex;

public interface RefreshTask2 {
  String getName();

  /**
   * ScheduledTask treats CancelledException as a normal end and rethrows other throwables.
   */
  void execute(Cancellable token) throws CancelledException;
}
