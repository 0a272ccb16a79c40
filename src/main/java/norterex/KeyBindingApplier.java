package norterex;

import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * Button action that gives the selected rows their default accelerators back.
 */
class KeyBindingApplier extends SelectionFilter {

    final AcceleratorAssignPanel owner;


    KeyBindingApplier(AcceleratorAssignPanel owner, KeyStrokeBinding binding) {
        super(binding);
        this.owner = owner;
    }


    /**
     * True only while this binding is selected and at least one row is picked.
     */
    protected boolean isResettable(@NotNull KeyStrokeBinding binding) {
        // Like clearing, resetting works on one or more selected rows.
        return super.isSelected(binding) && binding.getEntries().size() >= 1;
    }


    /**
     * Sets each selected row back to the stroke recorded for its action id, then refreshes those
     * rows in the table.
     */
    protected void resetStrokes(@NotNull KeyStrokeBinding binding) {
        Set entries = binding.getEntries();

        for (Object o : entries) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            // The defaults are the strokes bound while the menus were registered; an action
            // without one is left without an accelerator.
            entry.setKeyStroke((KeyStroke) owner.keyStrokes.get(entry.getActionId()));
        }

        owner.table.updateElements(entries, entries);
    }


    /**
     * Each entry point casts its argument to KeyStrokeBinding; any other type fails with a
     * ClassCastException.
     */
    protected boolean isSelected(SelectionContext context) {
        return this.isResettable((KeyStrokeBinding) context);
    }


    protected void perform(Object o) {
        this.resetStrokes((KeyStrokeBinding) o);
    }


    protected boolean isApplicable(Object o) {
        return this.isResettable((KeyStrokeBinding) o);
    }
}
