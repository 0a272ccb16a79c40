package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * The selected rows of the accelerator table together with the stroke in the accelerator field.
 * The actions and runnables added to it are refreshed or run whenever either of them changes.
 */
final class KeyStrokeBinding extends TableSelectionModel {
    private final ColumnTable table;
    private final KeyStrokeField field;
    private final List actions = new ArrayList();

    KeyStrokeBinding(@NotNull ColumnTable table, @NotNull KeyStrokeField field) {
        super(table);
        this.table = table;
        this.field = field;
        setSelected(true);
        // A new row selection and a newly typed stroke both go through fireBindingChanged, so
        // listeners see one kind of event.
        table.addSelectionListener(new TableChangeListener() {
            public void changed() {
                fireBindingChanged();
            }
        });
        field.addListener(new ControlChangeListener() {
            public void onChanged(BaseControl editor) {
                fireBindingChanged();
            }
        });
    }

    /** The selected rows, as {@link AcceleratorEntry} objects. */
    @NotNull
    public Set getEntries() {
        // Each call makes a new copy in the table's selection order. Callers may change the copy
        // without touching the table.
        return new LinkedHashSet(table.getSelectedElements());
    }

    public KeyStroke getKeyStroke() {
        return field.getKeyStroke();
    }

    /**
     * Adds an {@link AbstractAction}, whose enabled state then follows the binding, or a
     * {@link Runnable} that runs on each change.
     */
    public void addAction(@NotNull Object action) {
        actions.add(action);
    }

    void fireBindingChanged() {
        // Iterates over a copy, so an action may add further actions while it runs; those take
        // part from the next change on.
        for (Object action : new ArrayList(actions)) {
            // Runnable is tested first: an object that is both a Runnable and an AbstractAction is
            // only run. Anything that is neither must be a UiAction, or the cast fails.
            if (action instanceof Runnable) {
                ((Runnable) action).run();
            } else if (action instanceof AbstractAction) {
                ((AbstractAction) action).perform();
            } else {
                ((UiAction) action).update();
            }
        }
    }
}
