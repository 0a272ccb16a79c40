package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labeled single-line text field. A null label creates the field without a label.
 */
public class TextEntryField extends TextItemBase {

    /**
     * The three factories create the same bordered, editable field; the callers choose by name.
     */
    @NotNull
    public static TextEntryField create(String label, @NotNull Composite parent) {
        return new TextEntryField(label, SWT.NONE, parent);
    }

    @NotNull
    public static TextEntryField createEditable(String label, @NotNull Composite parent) {
        return new TextEntryField(label, SWT.NONE, parent);
    }

    /** A field for a whole number, right-aligned as IntegerField requires. */
    @NotNull
    public static TextEntryField createNumber(String label, @NotNull Composite parent) {
        // Right alignment is the only style difference among the factories.
        return new TextEntryField(label, SWT.RIGHT, parent);
    }

    @NotNull
    public static TextEntryField createReadOnly(String label, @NotNull Composite parent) {
        return new TextEntryField(label, SWT.NONE, parent);
    }

    protected TextEntryField(String label, int style, @NotNull Composite parent) {
        // Every field is bordered; style adds only alignment bits such as SWT.RIGHT.
        super(label, parent, composite -> WidgetFactory.createText(composite, SWT.BORDER | style));
    }

    /**
     * Starts the change notifications; see apply.
     */
    public void activate() {
        apply();
    }

    /**
     * This method and the three below it all hand the label to the assigner, the same as attachTo.
     */
    public void addListeners(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void addTarget(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void attachBinding(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    public void register(MnemonicAssigner assigner) {
        attachLabel(assigner);
    }

    /**
     * The filtered text, or null when the field is empty.
     */
    @Nullable
    public String getOptionalValue() {
        // This getter and those below it return the same filtered value; they differ only in name.
        return getValue();
    }

    @Nullable
    public String getValidatedValue() {
        return getValue();
    }

    @Nullable
    public String getPatternText() {
        return getValue();
    }

    @Nullable
    public String getUrl() {
        return getValue();
    }

    @Nullable
    public String getUserName() {
        return getValue();
    }

    /**
     * The text as typed, without filtering.
     */
    @NotNull
    public String getRawValue() {
        return getRawText();
    }

    public void setUrl(@NotNull String url) {
        setText(url);
    }

    /**
     * Null is shown as an empty text.
     */
    public void setValue(String value) {
        setText(value);
    }

    /**
     * This method and getTextWidget return the same widget.
     */
    public Text getText4() {
        return this.text;
    }

    public Text getTextWidget() {
        return this.text;
    }

    public boolean isEditable() {
        return this.text.getEditable();
    }

    /**
     * A field that can't be edited is locked.
     */
    public boolean isLocked() {
        // This is always the negation of isEditable.
        return !this.text.getEditable();
    }

    public void setEditable(boolean editable) {
        this.text.setEditable(editable);
    }

    public void setTextLimit(int limit) {
        this.text.setTextLimit(limit);
    }

    public void selectAll() {
        this.text.selectAll();
    }

    public boolean setFocus() {
        return this.text.setFocus();
    }

    /**
     * Selects the whole text whenever the field gains the focus, so typing replaces it.
     */
    public void setupLayout() {
        this.text.addFocusListener(SelectAllOnFocus.getInstance());
    }

    /**
     * Makes the field wide enough for the given number of average characters.
     */
    public void setWidth(int chars) {
        // The GC holds a native resource, so it is disposed even if measuring throws.
        GC gc = new GC(this.text);
        int width;
        try {
            // With an average character width of 6.6 pixels and 12 characters, 79.2 rounds up to
            // 80 pixels.
            width = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * chars);
        } finally {
            gc.dispose();
        }
        Point size = this.text.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // computeTrim adds the border and margins to the text width. The height stays the field's
        // default height.
        LayoutUtils.setPreferredSize(this.text, new Point(this.text.computeTrim(0, 0, width, 0).width, size.y));
    }
}
