package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A date column that shows each commit's date and takes its label color from the color provider.
 */
final class CommitDateAdapter extends DateFormatter {

  private final ColorProvider provider;

  public CommitDateAdapter(@NotNull final SettingsProvider settings,
                           @NotNull final ColorProvider provider) {
    super(ColumnTitles.dateTitle(), settings);
    this.provider = provider;
  }

  protected Date getDate(final CommitEntry target) {
    return target.getDate();
  }

  protected RgbColor getLabel(@NotNull final CommitEntry target) {
    return provider.getLabel(target);
  }

  @Override
  protected Date toDate(final Object target) {
    return getDate((CommitEntry) target);
  }

  @Override
  protected RgbColor getForegroundKey(@NotNull final Object target) {
    return getLabel((CommitEntry) target);
  }
}
