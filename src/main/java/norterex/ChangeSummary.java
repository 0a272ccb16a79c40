package norterex;

import java.text.NumberFormat;

/**
 * Counts of files that were hidden from display, and whether any of them are modified.
 */
public abstract class ChangeSummary {
  private final int total;
  private final boolean modified;

  public abstract void write(MessageBuilder messageBuilder, NumberFormat numberFormat);

  public static ChangeSummary create(int modified, int unchanged, int ignored) {
    int total = unchanged + modified + ignored;

    // Returns null when there is nothing to report, so callers must check for null.
    if (total == 0) return null;

    return new ChangeSummaryText(total, modified > 0, modified, unchanged, ignored);
  }

  public ChangeSummary(int total, boolean modified) {
    this.total = total;
    this.modified = modified;
  }

  public int getTotal() {
    return total;
  }

  public boolean isModified() {
    return modified;
  }
}
