package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.formatting.IKeyFormatter;
import org.eclipse.jface.util.Util;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Records one key stroke by intercepting key events; text shows the formatted stroke, never typed
 * characters.
 */
public final class KeyStrokeField extends LabeledControl {
    public static final IKeyFormatter FORMATTER = new NativeKeyStrokeFormatter();
    private Text textField;
    KeyStroke keyStroke;

    public KeyStrokeField(String labelText, Composite composite) {
        super(labelText, composite);
        if (composite == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.textField = WidgetFactory.createEditableText(composite);
        // On Mac a dedicated font is created; it is disposed with the field because SWT fonts are
        // not freed automatically.
        if (Util.isMac()) {
            Font font = new Font(this.textField.getDisplay(), "Lucida Grande", 13, SWT.NORMAL);
            this.textField.setFont(font);
            this.textField.addDisposeListener(new FontDisposeListener(this, font));
        }
        this.textField.addKeyListener(new KeyStrokeListener(this));
        // The display filter is added only while focused, and removed on dispose in case focus is
        // never lost.
        KeyFilterFocusListener focusListener = new KeyFilterFocusListener(this, this.textField.getDisplay());
        this.textField.addFocusListener(focusListener);
        this.textField.addDisposeListener(new FocusFilterDisposeListener(this, focusListener));
        // The field starts null, so this call is a no-op apart from the equality check.
        setKeyStroke(null);
    }

    @Override
    public Control getMainControl() {
        Text text = this.textField;
        if (text != null) {
            return text;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public KeyStroke getKeyStroke() {
        return this.keyStroke;
    }

    /**
     * Ignores repeats and a fixed set of reserved keys; those leave the current stroke and text
     * unchanged. Any accepted change notifies listeners.
     */
    public void setKeyStroke(KeyStroke value) {
        if (!Equality.areEqual(this.keyStroke, value)) {
            boolean negate = ListOps.setOf(KeyStroke.getInstance(SWT.DEL), new KeyStroke[]{KeyStroke.getInstance(SWT.CR), KeyStroke.getInstance(SWT.BS), KeyStroke.getInstance(SWT.HOME), KeyStroke.getInstance(SWT.END), KeyStroke.getInstance(SWT.ARROW_LEFT), KeyStroke.getInstance(SWT.ARROW_RIGHT), KeyStroke.getInstance(SWT.ARROW_UP), KeyStroke.getInstance(SWT.ARROW_DOWN), KeyStroke.getInstance(SWT.PAGE_UP), KeyStroke.getInstance(SWT.PAGE_DOWN)}).contains(value);
            if (!negate) {
                this.keyStroke = value;
                if (value != null) {
                    String text = FORMATTER.format(value);
                    this.textField.setText(text);
                    // Caret goes to the end of the formatted text.
                    this.textField.setSelection(text.length());
                } else {
                    this.textField.setText("");
                }
                fireChanged();
            }
        }
    }
}
