package norterex;

import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Two editable pattern combos, each with a live example, plus a wrapped description.
 */
public final class DateFormatPanel {

  private PatternField dateField;
  private PatternField timeField;

  /**
   * createControl must run first; both fields are null until then.
   */
  public void setValues(final DateFormatSettings settings) {
    dateField.setPatternText(settings.getDatePattern());
    timeField.setPatternText(settings.getTimePattern());
  }

  public Control createControl(@NotNull final String labelSuffix, @NotNull final String description,
                               @NotNull final Composite parent) {

    final Composite content = WidgetFactory.createComposite(parent);

    // One shared instant so both examples show the same moment.
    final Date now = new Date();
    final String invalidFormatText = "<invalid format>";
    final ExampleLabel dateLabel = new ExampleLabel("Example", now, invalidFormatText, false, content);
    dateField = new PatternField("Date Format" + labelSuffix, dateLabel, false, content);

    final ExampleLabel timeLabel = new ExampleLabel("Example", now, invalidFormatText, true, content);
    timeField = new PatternField("Time Format" + labelSuffix, timeLabel, true, content);

    final Control introLabel =
      Labels.createWrappedLabel(description, Fonts.getInstance().getDefaultFont(), 400, content);

    // Grid indices below assume this exact sequence of rows and columns.
    final GridHelper grid = new GridHelper(content);
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    // The date combo's column: as wide as the combo, so the time label follows it.
    grid.leftColumnAlt();
    grid.leftSpacingWide();

    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.stretchColumnAlt(ThemeProvider.getInstance().columnSpacing());
    grid.leftColumn();
    grid.stretchColumn();
    grid.leftColumn();
    grid.stretchColumn();
    grid.leftColumn();
    grid.placeWrapper(dateField, 0, 0);
    grid.placeWrapper(timeField, 0, 4);
    grid.placeWrapper(dateLabel, 2, 0);
    grid.placeWrapper(timeLabel, 2, 4);
    // The description spans seven columns below both pattern rows.
    grid.placeControl(introLabel, 4, 0, 1, 7);

    grid.flush();

    return content;
  }

  public void setHandler(final MnemonicAssigner handler) {
    dateField.attachLabel(handler);
    timeField.attachLabel(handler);
  }

  /**
   * computeText throws on an invalid pattern, so a bad time pattern is caught only after the date
   * pattern has already been stored.
   */
  public void getValues(final DateFormatSettings settings) throws DialogException {
    settings.setDatePattern(dateField.computeText());
    settings.setTimePattern(timeField.computeText());
  }
}
