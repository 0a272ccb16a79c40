package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git executable with what running it needs; the counterpart of HgExecutable for
 * Mercurial. Each query runs git once and waits for it.
 */
public final class GitExecutable {

  private static final LogSink LOG = LogManager.getLogSink("norterex.git");
  /**
   * Group 1 stops at the first non-numeric part, so a build suffix after the number is dropped.
   */
  private static final Pattern VERSION = Pattern.compile("git version (\\d+(\\.\\d+)*)");

  @NotNull private final File executable;
  private final ProcessListener processListener;
  private final ProcessDefaults environment;
  private final GitOptions options;
  private Process running;

  public GitExecutable(@NotNull File executable, ProcessListener processListener, ProcessDefaults environment,
                       GitOptions options) {
    this.executable = executable;
    this.processListener = processListener;
    this.environment = environment;
    this.options = options;
  }

  @NotNull
  public File getExecutable() {
    return executable;
  }

  /**
   * Runs "git --version" and returns the version number it prints, e.g. "1.8.1.2" for
   * "git version 1.8.1.2.msysgit.0", or null when the executable does not run as Git.
   */
  @Nullable
  public String getVersion() {
    for (String line : run("--version")) {
      Matcher matcher = VERSION.matcher(line);
      if (matcher.find()) {
        return matcher.group(1);
      }
    }
    return null;
  }

  /**
   * Cygwin Git reports its exec path as a POSIX path ("/usr/lib/git-core") where a Windows
   * build reports a drive path.
   */
  public boolean isCygwin() {
    List<String> lines = run("--exec-path");
    // && binds tighter than ||. When git fails and lines is empty, the path check alone decides.
    return !lines.isEmpty() && lines.get(0).startsWith("/") || executable.getPath().toLowerCase().contains("cygwin");
  }

  /**
   * Stops a git process that a query left running.
   */
  public synchronized void release() {
    // Called from another thread while run is reading. Destroying the process ends that read.
    if (running != null) {
      running.destroy();
      running = null;
    }
  }

  private List<String> run(String argument) {
    List<String> command = new ArrayList<String>();
    command.add(executable.getPath());
    // The configured options come before the queried argument.
    command.addAll(options.getArguments());
    command.add(argument);
    List<String> lines = new ArrayList<String>();
    try {
      ProcessBuilder builder = new ProcessBuilder(command);
      // Standard error is merged into the one stream read, so no second pipe can fill up and stall
      // git.
      builder.redirectErrorStream(true);
      Process process = builder.start();
      synchronized (this) {
        // Published under the lock so that release can stop this process from another thread.
        running = process;
      }
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
      try {
        for (String line; (line = reader.readLine()) != null;) {
          lines.add(line.trim());
        }
      } finally {
        reader.close();
      }
      if (process.waitFor() != 0) {
        // A nonzero exit discards the output, so callers see the same empty list as for a failed
        // start.
        lines.clear();
      }
    } catch (IOException e) {
      LOG.debug("could not run " + executable + ": " + e.getMessage());
      lines.clear();
    } catch (InterruptedException e) {
      // The interrupt flag is restored for the caller, and the query reports nothing.
      Thread.currentThread().interrupt();
      lines.clear();
    } finally {
      synchronized (this) {
        running = null;
      }
    }
    return lines;
  }
}
