package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action working on behalf of a target object. In the accelerator table, Enter moves the focus to
 * the accelerator field, where the new keys are pressed.
 */
public class ActionDelegate extends UiAction {
    @NotNull
    private final Object target;

    public ActionDelegate(@NotNull Object target) {
        this.target = target;
    }

    @NotNull
    protected final Object getTarget() {
        return target;
    }

    @Override
    protected void execute() {
        // Any other target makes the action do nothing.
        if (target instanceof AcceleratorAssignPanel) {
            KeyStrokeField field = ((AcceleratorAssignPanel) target).acceleratorField;
            // A missing or unfocusable field leaves the focus where it is.
            if (field != null && field.isFocusable()) {
                field.getMainControl().setFocus();
            }
        }
    }
}
