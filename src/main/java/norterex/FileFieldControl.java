package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class FileFieldControl extends FileChooserFieldBase {
    private final FileResolver resolver;

    /**
     * Builds a read-only text field 30 wide that accepts file drops, wraps it, and decorates it
     * with the control's file store.
     */
    public static FileFieldControl create(String label, FileResolver resolver, Context context, Composite parent) {
        // Null checks run before any widget is created, so a bad argument leaves the parent
        // untouched.
        if (label == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (resolver == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (parent == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            TextEntryField textField = TextEntryField.createReadOnly(label, parent);
            textField.setWidth(30);
            Text text = textField.getText4();
            // File drop is attached before the wrapper exists, so it is in place as soon as the
            // text is built.
            FileDropTarget.attachFileDrop(text);
            FileFieldControl fileFieldControl = new FileFieldControl(textField, resolver, context, parent);
            // Decoration needs the finished control's file store, so it must come after
            // construction.
            new TextDecorator(fileFieldControl.getFileStore(), false).attachTo(text);
            return fileFieldControl;
        }
    }

    /**
     * The superclass constructor runs before these checks, so a null argument fails only after it
     * has run.
     */
    public FileFieldControl(TextValueControl valueControl, FileResolver resolver, Context context, Composite parent) {
        super(valueControl, context, false, parent);
        if (valueControl == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (resolver == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (parent == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.resolver = resolver;
        }
    }

    /**
     * The text field with its label; dialogs point at it when its value is wrong.
     */
    public TextValueControl getTextField() {
        return getValueControl();
    }

    /**
     * The text widget alone, for placing it in a grid.
     */
    public Control getTextControl() {
        return getValueControl().getControl2();
    }

    /**
     * The widget that holds the path, for placing it and for pointing at it in errors.
     */
    public Control getModel() {
        return getTextControl();
    }

    /**
     * The "..." button that opens the chooser.
     */
    public Control getBrowseButton() {
        return getSecondaryControl();
    }

    public Control getButton() {
        return getBrowseButton();
    }

    /**
     * The path as entered, or null when the field is empty.
     */
    public String getValue() {
        return getValueControl().getValue();
    }

    public void setValue(String value) {
        getValueControl().setText(value != null ? value : "");
        fireChanged();
    }

    public void selectAll() {
        Control control = getTextControl();
        if (control instanceof Text) {
            ((Text) control).selectAll();
        }
    }

    public boolean setFocus() {
        return getTextControl().setFocus();
    }

    @Override
    protected File chooseFile(File defaultValue, Context context) {
        if (context != null) {
            return this.resolver.resolve(defaultValue, context);
        }
        throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
}
