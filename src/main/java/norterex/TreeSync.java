package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Marks the pushable commits of a Mercurial repository as synced or not by moving them between
 * Mercurial's phases: synced commits become public (as if already pushed, so they are no longer
 * offered for pushing), unsynced ones draft again (pushable and editable). "hg phase" runs in the
 * background in the repository's root, with the configured hg.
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
    // The root of the first entry. Every later entry must share it, since one hg run works in one
    // repository.
    File root = null;
    for (Object commit : commits) {
      if (!(commit instanceof ChangeEntry)) {
        return false;
      }
      final ChangeEntry entry = (ChangeEntry) commit;
      // An entry without a root or a revision can't be named to hg, so the whole list is refused.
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
    // canSync passed, so the list holds at least one ChangeEntry and all of them share this root.
    final File root = ((ChangeEntry) commits.get(0)).getRoot().getRootDirectory();
    final List<String> command = new ArrayList<String>();
    command.add("phase");
    // Only going back from public to draft needs --force; Mercurial moves commits forward freely.
    command.add(synced ? "--public" : "--draft");
    if (!synced) {
      command.add("--force");
    }
    for (Object commit : commits) {
      // Each commit gets its own -r, so hg changes exactly these revisions: two commits give phase
      // --draft --force -r a -r b.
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
    // A daemon, so a slow or hanging hg does not keep the JVM from exiting. The caller never
    // waits, and a failure only reaches the log.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs hg (the configured one, through the hg4j stand-in) with the arguments in the root;
   * returns what it printed when it fails, else null.
   */
  private static String runCommand(@NotNull File root, @NotNull List<String> command) {
    try {
      HgProcess.run(root, command.toArray(new String[command.size()]));
      return null;
    } catch (HgRuntimeException e) {
      // The failure comes back as text rather than an exception, so the background thread only has
      // to log it.
      return e.getMessage();
    }
  }
}
