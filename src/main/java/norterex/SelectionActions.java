package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Builds select-all, deselect-all and toggle actions over items supplied by subclasses. Items that
 * are not selectable are never changed.
 */
public abstract class SelectionActions<T> {

    //#####
    // Abstract
    //#####

    protected abstract Collection getAllItems();

    protected abstract Collection getSelectableItems();

    protected abstract boolean isSelected(T object);

    protected abstract boolean isSelectable(T object);

    protected abstract void setSelected(T object);

    protected abstract void fireSelectionChanged(Set set);

    //#####
    // Constructors
    //#####

    protected SelectionActions() {
    }

    //#####
    // Public
    //#####

    public final UiAction selectAll() {
        // Primary modifier plus Shift together with key code 65 (the letter A in ASCII).
        return createAction("Select All", true, KeyStroke.getInstance(KeyModifiers.PRIMARY_MODIFIER | SWT.SHIFT, 65));
    }

    public final UiAction deselectAll() {
        return createAction("Deselect All", false, null);
    }

    public final UiAction toggleAll() {
        UiAction action = new ToggleSelectionAction(this, "Toggle");
        action.setKeyStroke(KeyStroke.getInstance(SWT.SPACE));
        return action;
    }

    //###########
    // Internals
    //###########

    private UiAction createAction(String title, boolean selection, KeyStroke stroke) {
        UiAction action = new SetSelectionAction(this, title, selection);
        action.setKeyStroke(stroke);
        return action;
    }

    /**
     * Despite its name, this returns true when some selectable item is still unselected, and false
     * for an empty collection.
     */
    boolean allSelected(@NotNull Collection items) {
        if (items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        boolean all = true;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            T item = (T) iterator.next();
            if (!isSelectable(item) || isSelected(item)) {
                continue;
            }
            all = false;
            break;
        }
        return !all;
    }

    final void applySelection(boolean selected, @NotNull Collection items) {
        if (items == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        final Set changedSet = new HashSet();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            T item = (T) iterator.next();
            if (!isSelectable(item) || (isSelected(item) == selected)) {
                continue;
            }
            // setSelected receives no flag, so a subclass must flip the state itself.
            setSelected(item);
            changedSet.add(item);
        }
        // Listeners fire once, and only if something changed.
        if (changedSet.size() > 0) {
            fireSelectionChanged(changedSet);
        }
    }
}
