package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for a new name and passes it, with the original name, to the subclass's rename.
 */
public abstract class AbstractRenameDialog extends ManagedAction implements PageContent {

    private final String name;
    private String newName;

    private TextEntryField nameField;

    protected abstract void rename(String newName, String name) throws ActionAbortException;

    protected AbstractRenameDialog(String name, String initialName, String title, String description, @NotNull Context context) {
        // The field starts with the original name, so submitting unchanged passes the same value
        // twice.
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, title, description, checkArguments(name, context));
        this.name = name;
        setTitle(initialName);
        getPrimaryAction().setTitle("Rename");
    }

    private static Context checkArguments(String name, Context context) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        return context;
    }

    @Override
    @NotNull
    protected final Control createDialogArea(@NotNull Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite content = WidgetFactory.createContentPanel(composite);
        nameField = TextEntryField.createEditable("Name", content);
        nameField.setWidth(20);
        nameField.setText(name);
        // Registering the field ties its edits to this page's validation.
        getRegistrar().register(nameField, this);

        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        nameField.addTarget(mnemonics);
        mnemonics.apply();

        GridHelper layout = new GridHelper(content);
        // Label column, gap, stretching field column; one row.
        layout.leftColumnAlt();
        layout.leftSpacingWide();
        layout.stretchColumnAlt();
        layout.leftColumn();

        layout.placeWrapper(nameField, 0, 0);

        if (content == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return content;
    }

    public final void validate(@NotNull BaseControl dialog) throws ActionAbortException {
        if (dialog == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Reads the field again rather than the cached newName, so the value in the field when
        // applied is used.
        rename(nameField.getValue(), name);
    }

    /**
     * Never blocks; it only snapshots the current text for getNewName().
     */
    @Override
    protected final boolean canProceed() {
        newName = nameField.getValue();
        return true;
    }

    /**
     * Null until canProceed() has run.
     */
    public final String getNewName() {
        return newName;
    }
}
