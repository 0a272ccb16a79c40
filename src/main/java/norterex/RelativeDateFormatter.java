package norterex;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;

import org.jetbrains.annotations.NotNull;

/**
 * Formats commit dates relative to now, e.g. "just now", "5 minutes ago", "yesterday 14:03", and
 * falls back to the full date for dates older than a week or in the future. Created on the UI
 * thread once for the application.
 */
public final class RelativeDateFormatter implements PanelHost {
    private static final long MINUTE = 60L * 1000L;
    private static final long HOUR = 60L * MINUTE;

    private final List<ValueListener> listeners = new CopyOnWriteArrayList<ValueListener>();

    /**
     * Relative texts age, so every minute the listeners are told to redraw their dates.
     */
    public RelativeDateFormatter() {
        // Without a display on this thread no timer starts, and listeners are never told to
        // redraw.
        final Display display = Display.getCurrent();
        if (display != null) {
            display.timerExec((int) MINUTE, new Runnable() {
                public void run() {
                    // The copy-on-write list lets listeners add or remove themselves while being
                    // notified.
                    for (ValueListener listener : listeners) {
                        listener.onValue(RelativeDateFormatter.this);
                    }
                    // A timerExec runnable runs once, so it schedules itself again each minute
                    // until the display is disposed.
                    if (!display.isDisposed()) {
                        display.timerExec((int) MINUTE, this);
                    }
                }
            });
        }
    }

    /**
     * Dates of the last week are shown relative to now; older and future dates in the column's
     * date and time formats.
     */
    @NotNull
    public String format(@NotNull Date date, @NotNull DateFormatContext context) {
        long now = System.currentTimeMillis();
        // Future dates and dates seven or more calendar days back skip the relative texts and use
        // the column's own formats.
        if (date.getTime() > now || daysBetween(date.getTime(), now) >= 7) {
            return context.formatDate(date) + ' ' + context.formatTime(date);
        }
        return format(date.getTime(), now);
    }

    public void addListener(@NotNull ValueListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull ValueListener listener) {
        listeners.remove(listener);
    }

    @NotNull
    public String format(@NotNull Date date) {
        return format(date.getTime(), System.currentTimeMillis());
    }

    @NotNull
    public String format(long time, long now) {
        long age = now - time;
        // Negative age means a future date, shown as a medium date with a short time.
        if (age < 0) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
        }
        // The minute and hour checks come before the day count, so 23:50 yesterday seen at 00:10
        // reads "20 minutes ago", not "yesterday 23:50".
        if (age < MINUTE) {
            return "just now";
        }
        if (age < HOUR) {
            long minutes = age / MINUTE;
            return minutes == 1 ? "1 minute ago" : minutes + " minutes ago";
        }
        int days = daysBetween(time, now);
        String clock = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
        // Same calendar day and at least an hour old: whole hours, e.g. 150 minutes gives "2 hours
        // ago".
        if (days == 0) {
            long hours = age / HOUR;
            return hours == 1 ? "1 hour ago" : hours + " hours ago";
        }
        if (days == 1) {
            return "yesterday " + clock;
        }
        if (days < 7) {
            return days + " days ago " + clock;
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }

    /**
     * Calendar days from time to now in the default time zone.
     */
    private static int daysBetween(long time, long now) {
        // Stepping midnight to midnight with Calendar.add keeps days whole across daylight-saving
        // changes; a time after now gives 0.
        Calendar from = startOfDay(time);
        Calendar to = startOfDay(now);
        int days = 0;
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
