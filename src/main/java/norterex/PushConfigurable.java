package norterex;

/**
 * The push option a push dialog remembers: the target pushed to last.
 */
public interface PushConfigurable {
  /**
   * The target of the previous push, as last stored through setLastPushTo.
   */
  String getLastPushTo();

  void setLastPushTo(String lastPushTo);
}
