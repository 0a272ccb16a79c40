package norterex;

import java.io.File;
import java.util.Map;

/**
 * Launcher that runs a FileStarter with a fixed variable map, title and working directory. The
 * map, title and directory may be null; the starter, console and context may not.
 */
public final class DirectoryOpenTask implements Launcher {
  private final FileStarter tool;
  private final Map environment;
  private final String fileType;
  private final File workingDirectory;
  private final ProcessListener console;
  private final Context shell;

  public DirectoryOpenTask(FileStarter tool, Map environment, String fileType, File workingDirectory, ProcessListener console, Context shell) {
    if(tool==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(console==null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if(shell==null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      this.tool = tool;
      this.environment = environment;
      this.fileType = fileType;
      this.workingDirectory = workingDirectory;
      this.console = console;
      this.shell = shell;
    }
  }

  /**
   * Passes false as waitForExit, so launch returns without waiting for the tool. Start errors are
   * shown to the user rather than thrown.
   */
  public void launch() {
    this.tool.runReporting(this.environment, false, this.fileType, this.workingDirectory, this.shell, this.console);
  }
}
