package norterex;

import org.jetbrains.annotations.NotNull;

public interface InitListener {
  /**
   * Receives the provider's context once the deferred work runs.
   */
  void accept(Context context);

  /**
   * Runs this listener in the given context, as accept does.
   */
  default void execute(@NotNull Context context) {
    accept(context);
  }
}
