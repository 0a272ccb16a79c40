package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class UpdateInterval extends ConstantBase implements Named {

  public static final UpdateInterval DAILY = new UpdateInterval("daily", "Daily", 1);
  public static final UpdateInterval WEEKLY = new UpdateInterval("weekly", "Weekly", 7);
  public static final UpdateInterval MONTHLY = new UpdateInterval("monthly", "Monthly", 30);

  public static List<UpdateInterval> getAll() {
    return Collections.unmodifiableList(Arrays.asList(new UpdateInterval[]{DAILY, WEEKLY, MONTHLY}));
  }

  private final String label;
  private final int days;

  private UpdateInterval(final String id,
                         final String label,
                         final int days) {
    super(id);
    this.label = label;
    this.days = days;
  }
  
  public String getName() {
    return this.label;
  }

  /**
   * The id, such as "weekly", which the update check sends as its interval parameter.
   */
  public String getCode() {
    return super.getName();
  }

  /**
   * Always due if no check has been recorded yet.
   */
  public boolean isDue(final Date lastCheck) {
    if (lastCheck == null) return true;

    // For example, WEEKLY becomes due 7*24*60*60*1000 = 604800000 ms after the last check; the
    // 1000L makes the product long so it cannot overflow int.
    final long timestamp = lastCheck.getTime() + (this.days * 24 * 60 * 60 * 1000L);
    return System.currentTimeMillis() > timestamp;
  }
}
