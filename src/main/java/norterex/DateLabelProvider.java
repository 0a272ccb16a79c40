package norterex;

import org.eclipse.jgit.util.CompareUtils;
import java.util.Date;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Column provider for date values, formatted by a shared model; rows without a date sort by the
 * null rule.
 */
public abstract class DateLabelProvider extends NamedProvider implements DateFormatContext {
    @NotNull
    final DateFormatModel model;

    protected DateLabelProvider(@NotNull String title, @NotNull DateFormatModel model) {
        super(title);
        this.model = model;
    }

    protected abstract Date toDate(Object t);

    @Override
    public String getTextOrNull(@NotNull Object t) {
        Date date = toDate(t);
        if (date == null)
            return null;
        return model.format(date, this);
    }

    /**
     * The negation makes the default order newest first; for example, with reverse false a later
     * date sorts before an earlier one.
     */
    public final int compare(@NotNull Object a, @NotNull Object b, boolean reverse) {
        Date aDate = toDate(a);
        Date bDate = toDate(b);
        if (aDate == null || bDate == null)
            return CompareUtils.compareNulls(aDate, bDate);
        return -CompareUtils.reverseIf(CompareUtils.compare(aDate.getTime(), bDate.getTime()), reverse);
    }

    /**
     * Redraws the table when the format model changes and unregisters on disposal to avoid a leak.
     */
    public void attachTo(@NotNull Table table) {
        attachTo((Composite) table);
    }

    private void attachTo(@NotNull Composite control) {
        Fonts.checkUiThread();

        ValueListener listener = new ModelRedrawListener(this, control);
        model.addListener(listener);
        control.addDisposeListener(new ListenerDetacher(this, listener));
    }
}
