package norterex;

public interface ShellProvider extends TaskOwner {
  Context getShell();

  /**
   * The shell's context, in which the dialogs and results of the provider's tasks open.
   */
  default Context getContext() {
    return getShell();
  }

  /**
   * Runs the runnable with the shell, as runWithShell does.
   */
  default void dispatch(Runnable runnable) {
    runWithShell(context -> runnable.run());
  }

  /**
   * In DeferredShellProvider the listener runs asynchronously and may be skipped.
   */
  void runWithShell(InitListener listener);
}
