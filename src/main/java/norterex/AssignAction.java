package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Button action that assigns the field's stroke to the selected row.
 */
class AssignAction extends SelectionFilter {

    final AcceleratorAssignPanel owner;


    AssignAction(AcceleratorAssignPanel owner, KeyStrokeBinding binding) {
        super(binding);
        this.owner = owner;
    }


    protected boolean isAssignable(@NotNull KeyStrokeBinding binding) {
        // Enabled only for exactly one selected row with a stroke in the field, since assign
        // requires the field to be non-null.
        return super.isSelected(binding) && binding.getEntries().size() == 1 && binding.getKeyStroke() != null;
    }


    protected void assignStrokes(@NotNull KeyStrokeBinding binding) {
        Set entries = binding.getEntries();
        owner.assign(entries);
    }


    protected boolean isSelected(SelectionContext context) {
        return this.isAssignable((KeyStrokeBinding) context);
    }


    protected void perform(Object o) {
        this.assignStrokes((KeyStrokeBinding) o);
    }


    protected boolean isApplicable(Object o) {
        return this.isAssignable((KeyStrokeBinding) o);
    }
}
