package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Two-option radio field holding Boolean values.
 */
public final class BooleanField extends RadioGroupField {
    public static BooleanField create(String label, String trueLabel, String falseLabel, boolean value, Composite parent) {
        if (parent != null) {
            // Plain create uses no shared group; createWithChoices passes shared as true.
            return new BooleanField(label, trueLabel, falseLabel, false, null, value, parent);
        }
        throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }

    public static BooleanField createWithChoices(String label, String trueLabel, String falseLabel, SharedGroup group, boolean value, Composite parent) {
        if (parent != null) {
            return new BooleanField(label, trueLabel, falseLabel, true, group, value, parent);
        }
        throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }

    private BooleanField(String label, String trueLabel, String falseLabel, boolean shared, SharedGroup sharedGroup, boolean defaultValue, Composite parent) {
        super(label, shared, EquivalenceStrategy.EQUALS, sharedGroup, parent);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        // Option values depend on defaultValue: with false, the first label maps to FALSE and the
        // second to TRUE.
        addOption(trueLabel, Boolean.valueOf(defaultValue));
        addOption(falseLabel, Boolean.valueOf(!defaultValue));
    }

    public void setChecked(boolean value) {
        // Sets whether the option holding TRUE is selected.
        setSelected(Boolean.TRUE, value);
    }

    public void setCheckedValue(boolean value) {
        select(Boolean.valueOf(value));
    }

    /**
     * Returns the selected Boolean; unboxing fails if nothing is selected.
     */
    public boolean findSelectedButton() {
        return ((Boolean) getSelectedValue()).booleanValue();
    }
}
