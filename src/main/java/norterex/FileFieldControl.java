package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class FileFieldControl extends FileChooserField2 {
    private final FileResolver resolver;

    /**
     * Builds a read-only text field 30 wide that accepts file drops, wraps it, and decorates it
     * with the control's file store.
     */
    public static FileFieldControl create(String label, FileResolver resolver2, Context context, Composite parent) {
        // Null checks run before any widget is created, so a bad argument leaves the parent
        // untouched.
        if (label == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (resolver2 == null) {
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
            FileFieldControl fileFieldControl = new FileFieldControl(textField, resolver2, context, parent);
            // Decoration needs the finished control's file store, so it must come after
            // construction.
            new TextDecorator(fileFieldControl.getFileStore(), false).decorate(text);
            return fileFieldControl;
        }
    }

    /**
     * The superclass constructor runs before these checks, so a null argument fails only after it
     * has run.
     */
    public FileFieldControl(TextValueControl valueControl, FileResolver resolver2, Context context, Composite parent) {
        super(valueControl, context, false, parent);
        if (valueControl == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (resolver2 == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (parent == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.resolver = resolver2;
        }
    }

    @Override
    protected File chooseFile(File defaultValue, Context context) {
        if (context != null) {
            return this.resolver.resolve(defaultValue, context);
        }
        throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
}
