package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The date format chosen for the application's date columns. It formats a date with the help of
 * the column, which knows the date and time formats, and tells its listeners when the choice
 * changes so that the columns redraw.
 */
public interface DateFormatModel {
    /**
     * Never null; the context supplies the column's own date and time formats.
     */
    @NotNull
    String format(@NotNull Date date, @NotNull DateFormatContext context);

    void addListener(@NotNull ValueListener listener);

    void removeListener(@NotNull ValueListener listener);
}
