package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git executable with what running it needs: the JGit file system that knows the Git
 * installation, and the executor, transport and result handler (or time source and process modes)
 * that the commands run with.
 */
public final class RepositorySettings {

  /**
   * Counts changes of the configured executable, so callers that cache per executable can tell.
   */
  private static volatile int changeCount;

  @Nullable private final File gitExecutable;
  /**
   * The two constructor shapes share these three fields. Each getter picks a value out by its type
   * and returns null for the shape not used.
   */
  private final Object executorOrTime;
  private final Object transportOrEnvironment;
  private final Object handlerOrOutput;
  private final FS fs;

  public RepositorySettings(@Nullable File gitExecutable, TaskExecutor executor, SshProvider transport,
                            AppTransportResultHandler handler) {
    // The Object casts select the private constructor. Without them, the call would resolve to
    // this constructor itself.
    this(gitExecutable, (Object) executor, (Object) transport, (Object) handler);
  }

  public RepositorySettings(@Nullable File gitExecutable, TimeSource timeSource, EnvironmentMode environmentMode,
                            OutputMode outputMode) {
    this(gitExecutable, (Object) timeSource, (Object) environmentMode, (Object) outputMode);
  }

  private RepositorySettings(File gitExecutable, Object executorOrTime, Object transportOrEnvironment, Object handlerOrOutput) {
    this.gitExecutable = gitExecutable;
    this.executorOrTime = executorOrTime;
    this.transportOrEnvironment = transportOrEnvironment;
    this.handlerOrOutput = handlerOrOutput;
    // Without an executable, the shared detected file system is used with no installation prefix.
    this.fs = gitExecutable != null ? resolve(gitExecutable) : FS.DETECTED;
  }

  /**
   * Called when the user configures another Git executable.
   */
  public static void markChanged() {
    changeCount++;
  }

  public static int getChangeCount() {
    return changeCount;
  }

  /**
   * Returns a file system whose Git prefix is the installation of the executable (the directory
   * above its bin directory), so the system config of that installation is found.
   */
  @NotNull
  public static FS resolve(@NotNull File gitExecutable) {
    // A new instance, so setting the prefix leaves the shared FS.DETECTED unchanged.
    final FS fs = FS.DETECTED.newInstance();
    final File binDir = gitExecutable.getAbsoluteFile().getParentFile();
    if (binDir != null) {
      // Example: /opt/git/bin/git gives prefix /opt/git, and an executable in a cmd directory is
      // treated the same way. Anywhere else, the executable's own directory is the prefix.
      final File prefix = "bin".equals(binDir.getName()) || "cmd".equals(binDir.getName()) ? binDir.getParentFile() : binDir;
      if (prefix != null) {
        fs.setGitPrefix(prefix);
      }
    }
    return fs;
  }

  /**
   * Returns the file system to open the repository of the Git directory with.
   */
  @NotNull
  public static FS resolveFs(@Nullable File gitDir) {
    // Always the detected default, whatever directory is given.
    return FS.DETECTED;
  }

  @NotNull
  public static FS fileSystemFor(@Nullable File gitDir) {
    return resolveFs(gitDir);
  }

  @Nullable
  public File getGitExecutable() {
    return gitExecutable;
  }

  /**
   * Git is enabled when an executable is configured.
   */
  public boolean isGitEnabled() {
    return gitExecutable != null;
  }

  @NotNull
  public FS getFS() {
    return fs;
  }

  /**
   * The file system that knows the Git installation, as getFS.
   */
  @NotNull
  public FS getFileSystem() {
    return fs;
  }

  /**
   * The configured Git executable, by which the options of that Git are looked up.
   */
  @Nullable
  public File getPath() {
    return gitExecutable;
  }

  @Nullable
  public TaskExecutor getExecutor() {
    return executorOrTime instanceof TaskExecutor ? (TaskExecutor) executorOrTime : null;
  }

  @Nullable
  public SshProvider getTransport() {
    return transportOrEnvironment instanceof SshProvider ? (SshProvider) transportOrEnvironment : null;
  }

  @Nullable
  public AppTransportResultHandler getResultHandler() {
    return handlerOrOutput instanceof AppTransportResultHandler ? (AppTransportResultHandler) handlerOrOutput : null;
  }

  @Nullable
  public TimeSource getTimeSource() {
    return executorOrTime instanceof TimeSource ? (TimeSource) executorOrTime : null;
  }

  @Nullable
  public EnvironmentMode getEnvironmentMode() {
    return transportOrEnvironment instanceof EnvironmentMode ? (EnvironmentMode) transportOrEnvironment : null;
  }

  @Nullable
  public OutputMode getOutputMode() {
    return handlerOrOutput instanceof OutputMode ? (OutputMode) handlerOrOutput : null;
  }
}
