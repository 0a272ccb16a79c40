package norterex;

public interface InitListener {
  /**
   * Receives the provider's context once the deferred work runs.
   */
  void accept(Context context);
}
