package norterex;

import org.eclipse.jgit.util.CompareUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Column provider for numeric values; always sortable, ascending unless reversed.
 */
public abstract class NumericLabelProvider extends NamedProvider {
    protected NumericLabelProvider(@NotNull String title) {
        super(title);
    }

    protected abstract long toLong(Object t);

    @Override
    public String getTextOrNull(@NotNull Object t) {
        return String.valueOf(toLong(t));
    }

    public final int compare(@NotNull Object a, @NotNull Object b, boolean reverse) {
        return CompareUtils.reverseIf(compareLongs(toLong(a), toLong(b)), reverse);
    }

    private int compareLongs(long a, long b) {
        return CompareUtils.compare(a, b);
    }

    @Override
    public final boolean isSortable() {
        return true;
    }
}
