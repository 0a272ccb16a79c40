package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads and writes a whole number in a text field, limited to a range from min to max.
 */
final class NumberField {
    private final TextEntryField field;
    private final int min;
    private final int max;

    NumberField(@NotNull TextEntryField field, int min, int max) {
        Guard.require(min <= max);
        this.field = field;
        this.min = min;
        this.max = max;
    }

    /**
     * Shows the value, limited to the range.
     */
    public void setValue(int value) {
        field.setText(String.valueOf(MathUtil.clamp(min, value, max)));
    }

    /**
     * Throws when the text is not a number within the range.
     */
    public int getValue() throws DialogException {
        String text = field.getValue();
        try {
            if (text != null) {
                int value = Integer.parseInt(text.trim());
                if (MathUtil.inRange(min, value, max)) {
                    return value;
                }
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new DialogException(field, "Enter a number from " + min + " to " + max + ".");
    }
}
