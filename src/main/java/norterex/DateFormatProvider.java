package norterex;

import java.text.DateFormat;

/**
 * Supplies the formats used to display dates, times and combined timestamps.
 */
public interface DateFormatProvider {

    DateFormat getDateFormat();

    DateFormat getTimeFormat();

    DateFormat getDateTimeFormat();
}
