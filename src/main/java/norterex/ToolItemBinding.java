package norterex;

import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * Mirrors action property changes onto one tool item. Names are matched exactly, and any other
 * name is ignored.
 */
final class ToolItemBinding implements ActionObserver {

    final ToolItem item;
    final UiAction action;

    ToolItemBinding(final ToolItem item, final UiAction action){
        this.item = item;
        this.action = action;
    }

    @Override
    public void onPropertyChanged(@NotNull final String name){
        // SWT throws when a disposed widget is touched, so late notifications are dropped.
        if (this.item.isDisposed()) {
            return;
        }
        if ("Enabled".equals(name)) {
            this.item.setEnabled(this.action.isEnabled());
        } else if ("Selected".equals(name)) {
            this.item.setSelection(this.action.isSelected());
        } else if ("ToolTip".equals(name) || "Keystroke".equals(name)) {
            this.item.setToolTipText(this.action.getToolTipText());
        } else if ("icon".equals(name)) {
            this.item.setImage(this.action.getImage());
        }
    }
}
