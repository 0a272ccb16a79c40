package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item column of the accelerator table: the name of the row's menu item.
 */
final class BindingNameLabel extends NamedProvider {
    final AcceleratorAssignPanel owner;

    BindingNameLabel(AcceleratorAssignPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getTextOrNull(@NotNull Object value) {
        // Shown as it is; sorting compares these texts.
        return ((AcceleratorEntry) value).getMenuItemName();
    }

    public int compare(Object first, Object second, boolean reverse) {
        return compareTexts(first, second, reverse);
    }
}
