package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Read-only text showing the fixed date in the current format, or the fallback text.
 */
public class ExampleLabel extends TextFieldItem implements FormatSink {

  private final Date date;
  private final String fallbackText;

  public ExampleLabel(final String label, @NotNull final Date date, final String fallbackText, final boolean timeMode,
                      @NotNull final Composite parent) {
    super(label, parent);

    this.fallbackText = fallbackText;
    this.date = date;

    setFormat(null);

    final Text control = getTextControl();

    // Measures the fallback text and a LONG-style example, then fixes the preferred size at the
    // larger, so the layout does not jump as text changes.
    final Point invalid = LayoutUtils.getLayoutSize(control);

    final DateFormat format;
    if (timeMode) {
      format = DateFormat.getTimeInstance(DateFormat.LONG);
    } else {
      format = DateFormat.getDateInstance(DateFormat.LONG);
    }

    setFormat(format);
    final Point example = LayoutUtils.getLayoutSize(control);

    LayoutUtils.setPreferredSize(control, UiUtils.maxPoint(invalid, example));
    // Cleared after measuring; the owning field sets the real value.
    setValue(null);
  }

  public void setFormat(final DateFormat format) {
    final String str;
    if (format != null) {
      str = format.format(date);
    } else {
      str = fallbackText;
    }

    setValue(str);
  }
}
