package norterex;

import java.util.Date;

/**
 * Renders a date with a pair of date and time formats, for instance the short or the long formats
 * of a date column.
 */
interface DateRenderer
{
    /**
     * The date part, a space and the time part.
     */
    default String format(Date date, DateFormatPair formats)
    {
        // The left operand is a String, so the char joins as text, not as a number.
        return formats.formatDate(date) + ' ' + formats.formatTime(date);
    }
}
