package norterex;

import org.eclipse.jgit.util.CompareUtils;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Base column definition: title, text, colors and image, plus comparison used for sorting.
 */
public abstract class NamedProvider implements ColumnSpec, ValueComparator {
    private final String name;
    ColumnTable model;

    protected NamedProvider(String name) {
        this.name = name;
    }

    public abstract String getTextOrNull(@NotNull Object t);

    /**
     * Never returns null; a missing text becomes an empty string.
     */
    @NotNull
    public final String getText(@NotNull Object value) {
        return StringUtil.nullToEmpty(getTextOrNull(value));
    }

    @Override
    public String toString() {
        return name;
    }

    public final String getTitle() {
        return name;
    }

    /**
     * Stores the table so cell colors can ask it about dimmed rows.
     */
    public void setSortOrder(@NotNull ColumnTable model) {
        this.model = model;
    }

    @NotNull
    public final CellLabelProvider getLabelProvider() {
        return new ProviderAdapter(this);
    }

    public ValueComparator getComparator() {
        return this;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isSortable() {
        return false;
    }

    protected Image getImage(Object value) {
        return null;
    }

    protected RgbColor getForegroundKey(@NotNull Object value) {
        return null;
    }

    protected RgbColor getBackgroundKey(Object value) {
        return null;
    }

    /**
     * Identical or both null texts are equal; nulls are ordered by a rule the reverse flag does
     * not change.
     */
    protected final int compareTexts(@NotNull Object a, @NotNull Object b, boolean reverse) {
        String aTxt = getTextOrNull(a);
        String bTxt = getTextOrNull(b);
        if (aTxt == bTxt) return 0;

        int diff = CompareUtils.compareNulls(aTxt, bTxt);
        if (diff != 0)
            return diff;

        return CompareUtils.reverseIf(CompareUtils.compare(aTxt, bTxt), reverse);
    }
}
