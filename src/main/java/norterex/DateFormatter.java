package norterex;

import java.text.DateFormat;
import java.util.Date;

public abstract class DateFormatter extends DateLabelProvider {

    /**
     * The formats are fetched once here, so later settings changes do not affect this instance.
     */
    protected DateFormatter(String prefix, SettingsProvider settings) {
        super(prefix, settings.getPanel());
        if (prefix == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (settings == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            DateFormatProvider formatProvider = settings.getSettings();
            this.dateFormat = formatProvider.getDateFormat();
            this.timeFormat = formatProvider.getTimeFormat();
        }
    }

    /**
     * Uses the shared DateFormat instance, which is not thread-safe.
     */
    public final String formatDate(Date date) {
        return this.dateFormat.format(date);
    }

    public final String formatTime(Date date) {
        return this.timeFormat.format(date);
    }

    private final DateFormat dateFormat;
    private final DateFormat timeFormat;
}
