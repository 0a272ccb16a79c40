package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the pushable commits of a Mercurial repository as synced or not by moving them between
 * Mercurial's phases: synced commits become public (as if already pushed, so they are no longer
 * offered for pushing), unsynced ones draft again (pushable and editable). "hg phase" runs in the
 * background in the repository's root.
 */
final class TreeSync {
  private static final LogSink LOG = LogManager.getLogSink("norterex.command.treesync");

  private TreeSync() {
  }

  /**
   * Whether the commits can be synced: at least one, each a commit entry of the same repository.
   */
  static boolean canSync(@NotNull List commits) {
    if (commits.isEmpty()) {
      return false;
    }
    File root = null;
    for (Object commit : commits) {
      if (!(commit instanceof ChangeEntry)) {
        return false;
      }
      final ChangeEntry entry = (ChangeEntry) commit;
      if (entry.getRoot() == null || entry.getRevision() == null) {
        return false;
      }
      final File entryRoot = entry.getRoot().getRootDirectory();
      if (root != null && !root.equals(entryRoot)) {
        return false;
      }
      root = entryRoot;
    }
    return true;
  }

  /**
   * Moves the commits into the public phase when synced is true, else back into the draft phase.
   * The settings are those of the view whose pushable commits are changed.
   */
  static void applySync(@NotNull List commits, final boolean synced, @NotNull SettingsProvider settings) {
    if (!canSync(commits)) {
      return;
    }
    final File root = ((ChangeEntry) commits.get(0)).getRoot().getRootDirectory();
    final List<String> command = new ArrayList<String>();
    command.add("hg");
    command.add("phase");
    // Only going back from public to draft needs --force; Mercurial moves commits forward freely.
    command.add(synced ? "--public" : "--draft");
    if (!synced) {
      command.add("--force");
    }
    for (Object commit : commits) {
      command.add("-r");
      command.add(((ChangeEntry) commit).getRevision().getId());
    }
    final int count = commits.size();
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        final String error = runCommand(root, command);
        if (error != null) {
          LOG.warn("Changing the phase of " + count + " commit(s) in " + root + " failed: " + error);
        }
      }
    }, "hg phase");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs the command in the root; returns its output when it fails, else null.
   */
  private static String runCommand(@NotNull File root, @NotNull List<String> command) {
    final ProcessBuilder builder = new ProcessBuilder(command).directory(root).redirectErrorStream(true);
    try {
      final Process process = builder.start();
      final StringBuilder output = new StringBuilder();
      final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          output.append(line).append('\n');
        }
      } finally {
        reader.close();
      }
      return process.waitFor() == 0 ? null : output.toString().trim();
    } catch (IOException e) {
      return "Mercurial could not be run: " + e.getMessage();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return "interrupted";
    }
  }
}
