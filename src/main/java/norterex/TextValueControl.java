package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Text is read raw, filtered through the mask and trim settings, and listeners are installed once
 * on apply.
 */
public abstract class TextValueControl extends LabeledControl {
    private boolean applied;
    private String mask;
    private boolean strict = true;
    private boolean trimmed = true;

    public abstract Control getControl2();

    public abstract void setText(String str);

    protected abstract String getRawText();

    protected abstract void installListeners();

    protected TextValueControl(String label, Composite parent) {
        super(label, parent);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    /**
     * Returns null for both no text and text that is empty after filtering; callers never see "".
     */
    public final String getValue() {
        String result = computeText();
        if (result == null) {
            return null;
        }
        if (result.length() == 0) {
            return null;
        }
        return result;
    }

    /**
     * Never null: missing text becomes "".
     */
    public final String requireText() {
        String result = computeText();
        return result != null ? result : "";
    }

    public final void setMask(String mask2) {
        // An empty mask is stored as null.
        this.mask = StringUtil.emptyToNull(mask2);
    }

    public boolean isApplied() {
        return this.applied;
    }

    /**
     * Idempotent; a second call does not install listeners twice.
     */
    public void apply() {
        if (!this.applied) {
            this.applied = true;
            installListeners();
        }
    }

    /**
     * The control that takes the input.
     */
    public Control getInputControl() {
        return getControl2();
    }

    /**
     * Shows the enabled state on the widgets again.
     */
    public void refresh() {
        updateState();
    }

    /**
     * Empties the text.
     */
    public void reset() {
        setText(null);
    }

    private String computeText() {
        String result = getRawText();
        if (result == null) {
            return null;
        }
        return StringUtil.trimChars(result, this.mask, this.trimmed, this.strict);
    }
}
