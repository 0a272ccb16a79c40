package norterex;

public interface ShellProvider {
  Context getShell();

  /**
   * In DeferredShellProvider the listener runs asynchronously and may be skipped.
   */
  void runWithShell(InitListener listener);
}
