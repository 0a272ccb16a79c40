package norterex;

import java.util.Date;

/**
 * Formats date and time with the owning column's formats.
 */
class LongDateFormatter
    implements DateFormatPair
{
    LongDateFormatter(ChangedDateColumn owner)
    {
        this.owner = owner;
    }

    public String formatDate(Date date)
    {
        return owner.dateFormat.format(date);
    }

    public String formatTime(Date date)
    {
        return owner.timeFormat.format(date);
    }

    final ChangedDateColumn owner;
}
