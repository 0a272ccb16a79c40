package norterex;

import java.text.NumberFormat;

/**
 * Writes one line for each non-zero count, with the modified line in bold.
 */
final class ChangeSummaryText extends ChangeSummary {
  final int modifiedCount;
  final int unchangedCount;
  final int ignoredCount;

  ChangeSummaryText(int total, boolean modified, int modifiedCount, int unchangedCount, int ignoredCount) {
    super(total, modified);
    this.modifiedCount = modifiedCount;
    this.unchangedCount = unchangedCount;
    this.ignoredCount = ignoredCount;
  }

  @Override
  public void write(MessageBuilder messageBuilder, NumberFormat numberFormat) {
    // A newline is added only when a later line follows, so the text never ends with one.
    if (modifiedCount > 0) {
      messageBuilder.setBold(true);
      messageBuilder.append(numberFormat.format(modifiedCount));
      messageBuilder.append(" modified ");
      // Example: a count of 1 reads "1 modified file", and 2 reads "2 modified files".
      messageBuilder.append(modifiedCount == 1 ? "file" : "files");
      messageBuilder.append(" not displayed. Toggle the View-options to show.");
      messageBuilder.setBold(false);
      if (unchangedCount > 0 || ignoredCount > 0) messageBuilder.append("\n");
    }

    if (unchangedCount > 0) {
      messageBuilder.append(numberFormat.format(unchangedCount));
      messageBuilder.append(" unchanged ");
      messageBuilder.append(unchangedCount == 1 ? "file" : "files");
      messageBuilder.append(" not displayed. Use '*'-filter to show all unchanged files.");
      if (ignoredCount > 0) messageBuilder.append("\n");
    }

    if (ignoredCount > 0) {
      messageBuilder.append(numberFormat.format(ignoredCount));
      messageBuilder.append(" ignored ");
      messageBuilder.append(ignoredCount == 1 ? "file" : "files");
      messageBuilder.append(" not displayed. Toggle the View-option to show.");
    }
  }
}
