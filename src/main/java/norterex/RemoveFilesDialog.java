package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog for choosing files to remove and whether to delete local copies. The result is captured
 * in canProceed and is null before that.
 */
final class RemoveFilesDialog extends MessagePage implements ValueListener {
    private FileTable fileTable;
    private CheckBoxField deleteLocalCheckbox;
    private final FileChangeSet selection;
    private final RemoveSettings settings;
    private boolean deleteLocalFiles;
    private DepthMap selectedResult;
    private List selectedFiles;

    public RemoveFilesDialog(@NotNull FileChangeSet changes, @NotNull RemoveSettings removeSettings, @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, "Remove files from the repository", "Select the files you want to remove from the repository or working tree.", DirectoryIcons.getIcon(), context);
        this.selection = changes;
        this.settings = removeSettings;
        setTitle(RemoveStrings.getTitle());
        getPrimaryAction().setText(RemoveStrings.getRemoveButtonText());
    }

    /**
     * Opens the dialog with the size and position saved under the given state.
     */
    public void restoreState(@NotNull WindowState state) {
        setPlacement(state);
    }

    public void onSelectionChanged(FileTable table) {
        setErrorMessage(table.isSelectionEmpty() ? "Select at least one file to remove from the repository." : null);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);

        fileTable = new FileTable(ChangeImageProvider.INSTANCE);
        Control control = fileTable.create(200, 400, null, composite);
        deleteLocalCheckbox = new CheckBoxField(RemoveStrings.getDeleteLocalFilesLabel(), composite);
        fileTable.setInput(this.selection, TableStyle.DEFAULT);
        // When a file in the selection is missing, local deletion is disabled and forced off.
        if (selection.contains(Collections.singleton(FileState.MISSING))) {
            deleteLocalCheckbox.setEnabled(false);
            deleteLocalCheckbox.setChecked(false);
        } else {
            deleteLocalCheckbox.setEnabled(true);
            // Otherwise the checkbox starts from the stored preference.
            deleteLocalCheckbox.setChecked(settings.isDeleteLocalFiles());
        }

        fileTable.addListener(this);
        // Sets the error message for the initial selection before any change event.
        onSelectionChanged(fileTable);
        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        deleteLocalCheckbox.applyTo(mnemonics);
        mnemonics.apply();


        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();

        grid.placeControl(control, 0, 0);
        grid.placeControl(deleteLocalCheckbox.getSecondaryControl(), 2, 0, 1, 1, true, true, true, false);
        return composite;
    }

    @Override
    protected boolean canProceed() {
        // Captured here so the getters work after the dialog has closed.
        this.selectedResult = fileTable.getItems();
        this.selectedFiles = new ArrayList();
        for (Iterator it = fileTable.getResult().getFiles().iterator(); it.hasNext(); ) {
            selectedFiles.add(((ChangeItem) it.next()).getPath());
        }
        this.deleteLocalFiles = deleteLocalCheckbox.isSelected();
        return true;
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // The preference is saved for any button, including cancel, before the default handling.
        settings.setDeleteLocalFiles(deleteLocalCheckbox.isSelected());
        super.buttonPressed(buttonId);
    }

    /**
     * Null until canProceed has run.
     */
    public DepthMap getSelection() {
        return this.selectedResult;
    }

    /**
     * The locations of the checked files, for the remove job; null until canProceed has run.
     */
    public List getSelectedFiles() {
        return this.selectedFiles;
    }

    public boolean isDeleteLocalFiles() {
        return deleteLocalFiles;
    }

    public void onValue(Object table) {
        onSelectionChanged((FileTable) table);
    }
}
