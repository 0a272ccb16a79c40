package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The action id column of the accelerator table, shown only when asked for: rows sort and
 * compare by it even where it is hidden.
 */
final class KeyBindingColumn extends NamedProvider {
    final AcceleratorAssignPanel owner;
    private final boolean visible;

    /**
     * Visibility is fixed here; showing or hiding the ids needs a new column.
     */
    KeyBindingColumn(AcceleratorAssignPanel owner, boolean visible) {
        super("Id");
        this.owner = owner;
        this.visible = visible;
    }

    /**
     * Casts without a check, so every row must be an AcceleratorEntry.
     */
    public String getTextOrNull(@NotNull Object value) {
        return ((AcceleratorEntry) value).getActionId().getValue();
    }

    public int compare(Object first, Object second, boolean reverse) {
        return compareTexts(first, second, reverse);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }
}
