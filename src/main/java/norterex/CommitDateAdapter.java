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

  @Override
  protected Date getDate(final CommitEntry target) {
    return target.getDate();
  }

  @Override
  protected RgbColor getLabel(@NotNull final CommitEntry target) {
    return provider.getLabel(target);
  }
}
