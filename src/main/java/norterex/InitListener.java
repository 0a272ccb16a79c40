package norterex;

import org.jetbrains.annotations.NotNull;

public interface InitListener extends TaskResult {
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

  /**
   * Run as the result of a background task, as accept does.
   */
  @Override
  default void run(Context context) {
    accept(context);
  }
}
