package norterex;

import java.util.Date;

/**
 * Formats the date and the time of a column's values, as the date format model chooses to show
 * them.
 */
public interface DateFormatContext {
    /**
     * The parts that DateFormatModel.format combines into its text.
     */
    String formatDate(Date date);

    String formatTime(Date date);
}
