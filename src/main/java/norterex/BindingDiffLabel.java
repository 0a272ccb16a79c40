package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * The default column of the accelerator table: the key stroke that the row's action was bound to
 * while the menus were registered, empty where there is none.
 */
final class BindingDiffLabel extends NamedProvider {
    final AcceleratorAssignPanel owner;

    BindingDiffLabel(AcceleratorAssignPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    public String getTextOrNull(@NotNull Object value) {
        // Looked up by action id in the strokes recorded at menu registration. A missing stroke
        // gives an empty text, which sorts with the others.
        KeyStroke keyStroke = (KeyStroke) owner.keyStrokes.get(((AcceleratorEntry) value).getActionId());
        return keyStroke != null ? KeyStrokeField.FORMATTER.format(keyStroke) : "";
    }

    public int compare(Object first, Object second, boolean reverse) {
        return compareTexts(first, second, reverse);
    }
}
