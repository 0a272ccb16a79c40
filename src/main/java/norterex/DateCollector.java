package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class DateCollector extends CommitCollector {
  private final Date cutoff;

  public DateCollector(int minCount, @NotNull Date cutoff) {
    super(minCount);
    this.cutoff = cutoff;
  }

  protected boolean accept(LogEntry commitData) {
    // Commits without a date count as matching; the cutoff itself is inclusive.
    Date date = commitData.getDate();
    return date == null || date.getTime() <= this.cutoff.getTime();
  }
}
