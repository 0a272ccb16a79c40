package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A password field that may stay blank: after clear it shows nothing and stands for a secret that
 * is stored but not shown, so that saving leaves the secret unchanged. Typing or setText ends the
 * blank state.
 */
public final class OptionalTextField extends TextEntryField {
    private boolean blank;

    public OptionalTextField(String label, @NotNull Composite parent) {
        super(label, SWT.PASSWORD, parent);
        // Typing ends the blank state. Programmatic changes fire this listener too, which is why
        // clear sets blank only after emptying the field.
        this.text.addModifyListener(event -> this.blank = false);
    }

    /**
     * Empties the field and marks it blank.
     */
    @Override
    public void clear() {
        // This fires the modify listener, which resets blank; the next line must therefore come
        // after it.
        super.setText(null);
        this.blank = true;
    }

    public boolean isBlank() {
        return this.blank;
    }

    /**
     * Never null: an empty field gives "".
     */
    @Override
    public String getText() {
        // An empty field reads as "", never null, so callers must ask isBlank to tell "unchanged"
        // from "empty".
        return requireText();
    }

    @Override
    public void setText(String value) {
        super.setText(value);
        // super.setText already fires the listener; this also covers a value equal to the current
        // one, which may not fire it.
        this.blank = false;
    }

    public boolean isActive() {
        return isEnabled();
    }

    public void requestFocus() {
        focus();
    }
}
