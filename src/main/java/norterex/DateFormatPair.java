package norterex;

import java.util.Date;

/**
 * Formats the date part and the time part of a moment separately.
 */
interface DateFormatPair
{
    /**
     * The two parts are formatted apart; DateRenderer joins them with a space.
     */
    String formatDate(Date date);

    String formatTime(Date date);
}
