package norterex;

import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A labeled SWT Text whose text is read through the mask and trim settings of TextValueControl.
 * Every modification of the text is reported to the listeners once initialize or apply has run.
 */
public abstract class TextItemBase extends TextValueControl {
    protected final Text text;

    protected TextItemBase(String label, @NotNull Composite parent, @NotNull Function<Composite, Text> textFactory) {
        super(label, parent);
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // The factory runs before attach and before subclass fields are set, so it may use only
        // its argument and captured values.
        this.text = textFactory.apply(parent);
        attach(this, this.text);
    }

    /**
     * Starts the change notifications; see apply.
     */
    public void initialize() {
        // Until this or apply runs, modifications fire no change notifications.
        apply();
    }

    public void addChangeListener(ControlChangeListener listener) {
        addListener(listener);
    }

    /**
     * Hands the label to the assigner, which gives it a mnemonic for the text.
     */
    public void attachTo(@NotNull MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    /**
     * This method and the two below it hand the label to the assigner, the same as attachTo.
     */
    public void registerMnemonics(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void assignMnemonics(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void applyTo(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    /**
     * Never null: an empty field gives "".
     */
    public String getText() {
        // Unlike getValue, this returns the text even when it is empty.
        return requireText();
    }

    /**
     * The filtered text, or null when the field is empty.
     */
    public String getNonEmptyText() {
        return getValue();
    }

    public String getMessageText() {
        return getValue();
    }

    /**
     * Null stands for an empty text.
     */
    @Override
    public void setText(String value) {
        // SWT's Text.setText rejects null, so null is turned into an empty string first.
        this.text.setText(StringUtil.nullToEmpty(value));
    }

    /**
     * Leaves the field ready for typing: focused, nothing selected and the caret after the text,
     * as when the page opens or the message was filled in.
     */
    public void clear() {
        // Focus comes first. Setting the selection to the character count then leaves the caret
        // after the last character with nothing selected.
        this.text.setFocus();
        this.text.setSelection(this.text.getCharCount());
    }

    public Text getText3() {
        return this.text;
    }

    public Text getTextControl() {
        return this.text;
    }

    /**
     * The label, null when the field has none.
     */
    public Label getLabelControl() {
        return this.label;
    }

    /**
     * The text, which is placed beside the label.
     */
    public Control getWrapper() {
        return this.text;
    }

    @Override
    public Control getControl2() {
        return this.text;
    }

    @Override
    public Control getMainControl() {
        return this.text;
    }

    @Override
    protected String getRawText() {
        // This is unfiltered; getValue applies the mask and trim settings.
        return this.text.getText();
    }

    @Override
    protected void installListeners() {
        // SWT fires ModifyListener for setText from code as well as for typing, so both are
        // reported.
        this.text.addModifyListener(event -> fireChanged());
    }
}
