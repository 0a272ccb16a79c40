package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ClearAction extends SelectionFilter {

    final AcceleratorAssignPanel owner;

    ClearAction(AcceleratorAssignPanel owner, KeyStrokeBinding binding) {
        super(binding);
        this.owner = owner;
    }


    protected boolean isClearable(@NotNull KeyStrokeBinding binding) {
        // Enabled for one or more selected rows, unlike assigning, which needs exactly one.
        return super.isSelected(binding) && binding.getEntries().size() >= 1;
    }


    protected void clearStrokes(@NotNull KeyStrokeBinding binding) {
        Set entries = binding.getEntries();

        for (Object o : entries) {
            AcceleratorEntry entry = (AcceleratorEntry) o;
            // Clearing only edits the rows. The strokes reach KeyStrokeTable when the panel's
            // applyTo merges them.
            entry.setKeyStroke(null);
        }

        owner.table.updateElements(entries, entries);
    }


    protected boolean isSelected(SelectionContext context) {
        return this.isClearable((KeyStrokeBinding) context);
    }


    protected void perform(Object o) {
        this.clearStrokes((KeyStrokeBinding) o);
    }


    protected boolean isApplicable(Object o) {
        return this.isClearable((KeyStrokeBinding) o);
    }
}
