package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Replays the commits of a local branch on top of another branch (git rebase) in the working tree
 * of a repository, handing every output line of git to the messages of the pull.
 */
public final class ReplaceOperation {
  private final GitCommandFactory commands;
  private final File workTree;

  public ReplaceOperation(@NotNull GitCommandFactory commands, @NotNull File workTree) {
    if (commands == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (workTree == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.commands = commands;
    this.workTree = workTree;
  }

  /**
   * Replays the commits of branch that onto does not hold on top of onto.
   */
  public void replace(@NotNull NodeCacheView branch, @NotNull NodeCacheView onto, @NotNull CommandMessages messages)
      throws OperationException {
    replace(branch, null, onto, messages);
  }

  /**
   * Replays the commits of branch since upstream on top of onto; with no upstream, the commits
   * that onto does not hold.
   */
  public void replace(@NotNull NodeCacheView branch, @Nullable NodeCacheView upstream, @NotNull NodeCacheView onto,
      @NotNull CommandMessages messages) throws OperationException {
    List<String> arguments = new ArrayList<String>();
    arguments.add("rebase");
    // With an upstream: "git rebase --onto <onto> <upstream> <branch>"; without one: "git rebase
    // <onto> <branch>".
    if (upstream != null) {
      arguments.add("--onto");
      arguments.add(onto.getFullName());
      arguments.add(upstream.getFullName());
    } else {
      arguments.add(onto.getFullName());
    }
    // Naming the branch makes git check it out before replaying; it is passed by its short name,
    // the others by full name.
    arguments.add(branch.getName());
    run(arguments, messages);
  }

  private void run(List<String> arguments, CommandMessages messages) throws OperationException {
    GitCommandRunner runner;
    try {
      runner = commands.newRunner(workTree, arguments);
    } catch (IOException e) {
      throw new OperationException(e);
    } catch (InterruptedException e) {
      // The interrupt flag is kept; unlike a cancellation, the interruption is reported as a
      // failure of the rebase.
      Thread.currentThread().interrupt();
      throw new OperationException(e);
    }
    // Output lines come first, then error lines, and both are added before the exit code is
    // checked, so a failed rebase's text also reaches the messages.
    addLines(runner.getOutput(), messages);
    addLines(runner.getError(), messages);
    if (runner.getExitCode() != 0) {
      // A failure text already set in the messages wins over the built-in one.
      String message = messages.getMessage(CommandMessages.FAILED);
      throw new OperationException(message != null ? message : "Rebasing the local changes failed.", runner.getError());
    }
  }

  private static void addLines(@Nullable String text, CommandMessages messages) {
    if (text == null) {
      return;
    }
    // Splits on LF or CRLF and drops empty lines: "a\r\n\r\nb" gives "a" and "b".
    for (String line : text.split("\r?\n")) {
      if (line.length() > 0) {
        messages.addLine(line);
      }
    }
  }
}
