package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * The accelerator column of the accelerator table: the row's current key stroke, empty where
 * there is none.
 */
final class BindingKeyLabel extends NamedProvider {
    final AcceleratorAssignPanel owner;

    BindingKeyLabel(AcceleratorAssignPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getTextOrNull(@NotNull Object value) {
        // Formatted with the same formatter as the default column, so the two columns compare as
        // equal texts.
        KeyStroke keyStroke = ((AcceleratorEntry) value).getKeyStroke();
        return keyStroke != null ? KeyStrokeField.FORMATTER.format(keyStroke) : "";
    }

    public int compare(Object first, Object second, boolean reverse) {
        return compareTexts(first, second, reverse);
    }
}
