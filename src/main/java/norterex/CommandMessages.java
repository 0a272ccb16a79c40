package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the output lines of a git command that merges or rebases, and gives the texts shown for
 * its outcome. Subclasses recognize the command's own refusals and add their texts.
 */
abstract class CommandMessages {
  /** Id of the message shown when the command failed. */
  public static final int FAILED = 1;

  protected final Outcome outcome;
  protected final Handler[] handlers;
  private final List lines = new ArrayList();
  private boolean refusedNotUpToDate;

  protected CommandMessages(Outcome outcome, @NotNull Handler[] handlers) {
    this.outcome = outcome;
    this.handlers = handlers;
  }

  /**
   * Whether the line is git refusing to run because the working tree is not up to date.
   */
  protected boolean isUpToDateRefusal(@NotNull String line) {
    // Subclasses override this to recognize the refusal; here no line matches, so
    // isRefusedNotUpToDate stays false.
    return false;
  }

  /** Takes one line of the command's output. */
  public void addLine(@NotNull String line) {
    lines.add(line);
    // Once set, the flag stays set for the rest of the output, whatever lines follow.
    if (isUpToDateRefusal(line)) {
      refusedNotUpToDate = true;
    }
  }

  public List getLines() {
    return Collections.unmodifiableList(lines);
  }

  public boolean isRefusedNotUpToDate() {
    return refusedNotUpToDate;
  }

  /**
   * The text for the message id, or null where this class has none.
   */
  @Nullable
  public String getMessage(int id) {
    // Only FAILED after a not-up-to-date refusal has a text here; subclasses add texts for their
    // own refusals.
    if (id == FAILED && refusedNotUpToDate) {
      return "The working tree is not up to date. Commit or stash your local changes first.";
    }
    return null;
  }
}
